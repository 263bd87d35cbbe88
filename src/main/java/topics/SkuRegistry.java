package topics;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;

/**
 * The geofences that notifications register: each has the notification's SKU as request id
 * (app.poi2.GeoNotification.toGeofence).
 */
public final class SkuRegistry {
    private SkuRegistry() {
    }

    /** Removes the geofences of these SKUs; null and empty SKUs are skipped. */
    public static void removeSkus(List<String> skus, Context context) {
        ArrayList<String> requestIds = new ArrayList<>();
        for (String sku : skus) {
            if (sku != null && !sku.isEmpty()) {
                requestIds.add(sku);
            }
        }
        if (requestIds.isEmpty()) {
            return;
        }
        try {
            LocationServices.getGeofencingClient(context).removeGeofences(requestIds);
        } catch (Exception ignored) {
            // no location services on this device: nothing is registered
        }
    }

    /** Removes the geofences of every stored notification, or with firedOnly of those already fired. */
    public static void clear(Context context, boolean firedOnly) {
        ArrayList<String> skus = new ArrayList<>();
        try (Cursor cursor = TripDatabase.getInstance(context).rawQuery2(
                "select ZSKU from ZNOTIFICATION where ZTYPE = ? and ifnull(ZFIRED,0) >= ?",
                new String[]{"geofence", firedOnly ? "1" : "0"})) {
            while (cursor != null && cursor.moveToNext()) {
                skus.add(cursor.getString(0));
            }
        } catch (Exception ignored) {
            // no database yet: nothing is registered
        }
        removeSkus(skus, context);
    }
}
