/*
 * Live data that holds the application context and, on each refresh, queues a BackgroundTask bound
 * to itself on the image thread.
 */
package app.shell;

import android.app.Application;
import android.content.Context;

import browser.BackgroundTask;
import app.task.TaskExecutor;
import data.live.RefreshableLiveData;

public final class RefreshViewModel extends RefreshableLiveData {

    public final Context context;

    public RefreshViewModel(Application context) {
        this.context = context;
    }

    @Override
    public final void refresh() {
        TaskExecutor.runOnImageThread(new BackgroundTask(this, 15));
    }
}
