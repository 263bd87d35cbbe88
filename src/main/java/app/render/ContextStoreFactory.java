/*
 * View model whose createLiveData supplies a ContextStore built from the application it receives.
 */
package app.render;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class ContextStoreFactory extends BaseAndroidViewModel {
    public ContextStoreFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new ContextStore(application);
    }
}
