package viewmodel2;

import data.live.GatedMutableLiveData;

/**
 * LiveData type created by ViewModelHolder.createLiveData for the activity.
 */
public final class PoiViewModel extends GatedMutableLiveData {

}
