/*
 * Android view model whose live data is a new CityRepository built from the application.
 */
package app.cities;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class CityViewModelFactory extends BaseAndroidViewModel {
    public CityViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new CityRepository(application);
    }
}
