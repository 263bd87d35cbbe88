/*
 * Exposes a ContextTask as this view model's LiveData. The task forwards its background
 * computation back to the subclass's computeInBackground. isRunning and cancel read and clear the
 * task's active flag.
 */
package app.task2;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;

import viewmodel.RefreshableViewModel;

public abstract class ContextTaskViewModel extends RefreshableViewModel {

    public ContextTaskViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData createLiveData(Application application) {
        return createTask(application);
    }

    public abstract Object computeInBackground(Context context, Object previous);

    public final boolean isRunning() {
        // Returns false until the LiveData has been created.
        return liveData != null && ((ContextTask)liveData).active;
    }

    /** Drops the result of the computation in progress: nothing is delivered until it is observed again. */
    public final void cancel() {
        if (liveData != null) {
            ((ContextTask) liveData).active = false;
        }
    }

    public ContextTask createTask(Application application) {
        return new DelegatingContextTask(this, application);
    }
}
