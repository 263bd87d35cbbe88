/*
 * Provides two lazily created PreferenceStore singletons: a download store of type 0 and a map
 * store of type 1, each named by a string resource. The type only selects the salt array returned
 * by getSaltResId. Static helpers read and write fixed keys in one store or the other.
 */
package app.util3;

import android.content.Context;

import com.globus.avalon.guides.R;

import app.storage.PreferenceStore;

import time.TimeUtils;

public final class PrivatePrefs extends PreferenceStore {
    public static PrivatePrefs downloadPrefs;
    public static PrivatePrefs mapPrefs;
    public final int prefsType;

    public PrivatePrefs(Context context, int prefsType, String prefsName) {
        super(context, prefsName);
        this.prefsType = prefsType;
    }

    public static PrivatePrefs getDownloadPrefs(Context context) {
        if (downloadPrefs == null) {
            // The context of the first call fixes the store; later contexts are ignored.
            downloadPrefs = new PrivatePrefs(context, 0, context.getString(R.string.dl_private_pref));
        }
        return downloadPrefs;
    }

    public static PrivatePrefs getMapPrefs(Context context) {
        if (mapPrefs == null) {
            mapPrefs = new PrivatePrefs(context, 1, context.getString(R.string.mg_private_pref));
        }
        return mapPrefs;
    }

    public static long getLaunchTime(int i, Context context) {
        // The key carries the index, e.g. index 3 reads lt_time_2001_3, and setLaunchTime writes
        // the same key.
        return getDownloadPrefs(context).getLong(-1L, "lt_time_2001_" + i);
    }

    public static int getUta(Context context) {
        return getDownloadPrefs(context).getInt(-1, "UTA");
    }

    public static boolean isVersionChanged(Context context) {
        int c0 = getMapPrefs(context).getInt(-1, "app_version_code");
        // True only for a positive stored code that differs from the current one; a stored 0 or -1
        // gives false.
        return c0 != AppUtils.getVersionCode(context) && c0 > 0;
    }

    /**
     * The location-permission level last recorded by utils.TripPermissionUtils.register: 0 none,
     * 2 approximate only, 3 precise while in use, 4 precise also in the background; 0 when never
     * recorded.
     */
    public static int getPermissionLevel(Context context) {
        return getMapPrefs(context).getInt(0, "location_permission_level");
    }

    public static void setPermissionLevel(int level, Context context) {
        getMapPrefs(context).putInt(level, "location_permission_level");
    }

    public static void setLaunchTime(int i, long j, Context context) {
        getDownloadPrefs(context).putLong(j, "lt_time_2001_" + i);
    }

    public static void setExecutedTime(Context context) {
        // Stores the current time in epoch seconds.
        getDownloadPrefs(context).putLong(TimeUtils.currentEpochSeconds(), "lt_time_executed1");
    }

    public static void setTkEnabled(Context context, boolean flag) {
        getDownloadPrefs(context).putBoolean("has_tk_on", flag);
    }

    public static void markTkOn(Context context) {
        // Turns the flag on, then drops the kttssl1 entry.
        setTkEnabled(context, true);
        getDownloadPrefs(context).remove("kttssl1");
    }

    /**
     * Writes status under the caller's key with no check on either value.
     */
    public void setStatus(int status, String key) {
        putInt(status, key);
    }

    /**
     * Marks the database migration under the key as done: 24 is the value the splash start-up
     * compares with before running it again.
     */
    public void setMigrationFlag(String key) {
        putInt(24, key);
    }

    @Override
    public final int getSaltResId() {
        // Type 0 uses dl_salt; any other type uses mg_salt.
        switch (this.prefsType) {
            case 0:
                return R.array.dl_salt;
            default:
                return R.array.mg_salt;
        }
    }

}
