/*
 * Gated live data for GuideFragment, with no members of its own.
 */
package app.navigation;

import data.live.GatedMutableLiveData;

public final class GuideViewModel extends GatedMutableLiveData {
}
