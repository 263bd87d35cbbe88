/*
 * LiveData filled by a GuideTask with argument 2 on the image thread, queuing one task on
 * construction and another on each refresh call.
 */
package app.itinerary2;

import android.app.Application;
import android.content.Context;

import app.guide.task.GuideTask;
import app.task.TaskExecutor;
import data.live.RefreshableLiveData;

public final class TripRefreshViewModel extends RefreshableLiveData {

    public final Context context;

    public TripRefreshViewModel(Application application) {
        this.context = application;
        TaskExecutor.runOnImageThread(new GuideTask(this, application, 2));
    }

    @Override
    public final void refresh() {
        TaskExecutor.runOnImageThread(new GuideTask(this, this.context, 2));
    }

}
