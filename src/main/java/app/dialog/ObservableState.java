/*
 * Holds a SourceLiveData and hands loading work to tasks on the image thread: scheduleRefresh
 * queues BackgroundTask code 4 and scheduleUpdate queues JobTask code 7 with the given input. key
 * is the tag given at construction, and data, dirty and pending are public fields left for other
 * code, since this class only initialises dirty.
 */
package app.dialog;

import browser.BackgroundTask;
import app.jobs.JobTask;
import app.task.TaskExecutor;

public final class ObservableState {

    public final androidx.lifecycle.SourceLiveData liveData;
    public boolean dirty;

    public Object data;
    public final int key;

    public final Object owner;

    public boolean pending;

    public ObservableState(Object owner, int tag) {
        this.key = tag;
        this.owner = owner;
        this.dirty = false;
        this.liveData = new androidx.lifecycle.SourceLiveData();
    }

    public final void scheduleRefresh() {
        TaskExecutor.runOnImageThread(new BackgroundTask(this, 4));
    }

    public final void scheduleUpdate(Object input) {
        TaskExecutor.runOnImageThread(new JobTask(this, input, false, 7));
    }

    /** scheduleUpdate under the short name some callers use (e.g. reloading an album for a POI id). */
    public final void b(Object input) {
        scheduleUpdate(input);
    }

    /**
     * observeForever uses no lifecycle owner, so the observer keeps receiving updates until it is
     * removed explicitly.
     */
    public final void observe(androidx.lifecycle.Observer observer) {
        liveData.observeForever(observer);
    }
}
