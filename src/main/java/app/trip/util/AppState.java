package app.trip.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;

import app.database.TripDatabase;

/** State checks of the guide sync. */
public final class AppState {

    private AppState() {
    }

    /** The map packages of a ghost-city trip (destinations without a guide of their own). */
    public static ArrayList<String> ghostCitySkus(int tripId, TripDatabase db) {
        return TripUtils.getPackageNames(tripId, db);
    }

    /** Sync reports carry the debug details only in a debuggable build. */
    public static boolean isDebugReporting(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean hasLocationPermission(Context context) {
        return TripUtils.hasLocationPermission(context);
    }
}
