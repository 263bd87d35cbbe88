/*
 * LiveData observer for SkTripMapFragment, and kind decides how each value is handled. Kind 0
 * takes a Cursor and, once the map exists, starts a GuideTask with code 10 that replaces the
 * fragment's pending load. Any other kind takes a Trip and passes it on for rendering, but only
 * when Trip.sameTemplateKind accepts the current and the new trip.
 */
package app.map2;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.guide.task.GuideTask;
import app.poi2.Trip;
import app.task.TaskExecutor;

public final class SkMapObserver implements Observer
{
    public final int kind;
    public final SkTripMapFragment owner;

    public SkMapObserver(SkTripMapFragment owner, int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(final Object data_in)
    {
        final SkTripMapFragment this_;
        switch (this.kind)
        {
            case 0:
                // Cursor changed for map view
                Cursor cursor = (Cursor) data_in;
                this_ = owner;
                // A cursor that arrives before the map exists is dropped without starting a task.
                if (this_.mapView == null)
                    return;

                this_.pendingLoad = TaskExecutor.replaceSave(
                    new GuideTask(this_, cursor, 10), this_.pendingLoad);
                break;
            default:
                // Trip changed for map view
                final Trip trip_new = (Trip) data_in;
                this_ = owner;
                // A trip rejected by sameTemplateKind is dropped, leaving both trip and the
                // rendering unchanged.
                if (!Trip.sameTemplateKind(this_.trip, trip_new))
                    return;

                this_.trip = trip_new;
                this_.dataBinding.requestRender(trip_new);
        }
    }
}
