package app.sync3;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

public class SyncStatusViewModelFactory extends BaseAndroidViewModel {

    public SyncStatusViewModelFactory(Application context) {
        super(context);
    }

    @Override
    public final e0_2 createLiveData(Application context) {
        // Each call builds a new SyncStatusLoader on the given application.
        return new SyncStatusLoader(context);
    }
}
