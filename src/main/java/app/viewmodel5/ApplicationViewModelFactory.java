package app.viewmodel5;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.RefreshableViewModel;

public class ApplicationViewModelFactory extends RefreshableViewModel {
    public ApplicationViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Each call wraps the given application in a new RefreshingViewModel.
     */
    @Override
    public e0_2 createLiveData(Application application) {
        return new RefreshingViewModel(application);
    }
}
