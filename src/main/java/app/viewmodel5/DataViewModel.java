/*
 * A GatedMutableLiveData with no members of its own, made by DataViewModelFactory.
 */
package app.viewmodel5;

import data.live.GatedMutableLiveData;

public final class DataViewModel extends GatedMutableLiveData {
}
