/*
 * Supplies, through createLiveData, a new AppContextViewModel built on the given application as
 * this view model's LiveData.
 */
package app.viewmodel16;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class AppViewModelFactory extends BaseAndroidViewModel {

    public AppViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(final Application application) {
        return new AppContextViewModel(application);
    }
}
