package app.trips2;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

public class TripViewModelFactory extends BaseAndroidViewModel {

    public TripViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Each call builds a new TripSearchLoader for the given application.
     */
    @Override
    public final e0_2 createLiveData(final Application application) {
        return new TripSearchLoader(application);
    }
}
