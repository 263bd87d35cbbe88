/*
 * Lifecycle observer that turns GoogleMapFragment updates into DispatchTasks. Kind 0 takes a
 * Cursor and replaces pendingTask2 with task code 15; any other kind takes a ListState and
 * replaces loadTask with code 16.
 */
package app.map12;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.prefs.DispatchTask;
import app.state3.ListState;
import app.task.TaskExecutor;

public final class MapCursorObserver implements Observer {
    public final int kind;
    public final GoogleMapFragment owner;

    public MapCursorObserver(GoogleMapFragment googleMapFragment, int i) {
        this.kind = i;
        this.owner = googleMapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                GoogleMapFragment googleMapFragment = this.owner;
                // The previous future is handed to replaceSave and the returned future is stored
                // back in the same field.
                googleMapFragment.pendingTask2 = TaskExecutor.replaceSave(new DispatchTask(googleMapFragment, (Cursor) obj, 15), googleMapFragment.pendingTask2);
                return;
            }
            default: {
                GoogleMapFragment googleMapFragment2 = this.owner;
                googleMapFragment2.loadTask = TaskExecutor.replaceSave(new DispatchTask(googleMapFragment2, (ListState) obj, 16), googleMapFragment2.loadTask);
                return;
            }
        }
    }
}
