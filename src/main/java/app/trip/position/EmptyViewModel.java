/*
 * Adds nothing to position.PositionLiveData; PositionFragmentBase creates it as its live data.
 */
package app.trip.position;

import data.live.GatedMutableLiveData;

public final class EmptyViewModel extends position.PositionLiveData {
}
