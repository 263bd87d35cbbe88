package app.viewmodel3;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

public class ContextViewModelFactory extends BaseAndroidViewModel {

    public ContextViewModelFactory(Application app) {
        super(app);
    }

    @Override
    public final e0_2 createLiveData(Application args) {
        return new ContextViewModel(args);
    }
}
