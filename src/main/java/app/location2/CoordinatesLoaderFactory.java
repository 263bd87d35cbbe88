package app.location2;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

public class CoordinatesLoaderFactory extends BaseAndroidViewModel {
    /**
     * Each call returns a fresh CoordinatesLoader bound to the Application context.
     */
    @Override
    public final e0_2 createLiveData(final Application application) {
        return new CoordinatesLoader(application);
    }

    public CoordinatesLoaderFactory(Application application) {
        super(application);
    }
}
