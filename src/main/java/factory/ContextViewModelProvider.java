/*
 * createLiveData wraps the application it receives in a new ContextViewModel, so each call yields
 * a fresh live data object around that context.
 */
package factory;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

/**
 * ViewModel that needs a context to be initialized
 */
public class ContextViewModelProvider extends BaseAndroidViewModel {

    public ContextViewModelProvider(Application context) {
        super(context);
    }

    @Override
    public final LiveData createLiveData(Application context) {
        return new ContextViewModel(context);
    }
}
