/*
 * Passes LiveData changes to an ItineraryMapFragment, and kind decides how each value is handled.
 * Kind 0 treats the value as a Cursor and, once the map layer exists, starts a GuideTask with code
 * 9 that replaces the fragment's pending load. Any other kind treats the value as a Trip, stores
 * it and asks the fragment's RenderController to render it.
 */
package app.map2;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.guide.task.GuideTask;
import app.poi2.Trip;
import app.task.TaskExecutor;

public final class MapDataObserver implements Observer
{
    public final int kind;
    public final ItineraryMapFragment owner;

    public MapDataObserver(ItineraryMapFragment owner, int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(final Object data)
    {
        final ItineraryMapFragment fragment;
        switch (this.kind)
        {
            case 0:
                // Cursor changed for map view
                Cursor cursor = (Cursor) data;
                fragment = owner;
                // A cursor that arrives before the layer exists is dropped, and no task is started
                // for it.
                if (fragment.mapView == null)
                    return;

                fragment.pendingLoad = TaskExecutor.replaceSave(
                    new GuideTask(fragment, cursor, 9), fragment.pendingLoad);
                break;
            default:
                // Trip changed for map view
                final Trip trip = (Trip) data;
                fragment = owner;
                fragment.tripLoaded = true;
                fragment.trip = trip;
                // Relies on dataBinding having been set in initManagers before any trip arrives.
                fragment.dataBinding.requestRender(trip);
        }
    }
}
