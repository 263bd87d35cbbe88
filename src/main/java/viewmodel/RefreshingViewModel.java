/*
 * Adds nothing to RefreshableViewModel; subclasses inherit its creation and refresh rules.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

public abstract class RefreshingViewModel extends RefreshableViewModel {

    public RefreshingViewModel(@NonNull Application application) {
        super(application);
    }
}
