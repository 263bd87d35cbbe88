/*
 * View model whose live data is a CoordinatesLoader created from the application, which the loader
 * keeps as its context.
 */
package app.location2;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class CoordinatesLoaderFactory extends BaseAndroidViewModel {
    @Override
    public final LiveData createLiveData(final Application application) {
        return new CoordinatesLoader(application);
    }

    public CoordinatesLoaderFactory(Application application) {
        super(application);
    }
}
