/*
 * Concrete GatedMutableLiveData with no members of its own, created by ViewModelFactory.
 */
package app.viewmodel9;

import data.live.GatedMutableLiveData;

public final class ListViewModel extends GatedMutableLiveData {

}
