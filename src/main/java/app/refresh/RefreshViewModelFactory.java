/*
 * Supplies the LiveData for the RefreshableViewModel base. Each createLiveData call builds a new
 * RefreshViewModel from the application it receives.
 */
package app.refresh;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.RefreshableViewModel;

public class RefreshViewModelFactory extends RefreshableViewModel {

    public RefreshViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new RefreshViewModel(application);
    }
}
