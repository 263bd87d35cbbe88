package app.viewmodel18;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

public class EmptyViewModelFactory extends BaseAndroidViewModel {

    public EmptyViewModelFactory(Application app) {
        super(app);

    }


    @Override
    public final e0_2 createLiveData(Application app) {
        // The application argument is ignored because EmptyViewModel needs no context.
        return new EmptyViewModel();
    }
}
