/*
 * View model whose createLiveData supplies a RefreshingContextStore built from the application it
 * is given.
 */
package app.refresh;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.RefreshableViewModel;

public class RefreshingContextStoreFactory extends RefreshableViewModel {
    public RefreshingContextStoreFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new RefreshingContextStore(application);
    }
}
