/*
 * Decides whether a new location should trigger geofence re-registration and, if it should, starts
 * it by removing the geofences tied to a shared broadcast PendingIntent. Preference flags gate the
 * work. When geofencing is off, when IS_GEOFENCE_AS_ISSUE is already set, or when the device is
 * still near lastLocation, the completer is set to success at once and nothing else runs. The
 * PendingIntent is created once and cached, so removal here and addition in GeofenceRegisterTask
 * use the same intent. The geofences list itself is filled by that task.
 */
package app.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.firestore.core.e_2;
import com.velbevik.receiver.GeofenceBroadcastReceiver;

import app.parcel.BackgroundTask;
import app.prefs.UserPrefs;
import androidx.work.ListenableWorker;
import app.util3.AppSettings;

import render.MultiTaskCallback;

import java.util.ArrayList;
import java.util.concurrent.Future;

public final class GeofenceManager {

    /**
     * Application context from the constructor; GeofenceRegisterTask reads it for the database,
     * preferences and intent.
     */
    public Context context;
    public final GeofencingClient geofencingClient;
    public Future pendingFuture;
    /**
     * Filled by GeofenceRegisterTask, which clears and refills it on each run.
     */
    public ArrayList<Geofence> geofences = new ArrayList<>();
    /**
     * Created lazily by whichever of registerGeofence or GeofenceRegisterTask needs it first, then
     * reused by both.
     */
    public PendingIntent pendingIntent;
    public Location lastLocation;

    public GeofenceManager(Context context) {
        this.context = context.getApplicationContext();
        this.geofencingClient = LocationServices.getGeofencingClient(context);
        this.lastLocation = null;
    }

    public final void registerGeofence(Location location, CallbackToFutureAdapter.Completer taskCompletionSource) {
        try {
                app.storage.PreferenceStore p = UserPrefs.getInstance(this.context);

                if (!p.getBoolean("IS_GEOFENCE_ACTIVATED", false)) {
                    taskCompletionSource.set( ListenableWorker.Result.success());
                    return;
                }

                if (p.getBoolean("IS_GEOFENCE_AS_ISSUE", false)) {
                    taskCompletionSource.set( ListenableWorker.Result.success());
                    return;
                }
                // The radius is never below 10 m. With a stored or default radius of 100, the skip
                // threshold below is 50 m.
                float geofenceRadius = Math.max(10f, p.getFloat("GEOFENCE_RADIUS_KEY", AppSettings.getInstance(this.context).maxDistance));
                if (p.getBoolean("IS_GEOFENCE_REGISTRED", false) && geofenceRadius > 0f) {
                    // skip re-registering while still close to the last registered location
                    if (this.lastLocation != null) {
                        float distance = lastLocation.distanceTo(location);
                        if (distance < (geofenceRadius / 2f)) {
                            taskCompletionSource.set( ListenableWorker.Result.success());
                            return;
                        }
                    }
                }


                // Set before the removal starts. While it stays set, this method and
                // GeofenceRegisterTask both return without registering anything.
                p.setBoolean("IS_GEOFENCE_AS_ISSUE", true);

                PendingIntent pendingIntent = this.pendingIntent;
                if (pendingIntent == null) {
                    Intent intent = new Intent(this.context, GeofenceBroadcastReceiver.class);
                    // The intent is mutable so the location service can attach transition data
                    // when it fires it. Request code 0 with FLAG_UPDATE_CURRENT keeps a single
                    // matching intent for this receiver.
                    pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    this.pendingIntent = pendingIntent;
                }

                // Geofences tied to the shared intent are removed first. Success continues through
                // e_2 (its geofence re-registration), and failure completes through MultiTaskCallback.
                geofencingClient.removeGeofences(pendingIntent)
                        .addOnSuccessListener(new e_2(this, p, location, taskCompletionSource, 3))
                        .addOnFailureListener(new MultiTaskCallback(this, taskCompletionSource, 9));

        } catch (Exception ex) {
            ;
        }
    }

}
