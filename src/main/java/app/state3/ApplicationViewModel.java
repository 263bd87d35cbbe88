/*
 * Abstract view model base that only passes the Application to BaseAndroidViewModel.
 */
package app.state3;

import android.app.Application;

import viewmodel.BaseAndroidViewModel;

public abstract class ApplicationViewModel extends BaseAndroidViewModel {
    public ApplicationViewModel(final Application application) {
        super(application);
    }
}
