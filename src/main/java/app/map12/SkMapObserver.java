/*
 * Observer that turns SkMapFragment updates into DispatchTasks. Kind 0 takes a ListState and
 * replaces loadTask with task code 17; any other kind takes a Cursor and replaces pendingTask with
 * code 18. Updates that arrive while mapView is null are dropped without starting a task.
 */
package app.map12;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.prefs.DispatchTask;
import app.state3.ListState;
import app.task.TaskExecutor;

public final class SkMapObserver implements Observer {
    public final int kind;
    public final SkMapFragment owner;

    public SkMapObserver(SkMapFragment skMapFragment, int i) {
        this.kind = i;
        this.owner = skMapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                SkMapFragment skMapFragment = this.owner;
                if (skMapFragment.mapView != null) {
                    // The old loadTask is handed to replaceSave, which cancels it.
                    skMapFragment.loadTask = TaskExecutor.replaceSave(new DispatchTask(skMapFragment, (ListState) obj, 17), skMapFragment.loadTask);
                }
                return;
            }
            default: {
                SkMapFragment skMapFragment2 = this.owner;
                // A cursor that arrives while the map view is null starts no task and leaves
                // pendingTask unchanged.
                if (skMapFragment2.mapView != null) {
                    skMapFragment2.pendingTask = TaskExecutor.replaceSave(new DispatchTask(skMapFragment2, (Cursor) obj, 18), skMapFragment2.pendingTask);
                }
                return;
            }
        }
    }
}
