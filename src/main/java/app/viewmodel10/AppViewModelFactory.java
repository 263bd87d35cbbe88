/*
 * Supplies the base view model with its live data, a ContextViewModel built from the application.
 */
package app.viewmodel10;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class AppViewModelFactory extends BaseAndroidViewModel {

    public AppViewModelFactory(Application app) {
        super(app);
    }

    @Override
    public final LiveData createLiveData(Application app) {
        return new ContextViewModel(app);
    }
}
