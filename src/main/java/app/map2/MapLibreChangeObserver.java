/*
 * Forwards LiveData changes to a MapLibreTripFragment. Kind 0 takes a Cursor and schedules a
 * GuideTask in mode 8, replacing the fragment's loadTask. Other kinds take a Trip, store it, and
 * request a render only when it differs from the previous Trip.
 */
package app.map2;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.guide.task.GuideTask;
import app.poi2.Trip;
import app.task.TaskExecutor;

public final class MapLibreChangeObserver implements Observer {
    public final MapLibreTripFragment owner;
    public final int kind;

    public MapLibreChangeObserver(MapLibreTripFragment value, int kind) {
        this.kind = kind;
        this.owner = value;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                Cursor cursor = (Cursor) value;
                MapLibreTripFragment MapLibreTripFragment = this.owner;
                MapLibreTripFragment.loadTask = TaskExecutor.replaceSave(new GuideTask(MapLibreTripFragment, cursor, 8), MapLibreTripFragment.loadTask);
                return;
            default:
                Trip newTrip = (Trip) value;
                MapLibreTripFragment MapLibreTripFragment2 = this.owner;
                // The comparison runs before the field is overwritten; afterwards it would compare
                // the new trip with itself.
                boolean differs = Trip.differsInUpdate(MapLibreTripFragment2.trip, newTrip);
                MapLibreTripFragment2.trip = newTrip;
                if (differs) {
                    MapLibreTripFragment2.dataBinding.requestRender(newTrip);
                    return;
                }
                return;
        }
    }
}
