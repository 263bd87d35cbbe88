package viewmodel2;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import data.live.GatedMutableLiveData;

/**
 * LiveData type created by ViewModelHolder.createLiveData for the activity.
 */
public final class PoiViewModel extends GatedMutableLiveData {

    /** Observes the view model for the owner's lifecycle. */
    public final void addListener(LifecycleOwner owner, Observer observer) {
        observe(owner, observer);
    }
}
