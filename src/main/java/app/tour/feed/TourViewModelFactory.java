/*
 * Supplies a new AppContextHolder, built from the application, as this view model's LiveData
 * through ApplicationViewModel's createLiveData hook.
 */
package app.tour.feed;

import android.app.Application;


import androidx.lifecycle.LiveData;

import app.state3.ApplicationViewModel;

public class TourViewModelFactory extends ApplicationViewModel {
    public TourViewModelFactory(final Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(final Application application) {
        return new AppContextHolder(application);
    }
}
