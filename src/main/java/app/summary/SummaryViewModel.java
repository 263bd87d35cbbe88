/*
 * Gated live data for SummaryFragment, with no members of its own.
 */
package app.summary;

import data.live.GatedMutableLiveData;

public final class SummaryViewModel extends GatedMutableLiveData {
}
