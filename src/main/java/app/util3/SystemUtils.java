package app.util3;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Device state checks used by the voyage sync; the shared helpers come from {@link util.AppUtils}.
 */
public abstract class SystemUtils extends util.AppUtils {

    /**
     * True when the user has restricted the app's background work (API 28+); never before.
     */
    public static boolean isRestricted(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isBackgroundRestricted();
    }

    /**
     * A JSON array from the text, empty when the text is blank or not an array.
     */
    public static JSONArray parseArray(String json) {
        if (isBlank(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
