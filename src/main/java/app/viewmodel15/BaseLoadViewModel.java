/*
 * Base class for view models that load one value from a context and an input, and publish it
 * through RefreshViewModel live data. create fetches the instance scoped to the fragment and
 * observes its live data with the fragment as lifecycle owner. refreshWith posts a DispatchTask of
 * kind 20 carrying the new input on the image thread.
 */
package app.viewmodel15;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.dialog.BaseAlertDialogFragment;

import app.prefs.DispatchTask;

import app.support.TripHelper;

import app.task.TaskExecutor;

import viewmodel.RefreshableViewModel;

public abstract class BaseLoadViewModel extends RefreshableViewModel {
    public BaseLoadViewModel(Application application) {
        super(application);
    }

    public static BaseLoadViewModel create(Observer observer, Class viewModelClass, BaseAlertDialogFragment fragment) {
        BaseLoadViewModel baseLoadViewModel = (BaseLoadViewModel) TripHelper.getViewModelForFragment(viewModelClass, fragment);
        baseLoadViewModel.getLiveData(true).observe(fragment, observer);
        return baseLoadViewModel;
    }

    @Override // viewmodel.RefreshableViewModel
    public final LiveData createLiveData(Application application) {
        return new RefreshViewModel(this, application);
    }

    public abstract Object load(Context context, Object input);

    public final void refreshWith(Object input) {
        RefreshViewModel refreshViewModel = (RefreshViewModel) this.liveData;
        // getClass throws NullPointerException if the live data is null, before the task is
        // queued.
        refreshViewModel.getClass();
        TaskExecutor.runOnImageThread(new DispatchTask(refreshViewModel, input, 20));
    }
}
