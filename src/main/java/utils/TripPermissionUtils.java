package utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.util3.PrivatePrefs;

/**
 * Records the location permission the user has granted, as the level PrivatePrefs keeps.
 */
public final class TripPermissionUtils {
    private TripPermissionUtils() {
    }

    /** The current level: 0 none, 2 approximate only, 3 precise while in use, 4 precise in the background. */
    public static int currentLevel(Context context) {
        boolean fine = granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (fine) {
            boolean background = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    || granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            return background ? 4 : 3;
        }
        return granted(context, Manifest.permission.ACCESS_COARSE_LOCATION) ? 2 : 0;
    }

    /** Stores the current level when a screen (named by {@code screen}) opens. */
    public static void register(Context context, String screen) {
        PrivatePrefs.setPermissionLevel(currentLevel(context), context);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
