/*
 * A view model whose LiveData is a new ArchiveVoyageListLoader, so it supplies the archived
 * variant of the voyage list.
 */
package app.viewmodel.voyage;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class ArchiveViewModelFactory extends BaseAndroidViewModel {
    public ArchiveViewModelFactory(@NonNull Application application) {
        super(application);
    }

    @NonNull
    @Override
    public LiveData createLiveData(@NonNull Application application) {
        return new ArchiveVoyageListLoader(application);
    }
}
