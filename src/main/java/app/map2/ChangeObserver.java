/*
 * Forwards LiveData changes to a GoogleMapFragment, with kind choosing the handling: kind 0 treats
 * the value as a Cursor and schedules a GuideTask in mode 7, and any other kind treats it as a
 * Trip, records it and requests a render.
 */
package app.map2;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.guide.task.GuideTask;
import app.poi2.Trip;
import app.task.TaskExecutor;

public final class ChangeObserver implements Observer {
    public final GoogleMapFragment owner;
    public final int kind;

    public ChangeObserver(GoogleMapFragment value, int kind) {
        this.kind = kind;
        this.owner = value;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                Cursor cursor = (Cursor) value;
                GoogleMapFragment GoogleMapFragment = this.owner;
                // The returned task overwrites loadTask, which the fragment's onDestroy later
                // cancels.
                GoogleMapFragment.loadTask = TaskExecutor.replaceSave(new GuideTask(GoogleMapFragment, cursor, 7), GoogleMapFragment.loadTask);
                return;
            default:
                Trip trip = (Trip) value;
                GoogleMapFragment GoogleMapFragment2 = this.owner;
                GoogleMapFragment2.latestValue = trip;
                GoogleMapFragment2.renderController.requestRender(trip);
                return;
        }
    }
}
