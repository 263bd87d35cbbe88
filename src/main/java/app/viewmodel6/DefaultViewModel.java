package app.viewmodel6;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import data.live.GatedMutableLiveData;

/**
 * The activity's search result: the picked street or POI (a SearchItem), published for the map
 * and result screens.
 */
public final class DefaultViewModel extends GatedMutableLiveData {

    public void observeResults(LifecycleOwner owner, Observer observer) {
        observe(owner, observer);
    }
}
