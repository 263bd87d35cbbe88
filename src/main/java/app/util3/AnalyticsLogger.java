/*
 * Records analytics events and user properties through the FirebaseAnalytics instance held in the
 * analytics field of MtripApplication. Most loggers build a Bundle, often through AnalyticsParams
 * so that item names are screened, and pass it to logEvent2. logEvent2 runs ensureInitialized and
 * then skips logging when that field is null. The application context must be both an
 * AppContextProvider and an MtripApplication, or a cast throws ClassCastException.
 */
package app.util3;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velbevik.MtripApplication;

public abstract class AnalyticsLogger {

    /**
     * Logs screen_view with screen_name, and with screen_class taken from str1, directly on the
     * analytics field rather than through logEvent2.
     */
    public static void logScreenView(String screenName, String str1, FragmentActivity activity) {

        Context applicationContext = activity.getApplicationContext();
        ensureInitialized(applicationContext);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", str1);
        ((MtripApplication)applicationContext.getApplicationContext()).analytics.logEvent("screen_view", bundle);

    }

    /**
     * A screen_view event for a screen that has no activity at hand.
     */
    public static void logActivityView(Context context, String screenName) {
        // A null context logs nothing here rather than reaching logEvent2.
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        logEvent2(context, "screen_view", bundle);
    }

    public static void logOther(Context context, Bundle bundle2) {
        logEvent2(context, "other", bundle2);
    }

    public static void setAccountGroupId(int i, Context context) {
        ensureInitialized(context);
        FirebaseAnalytics firebaseAnalytics = ((MtripApplication)context.getApplicationContext()).analytics;
        if (firebaseAnalytics == null) {
            return;
        }
        // Ids below 1 clear the property: 0 or -1 set it to null, while 7 stores "7".
        if (i < 1) {
            firebaseAnalytics.setUserProperty("account_group_id", null);
            return;
        }
        firebaseAnalytics.setUserProperty("account_group_id", String.valueOf(i));
    }

    public static void setUserId(Context context, String str) {
        ensureInitialized(context);
        FirebaseAnalytics analytics = ((MtripApplication)context.getApplicationContext()).analytics;
        if (analytics != null) {
            analytics.setUserId(str);
        }
    }

    /**
     * Shared path for most loggers; nothing is sent when the application has no analytics
     * instance.
     */
    public static void logEvent2(Context context, String str, Bundle bundle) {
        ensureInitialized(context);
        FirebaseAnalytics analytics = ((MtripApplication)context.getApplicationContext()).analytics;
        if (analytics != null) {
            analytics.logEvent(str, bundle);
        }
    }

    public static void logEvent(Context context, String event, Bundle params) {
        logEvent2(context, event, params);
    }

    public static void logViewItemEvent(Context context, Bundle bundle) {
        logEvent2(context, "view_item", bundle);
    }

    public static void logCreateItem(Context context, Bundle bundle) {
        logEvent2(context, "create_item", bundle);
    }

    public static void logShare(Context context, int id, String title) {
        AnalyticsParams e = new AnalyticsParams();
        e.putParam("content_type", title);
        e.putParam("mode", "email");
        // An id of -1 sends an empty item_id, while 42 sends "42"; the mode is always email.
        e.putIdParam(id, "item_id");
        logEvent2(context, "share", e.bundle);
    }

    /**
     * The cast throws ClassCastException unless the application is an AppContextProvider;
     * getClass only consumes the cast.
     */
    public static void ensureInitialized(Context context) {
        ((AppContextProvider) context.getApplicationContext()).getClass();
    }

    /**
     * Same check as ensureInitialized, but a null context is skipped instead of throwing.
     */
    public static void checkApplication(Context activity) {
        if (activity != null) ((AppContextProvider) activity.getApplicationContext()).getClass();
    }

    /**
     * Logs view_item directly instead of through logEvent2. The name still passes the
     * AnalyticsParams screen, so it may be cut to 40 characters or left out.
     */
    public static void logViewItemDetails(String id, String name, String category, Context context) {

        ensureInitialized(context);
        FirebaseAnalytics firebaseAnalytics = ((MtripApplication) context.getApplicationContext()).analytics;
        if (firebaseAnalytics != null) {
            AnalyticsParams params = new AnalyticsParams();
            params.putParam("item_id", id);
            params.putParam("item_name", name);
            params.putParam("item_category", category);
            firebaseAnalytics.logEvent("view_item", params.bundle);
        }
    }


    /**
     * Sends view_item with category article; logViewItemList below builds the same parameters but
     * sends view_item_list.
     */
    public static void logViewItemWithName(Context context, int id, String name) {

        AnalyticsParams e = new AnalyticsParams();
        e.putIdParam(id, "item_id");
        e.putParam("item_category", "article");
        e.putParam("item_name", name);
        logViewItemEvent(context, e.bundle);

    }

    public static void logViewItemList(Context context, int id, String name) {

        AnalyticsParams e = new AnalyticsParams();
        e.putIdParam(id, "item_id");
        e.putParam("item_category", "article");
        e.putParam("item_name", name);
        logEvent2(context, "view_item_list", e.bundle);

    }

    /**
     * Maps a class name to a short screen label; className must not be null, since toLowerCase is
     * called on it first.
     */
    public static String simplifyScreenName(String className) {

        // Names containing web or login in any case return a fixed label before any removal runs,
        // e.g. WebGuideActivity gives WebView.
        if (className.toLowerCase().contains("web"))
            return "WebView";

        if (className.toLowerCase().contains("login"))
            return "Login";

        className = className.replace("Luxe", "");
        // DialogFragment is removed before Dialog so that no Fragment is left behind; OnlyActivity
        // and ListActivity likewise go before Activity.
        className = className.replace("DialogFragment", "");
        className = className.replace("Dialog", "");
        // Only the first Guide and the first More are removed.
        className = className.replaceFirst("Guide", "");
        className = className.replaceFirst("More", "");
        className = className.replace("OnlyActivity", "");
        className = className.replace("ListActivity", "");
        className = className.replace("Activity", "");
        className = className.replace("Base", "");
        className = className.replace("PanelListActivity", "");
        // Example: AugmentedRealityActivity becomes Augmented Reality, and LuxeMapDialogFragment
        // becomes Map.
        className = className.replace("AugmentedReality", "Augmented Reality");

        return className;
    }
}
