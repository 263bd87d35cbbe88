package app.geofence;

import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.google.android.gms.tasks.OnSuccessListener;

import app.storage.PreferenceStore;
import app.task.TaskExecutor;

/**
 * Success of the removal of the old geofences (GeofenceManager.registerGeofence): clears the
 * issue flag, then registers the geofences around the new location with GeofenceRegisterTask
 * (replacing any pending registration), or clears them when geofencing is off or there is no
 * location. The registered flag and the last location are written in every case.
 */
public final class GeofenceRemovalListener implements OnSuccessListener<Object> {
    public final GeofenceManager manager;
    public final PreferenceStore prefs;
    public final Location location;
    public final CallbackToFutureAdapter.Completer completer;

    public GeofenceRemovalListener(GeofenceManager manager, PreferenceStore prefs, Location location, CallbackToFutureAdapter.Completer completer) {
        this.manager = manager;
        this.prefs = prefs;
        this.location = location;
        this.completer = completer;
    }

    @Override
    public void onSuccess(Object result) {
        prefs.setBoolean("IS_GEOFENCE_AS_ISSUE", false);
        try {
            if (!prefs.getBoolean("IS_GEOFENCE_ACTIVATED", false) || location == null) {
                TaskExecutor.cancelTask(manager.pendingFuture);
                manager.geofences.clear();
                completer.set(ListenableWorker.Result.success());
            } else {
                manager.pendingFuture = TaskExecutor.replaceSave(new GeofenceRegisterTask(manager, location, completer), manager.pendingFuture);
            }
        } catch (Exception ignored) {
        }
        prefs.setBoolean("IS_GEOFENCE_REGISTRED", true);
        manager.lastLocation = location;
    }
}
