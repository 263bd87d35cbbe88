package app.tasks;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

public class ApplicationViewModelFactory extends BaseAndroidViewModel {

    public ApplicationViewModelFactory(Application context) {
        super(context);
    }

    @Override
    public final e0_2 createLiveData(Application context) {
        return new ApplicationViewModel(context);
    }
}
