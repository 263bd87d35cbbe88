package app.render;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

public class ContextStoreFactory extends BaseAndroidViewModel {
    public ContextStoreFactory(Application application) {
        super(application);
    }

    /**
     * Each call builds a new ContextStore bound to the given application.
     */
    @Override
    public final e0_2 createLiveData(Application application) {
        return new ContextStore(application);
    }
}
