package app.location2;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

public class LocationLoaderFactory extends BaseAndroidViewModel {
    /**
     * Each call builds a new loader that holds the Application context, not an Activity.
     */
    @Override
    public final e0_2 createLiveData(final Application application) {
        return new LocationLoader(application);
    }

    public LocationLoaderFactory(Application application) {
        super(application);
    }
}
