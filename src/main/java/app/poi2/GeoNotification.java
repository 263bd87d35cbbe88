package app.poi2;

import android.database.Cursor;

import com.google.android.gms.location.Geofence;

import org.json.JSONObject;

import app.database.DatabaseAccessor;

/** A location-triggered trip notification (a ZNOTIFICATION row whose data holds the place). */
public final class GeoNotification {
    private GeoNotification() {
    }

    /**
     * The geofence of the row: request id = its sku, the circle from its data (latitude,
     * longitude, radius in metres), entering unless transition_type is 2 (leaving), until the end
     * of its validity. Null when the data has no valid place or the validity has ended.
     */
    public static Geofence toGeofence(Cursor cursor, DatabaseAccessor db) {
        String sku = cursor.getString(cursor.getColumnIndexOrThrow("znotification_zsku"));
        String data = cursor.getString(cursor.getColumnIndexOrThrow("znotification_zdata"));
        if (data == null || data.trim().isEmpty()) {
            return null;
        }
        if (!data.trim().startsWith("{")) {
            // Stored by the scheduling work through the preference store's encode (TripUtils.saveScheduledNotification).
            data = app.prefs.UserPrefs.getInstance(db.context).getStringValue(data);
        }
        try {
            JSONObject json = new JSONObject(data);
            double latitude = json.optDouble("latitude");
            double longitude = json.optDouble("longitude");
            float radius = (float) json.optDouble("radius", 100.0);
            if (Double.isNaN(latitude) || Double.isNaN(longitude) || Math.abs(latitude) > 90 || Math.abs(longitude) > 180 || radius <= 0) {
                return null;
            }
            long end = cursor.getLong(cursor.getColumnIndexOrThrow("znotification_zendateVALIDITY"));
            long duration = Geofence.NEVER_EXPIRE;
            if (end > 0) {
                duration = end * 1000L - System.currentTimeMillis();
                if (duration <= 0) {
                    return null;
                }
            }
            int transition = json.optInt("transition_type", 1) == 2 ? Geofence.GEOFENCE_TRANSITION_EXIT : Geofence.GEOFENCE_TRANSITION_ENTER;
            return new Geofence.Builder()
                    .setRequestId(sku)
                    .setCircularRegion(latitude, longitude, radius)
                    .setExpirationDuration(duration)
                    .setTransitionTypes(transition)
                    .build();
        } catch (Exception e) {
            return null;
        }
    }
}
