package app.location;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.login.MultiTypeHolder;

import app.parcel.BackgroundTask;

import app.database.TripDatabase;

import app.map.util.CameraHelper;

import app.support.TripHelper;

import map.poi2.RegionBounds;

/**
 * Background task that checks if a location is in the current bounds.
 */
public final class LocationCheckTask extends BackgroundTask {

    /**
     * Instantiates a new Location task.
     *
     * @param owner                   the owner
     * @param location                the location
     * @param isFromCache             the is from cache
     * @param locationWaitingNotified the location waiting notified
     * @param callback                the callback
     */
    public LocationCheckTask(@NonNull final LifecycleOwner owner,
                             @Nullable final Location location, final boolean isFromCache, final boolean locationWaitingNotified, @NonNull final MultiTypeHolder callback) {
        super();

        this.owner = owner;
        this.location = location;
        // isFromCache is kept as allowStale and later passed to deliverLocation as
        // allowLocationUpdates.
        this.allowStale = isFromCache;
        this.notifyFailure = locationWaitingNotified;
        this.callback = callback;
    }

    /**
     * Execute main task in background thread.
     *
     * @return result of the task.
     */
    @Override
    public Object doInBackground() {
        final Context context = TripHelper.getContextOf(this.owner);
        if (null == context) {
            // A null result makes onPostExecute return without notifying the callback.
            return null;
        }

        final TripDatabase database = TripDatabase.getInstance(context);

        boolean inBound = false;
        final Location location = this.location;
        // A null location counts as out of bound.
        if (location != null) {
            try {
                final RegionBounds bounds = CameraHelper.getCurrentBoundingBox(database);
                // When there is no bounding box, every location is in bound.
                if (bounds == null || bounds.containsLocation(location)) {
                    inBound = true;
                }
            } catch (final Exception ignored) {
                // If there's any problems, point is in bound.
                inBound = true;
            }
        }

        // Return result.
        return inBound;
    }

    /**
     * Execute UI handler in UI thread.
     *
     * @param obj result from doInBackground.
     */
    @Override
    public void onPostExecute(final Object obj) {
        final LifecycleOwner owner = this.owner;
        final MultiTypeHolder callback = this.callback;
        // This is the Boolean boxed by doInBackground, or null when no context was found.
        final Boolean result = (Boolean) obj;

        // The host is checked again because it may have finished while the background work ran.
        if (TripHelper.isHostFinished(owner)) {
            return;
        }
        if (result == null) {
            return;
        }

        final Location location = this.location;
        final boolean allowStale = this.allowStale;
        final boolean notifyFailure = this.notifyFailure;
        // An out-of-bound fix with allowStale set requests a fresh location; otherwise the owner
        // gets onLocationOutOfBound.
        LocationHelper.deliverLocation(location, allowStale, notifyFailure, result, callback, owner);
    }

    /**
     * Location.
     */
    public final Location location;

    /**
     * Owner.
     */
    public final LifecycleOwner owner;

    /**
     * Callback.
     */
    public final MultiTypeHolder callback;

    /**
     * From cache.
     */
    public final boolean allowStale;

    /**
     * Do location waiting be notified.
     */
    public final boolean notifyFailure;
}
