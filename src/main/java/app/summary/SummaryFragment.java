package app.summary;

import androidx.lifecycle.LiveData;

import viewmodel.LiveDataHolder;

/**
 * Holder whose live data is always a new SummaryViewModel.
 */
public class SummaryFragment extends LiveDataHolder {
    @Override
    public final LiveData createLiveData()
    {
        return new SummaryViewModel();
    }

    /** Publishes the splash state (an ItemState) to the observers; main thread only. */
    public final void update(ItemState state) {
        setValue(state);
    }
}
