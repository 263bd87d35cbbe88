/*
 * Gives GatedMutableLiveData a distinct type for DayViewModelProvider, adding no behaviour.
 */
package itinerary.viewmodel;

import data.live.GatedMutableLiveData;

public final class DayViewModel extends GatedMutableLiveData {
}
