/*
 * Cursor live data whose reload reruns the type 0 AsyncPageTask with the trip key and day stored
 * by that task's last dispatch.
 */
package app.render;

import android.app.Application;
import android.content.Context;

import app.task.TaskExecutor;

import data.live.CursorLiveData;

public final class RenderStateModel extends CursorLiveData {
    /**
     * Both stay 0 until the first type 0 result is dispatched.
     */
    public int itemId;
    public int itemIndex;
    public final Context appContext;

    public RenderStateModel(Application app) {
        this.appContext = app;
    }

    @Override
    public final void reload() {
        TaskExecutor.runOnImageThread(new AsyncPageTask(itemId, this, itemIndex, 0));
    }
}
