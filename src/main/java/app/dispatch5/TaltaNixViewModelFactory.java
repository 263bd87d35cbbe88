package app.dispatch5;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.RefreshableViewModel;

/**
 * Supplies a TaltaNixViewModel as the live data for the application.
 */
public class TaltaNixViewModelFactory extends RefreshableViewModel
{
    public TaltaNixViewModelFactory(final Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(final Application application) {
        return new TaltaNixViewModel(application);
    }
}
