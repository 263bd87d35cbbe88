/*
 * Builds geofences for points of interest near a location and registers them with the geofencing
 * client. doInBackground checks the same preference flags as GeofenceManager, queries nearby POIs
 * from the trip database, fills manager.geofences and returns whether any were built.
 * onPostExecute takes that Boolean and, when location access is granted, adds the list through the
 * manager's shared PendingIntent. Each path either sets the completer to success directly or
 * passes it to MultiTaskCallback.
 */
package app.geofence;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bumptech.glide.TravelDataUtils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.velbevik.receiver.GeofenceBroadcastReceiver;

import app.parcel.BackgroundTask;
import app.database.TripDatabase;
import app.poi2.GuideSubjectItem;
import app.poi2.PointOfInterest2;
import app.prefs.UserPrefs;
import androidx.work.ListenableWorker;
import app.util3.AppSettings;
import app.util3.AppUtils;

import geo.GeoCoordinate;

import render.MultiTaskCallback;

public final class GeofenceRegisterTask extends BackgroundTask {

    public final GeofenceManager manager;
    public final Location location;
    public final CallbackToFutureAdapter.Completer completer;

    public GeofenceRegisterTask(GeofenceManager geofenceManager, Location location, CallbackToFutureAdapter.Completer taskCompletionSource) {
        this.manager = geofenceManager;
        this.location = location;
        this.completer = taskCompletionSource;
    }

    @Override
    public final Object doInBackground() {
        float radius;
        GeofenceManager manager = this.manager;

        TripDatabase db = TripDatabase.getInstance(manager.context);
        app.storage.PreferenceStore p = UserPrefs.getInstance(manager.context);

        // Registration runs only when geofencing is activated and the issue flag is clear; in
        // every other case the else branch resets the notified marks.
        if (p.getBoolean("IS_GEOFENCE_ACTIVATED", false) && !p.getBoolean("IS_GEOFENCE_AS_ISSUE", false)) {
            if (!GuideSubjectItem.hasAgeofenceItems(db)) {
                // With no items marked for geofencing, activation is switched off, so later calls
                // to GeofenceManager.registerGeofence return early.
                p.setBoolean("IS_GEOFENCE_ACTIVATED", false);
                return false;
            }
            Location location = this.location;
            if (location == null) {
                return false;
            }

            // Try-with-resources closes the cursor even when a row throws.
            try (Cursor cursor = PointOfInterest2.queryGeofencePois(new GeoCoordinate(location), db)) {
                // Drops the previous run's geofences so only rows from this query are registered.
                manager.geofences.clear();
                radius = Math.max(10f, p.getFloat("GEOFENCE_RADIUS_KEY", AppSettings.getInstance(manager.context).maxDistance));
                while (cursor != null && cursor.moveToNext() && manager.geofences != null) {
                    double latitude = TravelDataUtils.getDoubleByColumn("ZA_ZLATITUDE", cursor);
                    double longitude = TravelDataUtils.getDoubleByColumn("ZA_ZLONGITUDE", cursor);
                    // Rows whose coordinates fail isValidCoordinate are skipped instead of ending
                    // the loop.
                    if (!app.sync.AppUtils.isValidCoordinate(latitude, longitude)) {
                        continue;
                    }

                    // The request id is the row's _id as text (42 becomes "42"). Each circle uses
                    // the shared radius, expires after 21600000 ms (6 hours) and fires only on
                    // entry.
                    Geofence geo = new Geofence.Builder()
                            .setRequestId("" + TravelDataUtils.getIntByColumn("_id", cursor))
                            .setCircularRegion(latitude, longitude, radius)
                            .setExpirationDuration(21600000L)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                            .build();
                    manager.geofences.add(geo);
                }
                // settings may have changed while the query was running
                if (!p.getBoolean("IS_GEOFENCE_ACTIVATED", false) || p.getBoolean("IS_GEOFENCE_AS_ISSUE", false)) {
                    // Clearing the list makes the result false, so onPostExecute adds nothing.
                    manager.geofences.clear();
                }
            } catch (Exception ex) {
            }
            // If an exception hits mid-loop, the geofences built before it are kept, so a partial
            // list can still be registered.
            return !manager.geofences.isEmpty();
        } else {
            // Every POI marked as notified (1) is reset to 0.
            db.executeSqlSafely("update ZPOI set ZGEOFENCE_NOTIFIED=0 where ZGEOFENCE_NOTIFIED=1", null);
            return false;
        }
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public final void onPostExecute(Object result) {
        boolean d = (Boolean) result;
        CallbackToFutureAdapter.Completer mp = this.completer;
        // An empty list or missing location permission skips the client call entirely.
        if (d && AppUtils.hasLocationAccess(this.manager.context)) {
            GeofenceManager manager = GeofenceRegisterTask.this.manager;
            GeofencingClient geofencingClient = manager.geofencingClient;

            GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

            // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger
            // a GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
            // is already inside that geofence.
            builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

            // Add the geofences to be monitored by geofencing service.
            builder.addGeofences(manager.geofences);

            // Return a GeofencingRequest.
            GeofencingRequest request = builder.build();

            // Reuses the manager's cached intent, so a later removeGeofences in GeofenceManager
            // targets exactly these geofences.
            PendingIntent pendingIntent = manager.pendingIntent;
            if (pendingIntent == null) {
                Intent intent = new Intent(manager.context, GeofenceBroadcastReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(manager.context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                manager.pendingIntent = pendingIntent;
            }
            geofencingClient.addGeofences(request, pendingIntent)
                    .addOnCompleteListener(new MultiTaskCallback(GeofenceRegisterTask.this, mp, 10));
        } else {
            // Having nothing to register still completes the waiting work as success.
            mp.set(ListenableWorker.Result.success());
        }
    }
}
