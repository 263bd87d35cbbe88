/*
 * View model whose createLiveData override supplies a ContextViewModel built on the given
 * Application.
 */
package app.share.context;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.PlainViewModel;

public class ContextViewModelProvider extends PlainViewModel {

    @Override
    public final LiveData createLiveData(Application application) {
        return new ContextViewModel(application);
    }

    public ContextViewModelProvider(Application application) {
        super(application);
    }
}
