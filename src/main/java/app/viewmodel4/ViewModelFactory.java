/*
 * PlainViewModel subclass whose createLiveData builds a new EmptyViewModel on every call, so two
 * calls never return the same LiveData object.
 */
package app.viewmodel4;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import viewmodel.PlainViewModel;

public class ViewModelFactory
        extends PlainViewModel {
    public ViewModelFactory(@NonNull Application application) {
        super(application);
    }

    @NonNull
    @Override
    public final LiveData createLiveData(@NonNull Application application) {
        return new EmptyViewModel();
    }
}
