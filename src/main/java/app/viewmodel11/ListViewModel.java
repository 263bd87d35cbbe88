/*
 * Adds nothing to GatedMutableLiveData; it is the live data ViewModelFactory creates.
 */
package app.viewmodel11;

import data.live.GatedMutableLiveData;

public final class ListViewModel extends GatedMutableLiveData {
}
