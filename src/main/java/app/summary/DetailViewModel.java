/*
 * Gated live data for DetailFragment, with no members of its own.
 */
package app.summary;

import data.live.GatedMutableLiveData;

public final class DetailViewModel extends GatedMutableLiveData {
}
