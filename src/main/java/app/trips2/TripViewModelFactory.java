/*
 * Supplies, through createLiveData, a new TripSearchLoader built on the given application as this
 * view model's LiveData.
 */
package app.trips2;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class TripViewModelFactory extends BaseAndroidViewModel {

    public TripViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(final Application application) {
        return new TripSearchLoader(application);
    }
}
