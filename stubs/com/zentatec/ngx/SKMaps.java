// Stand-in for the SK map SDK's SKMaps (com.zentatec.ngx; the SDK and its native engine are not served): the map
// engine's one instance, initialised once with the app's key and its maps folder. The map views here are plain
// stand-ins, so initialising only records the settings; it fails without a key.
package com.zentatec.ngx;

import android.content.Context;

public class SKMaps {
    public static final SKMaps e = new SKMaps();

    /** Whether the engine is initialised. */
    public boolean a;
    private SKMapsInitSettings settings;

    public enum SKDistanceUnitType { DISTANCE_UNIT_KILOMETER_METERS, DISTANCE_UNIT_MILES_FEET }

    public static SKMapsInitSettings getSKMapsInitSettings(String mapsPath) {
        return new SKMapsInitSettings(mapsPath);
    }

    public synchronized boolean initializeSKMaps(String apiKey, SKMapsInitSettings initSettings, Context context) {
        if (a) return true;
        if (apiKey == null || apiKey.trim().isEmpty() || initSettings == null || context == null) return false;
        settings = initSettings;
        a = true;
        return true;
    }
}
