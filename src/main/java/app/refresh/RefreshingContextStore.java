/*
 * Live data that keeps the application as a Context and, on refresh, queues a type 4 GuideTask
 * built on itself on the image thread.
 */
package app.refresh;

import android.app.Application;
import android.content.Context;

import app.dialog.GuideTask;
import app.task.TaskExecutor;

import data.live.RefreshableLiveData;

public final class RefreshingContextStore extends RefreshableLiveData {
    public final Context appContext;

    public RefreshingContextStore(Application application) {
        this.appContext = application;
    }

    @Override
    public final void refresh() {
        TaskExecutor.runOnImageThread(new GuideTask(this, 4));
    }
}
