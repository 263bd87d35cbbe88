package session;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

/**
 * Activity-scoped sign-in session: its live data carries the e-mail of the account to sign in
 * with, which the login forms put in their e-mail field.
 */
public class SessionViewModel extends BaseAndroidViewModel {

    public SessionViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData createLiveData(Application application) {
        return new SessionLiveData();
    }
}
