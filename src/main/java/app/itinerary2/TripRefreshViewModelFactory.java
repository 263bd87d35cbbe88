/*
 * Supplies TripRefreshViewModel as a refreshable view model's LiveData; each createLiveData call
 * builds a new instance, which queues its first load.
 */
package app.itinerary2;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.RefreshableViewModel;

public class TripRefreshViewModelFactory extends RefreshableViewModel {
    public TripRefreshViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new TripRefreshViewModel(application);
    }
}
