/*
 * Android view model whose createLiveData builds a ContextViewModel from the Application passed to
 * that call, not necessarily the one given to the constructor.
 */
package app.viewmodel3;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class ContextViewModelFactory extends BaseAndroidViewModel {

    public ContextViewModelFactory(Application app) {
        super(app);
    }

    @Override
    public final LiveData createLiveData(Application args) {
        return new ContextViewModel(args);
    }
}
