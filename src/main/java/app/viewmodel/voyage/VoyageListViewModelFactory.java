/*
 * A view model whose LiveData is a new VoyageListLoader, so it supplies the current-trip variant,
 * which queries with true and numbers items 1 then 2.
 */
package app.viewmodel.voyage;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class VoyageListViewModelFactory extends BaseAndroidViewModel {
    public VoyageListViewModelFactory(@NonNull Application application) {
        super(application);
    }

    @NonNull
    @Override
    public LiveData createLiveData(@NonNull Application application) {
        return new VoyageListLoader(application);
    }
}
