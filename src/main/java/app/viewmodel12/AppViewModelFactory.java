/*
 * Supplies an AppViewModel for the given Application through the createLiveData hook of
 * ApplicationViewModel.
 */
package app.viewmodel12;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.state3.ApplicationViewModel;

public class AppViewModelFactory extends ApplicationViewModel {

    public AppViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application app) {
        return new AppViewModel(app);
    }
}
