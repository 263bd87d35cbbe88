/*
 * Abstract view-model base that passes the Application straight to BaseAndroidViewModel.
 */
package app.trip.position;

import android.app.Application;

import viewmodel.BaseAndroidViewModel;

public abstract class BaseAppComponent extends BaseAndroidViewModel {
    public BaseAppComponent(Application application) {
        super(application);
    }
}
