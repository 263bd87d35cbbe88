/*
 * A LiveData whose refresh hands a DispatchTask with code 7 to the image-thread executor. It keeps
 * the application context for that work.
 */
package app.refresh;

import android.app.Application;
import android.content.Context;

import app.guide.view.DispatchTask;
import app.task.TaskExecutor;

import data.live.RefreshableLiveData;

public final class RefreshViewModel extends RefreshableLiveData {
    public final Context application;

    public RefreshViewModel(Application application) {
        this.application = application;
    }

    @Override
    public final void refresh() {
        // refresh returns once the task is queued. The work itself runs on the executor's thread.
        TaskExecutor.runOnImageThread(new DispatchTask(this, 7));
    }

}
