package app.share.context;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.PlainViewModel;

public class ContextViewModelProvider extends PlainViewModel {

    @Override
    public final e0_2 createLiveData(Application application) {
        // Every instance created here wraps the Application given to the provider.
        return new ContextViewModel(application);
    }

    public ContextViewModelProvider(Application application) {
        super(application);
    }
}
