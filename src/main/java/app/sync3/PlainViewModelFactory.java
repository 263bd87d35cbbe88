package app.sync3;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

public class PlainViewModelFactory extends BaseAndroidViewModel {

    public PlainViewModelFactory(Application context) {
        super(context);
    }

    @Override
    public final e0_2 createLiveData(Application context) {
        // The application context is not used; this live data takes none.
        return new PlainViewModel();
    }


}
