/*
 * Removes registered geofences through the Play services geofencing client. An instance keeps the
 * application context and one lazily built broadcast PendingIntent aimed at
 * GeofenceBroadcastReceiver; removeGeofence turns the stored geofence preference off, removes the
 * geofences registered with that intent and hands the caller's future completer to its success and
 * failure listeners. The static helpers need no instance: one removes geofences by request id, the
 * other writes the flag.
 */
package geofence;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;


import app.playback.RemoveGeofencesSuccessListener;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.velbevik.receiver.GeofenceBroadcastReceiver;

import java.util.ArrayList;
import java.util.concurrent.Future;

import org.apache.commons.lang3.function.NoOpListener;

import app.text2.MultiTaskAdapter;

import app.util3.AppUtils;

import app.prefs.UserPrefs;

public final class GeofenceManager {
    public final GeofencingClient client;
    public PendingIntent pendingIntent;
    public Context context;
    public ArrayList geofences = new ArrayList();

    public Future future;

    public GeofenceManager(Context context) {
        this.context = context.getApplicationContext();
        this.client = LocationServices.getGeofencingClient(context);
    }

    /**
     * Skips the call when AppUtils.isEmpty reports the list empty; success and failure both go to
     * NoOpListener instances and exceptions are caught, so the caller receives no result.
     */
    public static void removeGeofences2(ArrayList geofenceIds, Context context) {
        if (!AppUtils.isEmpty(geofenceIds)) {
            try {
                LocationServices.getGeofencingClient(context)
                        .removeGeofences(geofenceIds)
                        .addOnSuccessListener(new NoOpListener(26))
                        .addOnFailureListener(new NoOpListener(27));
            } catch (Exception e) {
            }

        }
    }

    public static void setGeofenceEnabled(Context context, boolean value) {
        UserPrefs.getInstance(context).putBoolean("m_user_geo_1_", value);
    }

    public void removeGeofence(int locationId, CallbackToFutureAdapter.Completer listener, Context context) {
        try {
            // Mevcut geofence kaydını iptal et
            setGeofenceEnabled(context, false);
            PendingIntent intent = pendingIntent;
            if (intent == null) {
                // Created once and reused for later removals
                Context appContext = this.context;
                Intent receiverIntent = new Intent(appContext, GeofenceBroadcastReceiver.class);
                receiverIntent.putExtra("MODE", 1);
                // Extras are not part of PendingIntent matching, so request code 0 with
                // FLAG_UPDATE_CURRENT matches an existing broadcast intent for the same receiver;
                // FLAG_MUTABLE lets location services add geofence event data.
                intent = PendingIntent.getBroadcast(appContext, 0, receiverIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                pendingIntent = intent;
            }
            client.removeGeofences(intent)
                    .addOnSuccessListener(new RemoveGeofencesSuccessListener(this, locationId, listener))
                    .addOnFailureListener(new MultiTaskAdapter(context, listener,20));
        } catch (Exception e) {

        }

    }

}
