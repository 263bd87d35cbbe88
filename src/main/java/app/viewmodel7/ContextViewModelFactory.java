package app.viewmodel7;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

/**
 * View model whose live data is a ContextViewModel built from the Application passed to
 * createLiveData.
 */
public class ContextViewModelFactory extends BaseAndroidViewModel {
    public ContextViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new ContextViewModel(application);
    }
}
