/*
 * View model whose live data is a SyncStatusLoader built from the application, so its value is a
 * SyncResult.
 */
package app.sync3;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class SyncStatusViewModelFactory extends BaseAndroidViewModel {

    public SyncStatusViewModelFactory(Application context) {
        super(context);
    }

    @Override
    public final LiveData createLiveData(Application context) {
        return new SyncStatusLoader(context);
    }
}
