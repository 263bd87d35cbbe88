/*
 * Routes androidx Observer callbacks into SkWelmeRiaFragment work. The kind numbers mean the
 * reverse of MapObserver's. Updates are dropped while the fragment has no mapView; otherwise they
 * become DispatchTasks whose futures are stored in loadTask or pendingTask.
 */
package app.map14;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.state3.ListState;
import app.prefs.DispatchTask;
import app.task.TaskExecutor;
import app.ui.action2.MapFragment;

public final class SkMapObserver implements Observer {
    // 0: list state updates, otherwise cursor updates
    public final int kind;
    public final SkWelmeRiaFragment map;

    public SkMapObserver(SkWelmeRiaFragment skWelmeRiaFragment, int kind) {
        this.kind = kind;
        this.map = skWelmeRiaFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ListState listState = (ListState) obj;
                MapFragment mapFragment = this.map;
                // Without a map view the list state is discarded, not queued, so a later map does
                // not see it.
                if (mapFragment.mapView != null) {
                    mapFragment.loadTask = TaskExecutor.replaceSave(new DispatchTask(mapFragment, listState, 28), mapFragment.loadTask);
                    return;
                }
                return;
            default:
                Cursor cursor = (Cursor) obj;
                SkWelmeRiaFragment skWelmeRiaFragment = this.map;
                if (skWelmeRiaFragment.mapView != null) {
                    // The previous pendingTask is handed to replaceSave with the new cursor task,
                    // and the result becomes the new pendingTask.
                    skWelmeRiaFragment.pendingTask = TaskExecutor.replaceSave(new DispatchTask(skWelmeRiaFragment, cursor, 29), skWelmeRiaFragment.pendingTask);
                    return;
                }
                return;
        }
    }
}
