package app.itinerary2;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.RefreshableViewModel;

/**
 * View model whose live data is a TripRefreshViewModel built from the same application.
 */
public class TripRefreshViewModelFactory extends RefreshableViewModel {
    public TripRefreshViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final e0_2 createLiveData(Application application) {
        return new TripRefreshViewModel(application);
    }
}
