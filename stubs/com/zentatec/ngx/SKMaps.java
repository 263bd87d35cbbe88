// Stand-in for the SK map SDK's SKMaps (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx;

import android.content.Context;

/**
 * The map engine singleton (e). a tells whether the engine is initialised. The engine needs a
 * licensed key that this stand-in cannot check, so initialisation never succeeds here; only a
 * test's own code may set a to model a licensed engine.
 */
public class SKMaps {
    public static final SKMaps e = new SKMaps();

    public boolean a;

    public enum SKDistanceUnitType {
        DISTANCE_UNIT_KILOMETER_METERS,
        DISTANCE_UNIT_MILES_FEET
    }

    /** Settings for the engine: the folder that holds its map resources. */
    public static class SKMapsInitSettings {
        public final String mapResourcesPath;

        public SKMapsInitSettings(String mapResourcesPath) {
            this.mapResourcesPath = mapResourcesPath;
        }
    }

    public static SKMapsInitSettings getSKMapsInitSettings(String mapResourcesPath) {
        return new SKMapsInitSettings(mapResourcesPath);
    }

    /** No key is accepted: the stand-in has no way to check the vendor's licence. */
    public boolean initializeSKMaps(String apiKey, SKMapsInitSettings settings, Context context) {
        return a;
    }
}
