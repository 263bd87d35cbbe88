package offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The guide region currently opened on this device. Its SKU ends every guide-scoped preference key
 * and names the download work of that guide; it is kept across restarts. The instance also holds
 * the app version and a short device description that support messages carry.
 *
 * Callers read the current SKU through several static names (keySuffix, suffix, regionKey,
 * userKey, currentId, currentRegionId, sessionKey, openSessionId, activeId, workName, j8_tripid,
 * id, regionId, updateTime);
 * they always hold the same value. getInstance must run before they are read.
 */
public final class OfflineRegion {
    private static final String PREFS_NAME = "offline_region";
    private static final String KEY_SKU = "current_sku";

    public static OfflineRegion instance;

    public static String keySuffix = "";
    public static String suffix = "";
    public static String regionKey = "";
    public static String userKey = "";
    public static String currentId = "";
    public static String currentRegionId = "";
    public static String sessionKey = "";
    public static String openSessionId = "";
    public static String activeId = "";
    public static String workName = "";
    public static String j8_tripid = "";
    public static String id = "";
    public static String regionId = "";
    public static String updateTime = "";

    /** App version name, e.g. "4.2.1". */
    public static String versionName = "";
    /** Device, system and app version, sent after "__" in support messages. */
    public static String deviceInfo = "";
    public static String clientId = "";

    public final String version;

    private OfflineRegion(Context context) {
        String name = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = info.versionName != null ? info.versionName : "";
        } catch (Exception ignored) {
        }
        version = name;
        versionName = name;
        deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + ") v" + name;
        clientId = deviceInfo;
        setCurrent(prefs(context).getString(KEY_SKU, ""));
    }

    public static synchronized OfflineRegion getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineRegion(context.getApplicationContext());
        }
        return instance;
    }

    public static OfflineRegion getOfflineManager(Context context) {
        return getInstance(context);
    }

    /** Makes sku the current region (an empty or null sku clears it) and stores it. */
    public static synchronized void prepare(Context context, String sku) {
        getInstance(context);
        String value = sku == null ? "" : sku;
        prefs(context).edit().putString(KEY_SKU, value).apply();
        setCurrent(value);
    }

    public static void update(Context context, String sku) {
        prepare(context, sku);
    }

    public static void remove(Context context, String sku) {
        prepare(context, sku);
    }

    public static void removeRegion(Context context, String sku) {
        prepare(context, sku);
    }

    public static void deleteRegion(Context context, String sku) {
        prepare(context, sku);
    }

    /** Preference key of the map position saved for a region. */
    public static String regionKey(String regionId) {
        return "map_region_" + regionId;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void setCurrent(String sku) {
        keySuffix = sku;
        suffix = sku;
        regionKey = sku;
        userKey = sku;
        currentId = sku;
        currentRegionId = sku;
        sessionKey = sku;
        openSessionId = sku;
        activeId = sku;
        workName = sku;
        j8_tripid = sku;
        id = sku;
        regionId = sku;
        updateTime = sku;
    }
}
