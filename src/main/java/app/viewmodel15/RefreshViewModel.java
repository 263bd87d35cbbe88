/*
 * Live data that keeps its owning BaseLoadViewModel and the application context. refresh posts a
 * DispatchTask of kind 20 with a null input on the image thread, the same kind that refreshWith
 * posts with a real input.
 */
package app.viewmodel15;

import android.app.Application;
import android.content.Context;

import app.prefs.DispatchTask;

import app.task.TaskExecutor;

import data.live.RefreshableLiveData;

public final class RefreshViewModel extends RefreshableLiveData {
    public final Context appContext;
    public final BaseLoadViewModel owner;

    public RefreshViewModel(BaseLoadViewModel owner, Application application) {
        this.owner = owner;
        this.appContext = application;
    }

    @Override // data.live.RefreshableLiveData
    public final void refresh() {
        TaskExecutor.runOnImageThread(new DispatchTask(this, (Object) null, 20));
    }
}
