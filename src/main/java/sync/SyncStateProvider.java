/*
 * createLiveData wraps the application it receives in a new SyncStateFactory, the mutable live
 * data that holds sync state values for observers.
 */
package sync;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

/**
 * ViewModel that needs a context to be initialized
 */
public class SyncStateProvider extends BaseAndroidViewModel {

    public SyncStateProvider(Application context) {
        super(context);
    }

    @Override
    public final LiveData createLiveData(Application context) {
        return new SyncStateFactory(context);
    }

}
