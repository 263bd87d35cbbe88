/*
 * Live data whose loading runs as a JobTask of kind 16 on the image thread, started once on
 * construction and again on each refresh, always with the application context.
 */
package app.dispatch5;

import android.app.Application;
import android.content.Context;

import app.jobs.JobTask;

import app.task.TaskExecutor;

import data.live.RefreshableLiveData;

public final class TaltaNixViewModel extends RefreshableLiveData
{
    public final Context context;

    public TaltaNixViewModel(final Application application) {
        this.context = application;
        TaskExecutor.runOnImageThread(new JobTask(this, application, false, 16));
    }

    @Override
    public final void refresh() {
        TaskExecutor.runOnImageThread(new JobTask(this, this.context, false, 16));
    }
}
