/*
 * Picks one of two geofence jobs by the kind given at construction. Kind 1 skips the location
 * lookup and hands the current voyage id and the completer to
 * geofence.GeofenceManager.removeGeofence. Any other kind goes through LocationTask.start, whose
 * success listener calls onLocation with the last known location unless the task was released.
 */
package tracking;

import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.database.TripDatabase;
import app.voyage.VoyageDao;

/**
 * kind 0: registers the POI proximity geofences around the location (app.geofence.GeofenceManager).
 * kind 1: registers again the geofences of the current voyage's scheduled notifications
 * (geofence.GeofenceManager).
 */
public final class GeofenceTask extends LocationTask {

    public final int kind;

    public GeofenceTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void start(CallbackToFutureAdapter.Completer<Object> completer) {
        // Kind 1 needs no location, so it bypasses the permission check in super.start; with a
        // null context it falls through to super.start, which ends the work successfully.
        if (kind == 1 && context != null) {
            int voyageId = VoyageDao.getCurrentVoyageId(TripDatabase.getInstance(context));
            new geofence.GeofenceManager(context).removeGeofence(voyageId, completer, context);
            return;
        }
        super.start(completer);
    }

    @Override
    public void onLocation(Location location, CallbackToFutureAdapter.Completer<Object> completer) {
        // No known location: the work ends successfully with no geofence change.
        if (location == null) {
            completer.set(androidx.work.ListenableWorker.Result.success());
            return;
        }
        // The completer is passed on and not set here.
        new app.geofence.GeofenceManager(context).registerGeofence(location, completer);
    }
}
