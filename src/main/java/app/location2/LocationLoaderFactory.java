/*
 * View model whose live data is a LocationLoader created from the application, which the loader
 * keeps as its context.
 */
package app.location2;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class LocationLoaderFactory extends BaseAndroidViewModel {
    @Override
    public final LiveData createLiveData(final Application application) {
        return new LocationLoader(application);
    }

    public LocationLoaderFactory(Application application) {
        super(application);
    }
}
