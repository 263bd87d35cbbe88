/*
 * Static helpers that build a plain-text device and app report and route the user out of the
 * current screen. URL helpers choose between a native app, the Play Store, a map chooser, a custom
 * tab, an external browser and an in-app web dialog. Screen launchers check the activity with
 * TripHelper first, then go through startIntentActivity, which sets flags, starts the target,
 * optionally finishes the caller and turns off the transition. Route and map-mode choices are
 * written to UserPrefs before the map opens, under keys suffixed with OfflineRegion.suffix so each
 * region keeps its own values.
 */
package app.navigation2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Spanned;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.map.explorer.ExplorerMapActivity;
import com.velbevik.view.map.navigation.NavigationMapActivity;
import com.velbevik.view.web.InfoTabWebViewActivity;

import app.config.ImageUrls;



import app.dialog.UserMessageDialog;

import geo.GeoCoordinate;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import app.journal2.JournalTask;

import app.travel.model.InfoSection;
import app.travel.model.MapMode;

import offline.OfflineRegion;

import org.slf4j.helpers.k_2;

import app.storage.PreferenceStore;

import app.prefs.UserPrefs;


import app.support.TripHelper;
import app.util.DateRangeListener2;

import app.task.TaskExecutor;

import app.trip.util.TripUtils;

import app.util3.CommonUtils;

import androidx.core.content.ContextCompat;

import app.web.WebViewOnlyDialog;

/**
 * Abstract with only static members, so it is used only through the class name and never
 * instantiated.
 */
public abstract class AppUtils {
    public static String getDeviceInfo(Context context) {
        // The report is one string grown section by section; each line is a label, a colon and a
        // value, such as "Android version : 34".
        String detail = "\nMy devices information : \n \nSystem version : " + Build.VERSION.RELEASE + "("
                + Build.VERSION.INCREMENTAL + ")" + "\nAndroid version : " + Build.VERSION.SDK_INT
                + "\nDevice info : " + Build.DEVICE + "/" + Build.MODEL + " (" + Build.PRODUCT + ")"
                + "\nWIFI Status : ";
        // Stays null when there is no connectivity manager, no active network, or a call throws,
        // and the Wi-Fi line then reads OFF.
        NetworkCapabilities networkCapabilities = null;
        try {
            ConnectivityManager cm = TripUtils.getConnectivityManager(context);
            if (cm != null) {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    networkCapabilities = cm.getNetworkCapabilities(network);
                }
            }
        } catch (Exception ignored) {
        }
        // transport 1 is Wi-Fi
        boolean isWifi = networkCapabilities != null && networkCapabilities.hasTransport(1);
        // Each status line prints " ON " or " OFF " with surrounding spaces, so the text after the
        // colon has double spacing.
        detail = detail + (isWifi ? " ON " : " OFF ") + "\nConnection status : "
                + (TripUtils.isNetworkAvailable(context) ? " ON " : " OFF ") + "\nInternet access : "
                + (k_2.t(context) ? " ON " : " OFF ") + "\nInternal memory free : ";
        // Free internal space is block size times available blocks: 4096-byte blocks with 250,000
        // available give 1,024,000,000 bytes before formatting.
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        detail = detail + CommonUtils.formatFileSize(stat.getBlockSizeLong() * stat.getAvailableBlocksLong())
                + "\nExternal memory free : ";
        // External space uses the free-block count rather than the available-block count used for
        // internal storage, so the two figures are computed differently.
        StatFs stat2 = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long freeSpace = stat2.getFreeBlocksLong() * stat2.getBlockSizeLong();
        detail = detail + CommonUtils.formatFileSize(freeSpace) + "\n\nApplication info : \n";
        // One formatter serves all four date lines; the fixed US locale keeps the layout
        // independent of the device language, and the pattern has two spaces between date and
        // time.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy  HH:mm:ss", ImageUrls.US_LOCALE);
        detail = detail + "\nDate : " + LocalDateTime.now().format(formatter)
                + "\nDate (GMT) : " + OffsetDateTime.now(ZoneOffset.UTC).format(formatter);
        try {
            // If the package lookup or a date conversion throws, the catch returns the report
            // built so far, without version and install dates.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            detail = detail + "\nVersion : " + packageInfo.versionName;
            // Install and update times are epoch milliseconds, converted in the system time zone,
            // so unlike the GMT line they follow the device zone.
            detail = detail + "\nFDate : " + java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(packageInfo.firstInstallTime), java.time.ZoneId.systemDefault()).format(formatter);
            return detail + "\nUDate : " + java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(packageInfo.lastUpdateTime), java.time.ZoneId.systemDefault()).format(formatter);
        } catch (Exception e) {
            return detail;
        }
    }

    /**
     * Does nothing for a blank package name or an unavailable activity; otherwise it launches the
     * installed app or opens that package in the Play Store.
     */
    public static void openUrl(FragmentActivity fragmentActivity, String packageName) {
        if (!CommonUtils.isBlank(packageName) && !TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
            if (TripUtils.isPackageInstalled(fragmentActivity.getApplicationContext(), packageName)) {
                CommonUtils.launchApp(fragmentActivity, packageName);
            } else {
                CommonUtils.openPlayStore(packageName, fragmentActivity);
            }
        }
    }

    /**
     * Returns true once the view intent has been handed to startActivity, and false for a null
     * context or any exception, including the case where nothing can handle the URI.
     */
    public static boolean openCustomTab(Context context, Uri uri) {
        if (context == null) {
            return false;
        }
        try {
            int color = ContextCompat.getColor(context, R.color.mainColor);
            // A custom-tab view intent: no title, no share item, a hiding URL bar and the app's
            // colour on the (opaque) toolbar.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle session = new Bundle();
            session.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(session);
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0);
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 2);
            intent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", false);
            intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
            // The alpha byte is forced to full, so a colour of 0x00336699 becomes 0xff336699; the
            // secondary toolbar gets the colour unchanged.
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0xff000000 | color);
            intent.putExtra("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", color);
            intent.setFlags(335544320);
            intent.setData(uri);
            ContextCompat.startActivity(context, intent, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A blank URL returns false without parsing; any exception from parsing or opening also leaves
     * the result false.
     */
    public static boolean openCustomTabUrl(Context context, String url) {
        boolean canOpen = false;
        if (CommonUtils.isBlank(url)) {
            return false;
        }
        try {
            canOpen = AppUtils.openCustomTab(context, Uri.parse(url));
        } catch (Exception ignored) {
        }
        return canOpen;
    }

    /**
     * Returns true only when a map-style URL was opened, in the chooser or in a custom tab, so
     * callers can fall through to generic URL handling when it returns false.
     */
    public static boolean openMapsLink(FragmentActivity fragmentActivity, String url) {
        if (TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
            return false;
        }
        // A null URL becomes an empty string so the prefix checks cannot throw; it then matches no
        // prefix and returns false.
        String safeUrl = CommonUtils.nonNullOr(url, "");
        if (safeUrl.startsWith("https://maps.google.com/maps") || safeUrl.startsWith("https://goo.gl/maps") || safeUrl.startsWith("https://maps.app.goo.gl") || safeUrl.startsWith("https://www.google.com/maps") || safeUrl.startsWith("https://www.google.com/maps/dir/?api=1") || safeUrl.startsWith("https://www.google.com/maps/search/?api=1&query=") || safeUrl.startsWith("https://www.google.com/maps/@?api=1&map_action=map&center=")) {
            try {
                // The chooser is titled with the Directions string; if starting it throws, the
                // custom-tab result decides the return value.
                fragmentActivity.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(url)), fragmentActivity.getString(R.string.Directions)));
                return true;
            } catch (Exception e) {
                return AppUtils.openCustomTabUrl(fragmentActivity, url);
            }
        }
        return false;
    }

    /**
     * Passes the title, URL and raw data as extras, then starts the web view screen and finishes
     * the caller.
     */
    public static void openWebViewTab(String title, String url, String data, FragmentActivity fragmentActivity) {
        if (TripHelper.isActivityUnavailable(fragmentActivity)) {
            return;
        }
        Intent intent = new Intent(fragmentActivity.getApplicationContext(), InfoTabWebViewActivity.class);
        intent.putExtra("data_web_view_key", data);
        intent.putExtra("url_web_view_key", url);
        intent.putExtra("title_key", title);
        intent.putExtra("KW_VIEW_BKG", -1);
        intent.putExtra("is_load_web_view_key", false);
        AppUtils.startIntentActivity(fragmentActivity, intent, true);
    }

    /**
     * With actualize set and a non-null mode, the mode id is saved before navigating; ROUTE opens
     * the navigation map and every other value, null included, opens the explorer map.
     */
    public static void openMapForMode(MapMode mapMode, boolean actualize, Activity activity) {
        if (TripHelper.isActivityUnavailable(activity)) {
            return;
        }
        if (actualize && mapMode != null) {
            UserPrefs.setMapMode(mapMode.id, activity.getApplicationContext());
        }
        if (mapMode == MapMode.ROUTE) {
            if (TripHelper.isActivityUnavailable(activity)) return;
            AppUtils.startActivityOfClass(activity, NavigationMapActivity.class, true);
        } else {
            if (TripHelper.isActivityUnavailable(activity)) return;
            AppUtils.startActivityOfClass(activity, ExplorerMapActivity.class, true);
        }
    }

    /**
     * Reads the mode stored for the current region, with the exploration mode id as the default,
     * and opens it without saving it again.
     */
    public static void openExplorationMap(Activity activity) {
        if (TripHelper.isActivityUnavailable(activity)) return;
        int id = MapMode.EXPLORATION.id;
        PreferenceStore prefs = UserPrefs.getInstance(activity);
        // make sure the instance exists before its suffix is read
        OfflineRegion.getInstance(activity);
        openMapForMode(MapMode.valueOf(prefs.getInt(id, "com.velbevik.map.mode2" + OfflineRegion.suffix)), false, activity);
    }

    public static void runWhenReady(Activity activity) {
        if (TripHelper.isActivityUnavailable(activity)) {
            return;
        }
        // The journal task runs on the I/O thread; this method returns without waiting for it.
        TaskExecutor.runOnIoThread(new JournalTask(activity, 1));
    }

    /**
     * Stops early for an unavailable activity, a URL that fails the HTTP check, or a map link that
     * openMapsLink already opened.
     */
    public static void openUrlExternal(FragmentActivity fragmentActivity, String url) {
        if (TripHelper.isFragmentActivityUnavailable(fragmentActivity) || !CommonUtils.isValidHttpUrl(url) || AppUtils.openMapsLink(fragmentActivity, url)) {
            return;
        }
        try {
            // The view intent is started only when this call returns true.
            if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, fragmentActivity)) {
                fragmentActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
        } catch (Exception exception) {
            // If the first start throws, TripHelper tries a second view intent, and if that also
            // throws the URL is shown in an in-app web dialog.
            try {
                TripHelper.startViewIntent("android.intent.action.VIEW", Uri.parse(url), fragmentActivity);
            } catch (Exception e) {
                WebViewOnlyDialog.showWebOnly(fragmentActivity.getSupportFragmentManager(), url);
            }
        }
    }

    /**
     * Same gate as openUrlExternal, but anything that passes is handed straight to
     * CommonUtils.openWebUrl.
     */
    public static void handleMapUrl(FragmentActivity fragmentActivity, String url) {
        if (TripHelper.isFragmentActivityUnavailable(fragmentActivity) || !CommonUtils.isValidHttpUrl(url) || AppUtils.openMapsLink(fragmentActivity, url)) {
            return;
        }
        CommonUtils.openWebUrl(url, fragmentActivity);
    }

    /**
     * The activity must be available and mode and start must be non-null, since both are
     * dereferenced; preferences are written first so the map screen opened at the end reads the
     * new route.
     */
    public static void saveRoute(int endPoi, boolean isGeo, int direction, GeoCoordinate start, MapMode mode, FragmentActivity fragmentActivity) {
        if (TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
            return;
        }
        Context appContext = fragmentActivity.getApplicationContext();
        UserPrefs.setEndPoiId(endPoi, appContext);
        PreferenceStore prefs = UserPrefs.getInstance(appContext);
        OfflineRegion.getInstance(appContext);
        // The geo flag key carries the region suffix read just after getInstance, like the other
        // region-scoped keys.
        prefs.putBoolean("IS_GEO_LOC" + OfflineRegion.suffix, isGeo);
        UserPrefs.setMapMode(mode.id, appContext);
        // Coordinates are narrowed from double to float when stored.
        UserPrefs.setStartLat((float) start.b, appContext);
        UserPrefs.setStartLon((float) start.a, appContext);
        // Removing this entry clears any stored user-modified marker for the route.
        UserPrefs.getInstance(appContext).remove("KEY_ROUTE_MODIFY_BY_USER");
        PreferenceStore startPrefs = UserPrefs.getInstance(appContext);
        OfflineRegion.getInstance(appContext);
        // The direction argument is stored under the start_poi_id key, and the stored direction is
        // then reset to -1.
        startPrefs.putInt(direction, "start_poi_id" + OfflineRegion.suffix);
        UserPrefs.setDirection(-1, appContext);
        UserPrefs.setMapMode(mode.id, fragmentActivity.getApplicationContext());
        // actualize is false because the mode was already saved above.
        AppUtils.openMapForMode(mode, false, fragmentActivity);
    }

    public static void showMessageDialog(String title, String content, InfoSection section, int type, FragmentManager listener) {
        Spanned message = CommonUtils.htmlToSpanned(content);
        // A null conversion becomes an empty message; section must be non-null because its id is
        // read.
        UserMessageDialog.show3(section.id, title, message == null ? "" : message.toString(), type, listener);
    }

    public static void openItinerary(Activity activity, boolean inFrontOfParent) {
        if (TripHelper.isActivityUnavailable(activity)) return;
        // The IS_MAP_MODE flag defaults to false, which opens the list itinerary; only a stored
        // true opens the map itinerary.
        if (!UserPrefs.getInstance(activity).getBoolean("IS_MAP_MODE", false)) {
            ItineraryActivity.start(activity, inFrontOfParent);
            return;
        }
        if (TripHelper.isActivityUnavailable(activity)) return;
        AppUtils.startActivityOfClass(activity, ItineraryMapActivity.class, inFrontOfParent);
    }

    /**
     * Opens the date range picker on the main thread once the activity can show it (it is
     * skipped for a finishing activity). The picked range goes to the listener; minDate and
     * maxDate bound it when both are set. With allDay the days come back at their start, with
     * keepTime at the given times; showTitle adds the "Dates" title.
     */
    public static void showDatePickerAsync(FragmentActivity activity, FragmentManager fragmentManager,
                                           OffsetDateTime startDate, OffsetDateTime endDate,
                                           OffsetDateTime minDate, OffsetDateTime maxDate,
                                           DateRangeListener2 listener, boolean allDay, boolean keepTime,
                                           boolean showTitle) {
        if (TripHelper.isActivityUnavailable(activity)) return;
        // The title string is resolved on the calling thread before the dialog call is posted to
        // the UI thread.
        String title = showTitle ? activity.getString(R.string.Dates) : null;
        activity.runOnUiThread(() -> app.util.AppUtils.showDatePickerDialog(title, startDate, endDate, minDate, maxDate,
                allDay, keepTime, listener, fragmentManager));
    }

    /**
     * Finishes the caller after starting the splash screen.
     */
    public static void openSplashScreen(Activity activity) {
        if (TripHelper.isActivityUnavailable(activity)) return;
        AppUtils.startActivityOfClass(activity, GuideContainerSplashScreenActivity.class, true);
    }

    /**
     * context must be an Activity, because it is cast for finish and the transition override;
     * setFlags replaces any flags the caller had already put on the intent.
     */
    public static void startIntentActivity(Context context, Intent intent, boolean closeCurrent) {
        try {
            intent.setFlags(65536);
        } catch (NumberFormatException ignored) {
        }
        intent.addFlags(67108864);
        try {
            // A NoClassDefFoundError while starting is swallowed, and the caller is still finished
            // and its transition still overridden.
            context.startActivity(intent);
        } catch (NoClassDefFoundError ignored) {
        }
        Activity activity = (Activity) context;
        if (closeCurrent) {
            activity.finish();
        }
        // Passing 0 for both animations turns off the enter and exit animation for this switch.
        activity.overridePendingTransition(0, 0);
    }

    public static void startActivityOfClass(Context context, Class clazz, boolean closeCurrent) {
        // Builds an explicit intent from the application context and delegates every flag and
        // finish rule to startIntentActivity.
        AppUtils.startIntentActivity(context, new Intent(context.getApplicationContext(), clazz), closeCurrent);
    }
}
