package app.task2;

import android.content.Context;

import app.prefs.DispatchTask;
import app.task.TaskExecutor;

import data.live.RefreshableLiveData;

public abstract class ContextTask extends RefreshableLiveData {

    public final Context context;

    /** The run asked for last (DispatchTask kind 13); an older run that ends later is not posted. */
    public volatile Object latest;

    public ContextTask(Context context) {
        this.context = context;
    }

    public abstract Object computeInBackground(Context context, Object previous);

    @Override
    public void refresh() {
        // Work is never done on the calling thread. It is queued on the image thread.
        TaskExecutor.runOnImageThread(new DispatchTask(this, null, 13));
    }
}
