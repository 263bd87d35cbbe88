/*
 * Routes androidx Observer callbacks into GoogleWelmeRiaFragment work. The value is cast by kind,
 * wrapped in a DispatchTask and handed to TaskExecutor.replaceSave together with the task field's
 * previous future. The returned future is then stored back in that field.
 */
package app.map14;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.prefs.DispatchTask;
import app.state3.ListState;
import app.task.TaskExecutor;
import app.ui.action2.MapFragment;

public final class MapObserver implements Observer {
    // 0: cursor updates, otherwise list state updates
    public final int kind;
    public final GoogleWelmeRiaFragment owner;

    public MapObserver(GoogleWelmeRiaFragment googleWelmeRiaFragment, int kind) {
        this.kind = kind;
        this.owner = googleWelmeRiaFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                Cursor cursor = (Cursor) obj;
                GoogleWelmeRiaFragment googleWelmeRiaFragment = this.owner;
                googleWelmeRiaFragment.pendingTask3 = TaskExecutor.replaceSave(new DispatchTask(googleWelmeRiaFragment, cursor, 26), googleWelmeRiaFragment.pendingTask3);
                return;
            default:
                // Every non-zero kind lands here; a value that is not a ListState throws
                // ClassCastException.
                ListState listState = (ListState) obj;
                // loadTask is reached through the MapFragment supertype.
                MapFragment mapFragment = this.owner;
                mapFragment.loadTask = TaskExecutor.replaceSave(new DispatchTask(mapFragment, listState, 27), mapFragment.loadTask);
                return;
        }
    }
}
