/*
 * Collects a device description and display measurements into a lazily created singleton, whose
 * public fields are then read directly. The measuring happens once in the constructor, and
 * measureDisplay can be called again to refresh the fields. getNotificationId separately keeps one
 * random id in SharedPreferences and caches it in a static field.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import display.DisplayUtils;

public final class DeviceDisplayInfo {
    public static String notificationId;

    public static DeviceDisplayInfo instance;
    public final String deviceInfo;
    public int orientation;
    /** Rotation of the display from its natural orientation, a Surface.ROTATION_* value. */
    public int screenOrientation;
    public int defaultIconSize;
    public int widthDp;
    public int heightDp;
    public int widthPixels;
    public int heightPixels;
    public boolean hasHardKeyboard;
    public boolean isTablet;
    public float fontScale;
    public float density;


    public DeviceDisplayInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(" OS Version: ").append(Build.VERSION.RELEASE).append("(").append(Build.VERSION.INCREMENTAL).append(")  OS API Level: ").append(Build.VERSION.SDK_INT);
        sb.append(" Device: ").append(Build.DEVICE).append(" Model (Product): ").append(Build.MODEL).append(" (");
        deviceInfo = sb.append(Build.PRODUCT).append(")").toString();
        measureDisplay(context);
    }

    public static DeviceDisplayInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceDisplayInfo(context);
        }
        return instance;
    }

    public static String getNotificationId(Context context) {
        if (notificationId == null) {
            // Mode 0 is MODE_PRIVATE. Once an id is stored, later launches read it back instead of
            // generating a new one.
            SharedPreferences sharedPrefs = context.getSharedPreferences("flight_notification_click", 0);
            notificationId = sharedPrefs.getString("RECEIVER_FLIGHT_NOTIFICATION_ID", null);
            if (AppUtils.isBlank(notificationId)) {
                notificationId = AppUtils.randomUuid();
                SharedPreferences.Editor edit = sharedPrefs.edit();
                edit.putString("RECEIVER_FLIGHT_NOTIFICATION_ID", notificationId);
                edit.apply();
            }
        }
        return notificationId;
    }

    public final void measureDisplay(Context context) {
        boolean z = false;
        Resources resources = context.getResources();
        boolean z2 = false;
        if (resources != null) {
            try {
                int i = resources.getDisplayMetrics().densityDpi;
                // The device counts as a tablet when densityDpi is 240 or more. Otherwise a 120
                // dpi small layout is excluded, and a large layout or a width over 480 pixels
                // qualifies. Example: 160 dpi, a normal layout and 720 pixels wide give true.
                if (i >= 240 || (!(i == 120 && (resources.getConfiguration().screenLayout & 15) == 1) && ((resources.getConfiguration().screenLayout & 15) == 3 || resources.getDisplayMetrics().widthPixels > 480))) {
                    z2 = true;
                }
            } catch (Exception unused) {
            }
        }
        // Stays false when resources is null or the lookup throws.
        this.isTablet = z2;
        DisplayMetrics screenMetrics = DisplayUtils.getScreenMetrics(context);
        this.fontScale = resources.getConfiguration().fontScale;
        this.density = Math.max(1.0f, (float) screenMetrics.density);
        // Pixel sizes have floors, so a 480-pixel-wide screen records widthPixels 700. The dp
        // sizes divide the unclamped pixels instead, e.g. 1080 at density 2.75 gives widthDp 392.
        this.heightPixels = Math.max(1000, screenMetrics.heightPixels);
        this.widthPixels = Math.max(700, screenMetrics.widthPixels);
        this.heightDp = (int) Math.max(200.0f, screenMetrics.heightPixels / this.density);
        this.widthDp = (int) Math.max(100.0f, screenMetrics.widthPixels / this.density);
        // 1 is KEYBOARD_NOKEYS, so any other keyboard type counts as a hard keyboard.
        if (resources.getConfiguration().keyboard != 1) {
            z = true;
        }
        this.hasHardKeyboard = z;
        this.orientation = resources.getConfiguration().orientation;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.screenOrientation = windowManager != null ? windowManager.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        // Example: density 2 gives 300 pixels.
        this.defaultIconSize = (int) (this.density * 150.0f);
    }
}
