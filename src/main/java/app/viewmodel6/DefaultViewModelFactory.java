package app.viewmodel6;

import androidx.lifecycle.LiveData;

import viewmodel.LiveDataHolder;

/**
 * Activity-scoped holder of the search result that search screens publish and maps observe.
 */
public class DefaultViewModelFactory extends LiveDataHolder {

    /** The same live data as {@link #liveData}, typed. */
    public final DefaultViewModel viewModel = (DefaultViewModel) liveData;

    @Override
    public final LiveData createLiveData() {
        return new DefaultViewModel();
    }
}
