/*
 * View model whose live data is a RefreshViewModel built from the application, so refreshing goes
 * through that object's background task.
 */
package app.shell;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.RefreshableViewModel;

public class HomeViewModelFactory extends RefreshableViewModel {

    public HomeViewModelFactory(Application context) {
        super(context);
    }

    @Override
    public final LiveData createLiveData(Application context) {
        return new RefreshViewModel(context);
    }
}
