/*
 * Creates a RefreshingViewModel as its LiveData, passing on the application it is given.
 */
package app.viewmodel5;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.RefreshableViewModel;

public class ApplicationViewModelFactory extends RefreshableViewModel {
    public ApplicationViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public LiveData createLiveData(Application application) {
        return new RefreshingViewModel(application);
    }
}
