/*
 * Gathers trip helpers under one class, most of which pass their arguments unchanged to a static
 * method of trip.TripUtils, v3.TripUtils, app.util2.TripUtils, app.proto.TripUtils or
 * app.dispatch3.AppUtils and return its result as is. Several public names differ from the method
 * they reach, and some pairs of names reach the same target, so a search for callers must cover
 * both names. A handful of members do their own work: API-level checks, the logging tag of a
 * context, a fixed SQL clause, deleting one guide's download records and testing whether a guide
 * has cities. The class keeps no fields, so its calls share no state and need no order.
 */
package app.trip.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.work.impl.WorkManagerImpl;

import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.view.component.BannerGallery;

import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Locale;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.guide.trip.TripDay;
import app.guide.trip.VisitRecord;
import app.link.DocumentOpener;
import app.poi2.InAppProduct;
import app.poi2.Trip;
import app.trip.model2.ScoreFilter;
import app.util.DateRangeListener2;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import vcc.VccItem;

/**
 * One entry point for the trip helpers that the callers name under this package. The work is done
 * by the helper classes that hold it (trip.TripUtils, v3.TripUtils, app.util2.TripUtils,
 * app.proto.TripUtils).
 */
public final class TripUtils {

    /**
     * Private and never called, so the class is used only through its static members.
     */
    private TripUtils() {
    }

    // Device, system services and permissions.

    public static boolean isNetworkAvailable(Context context) {
        // Each method in the device group hands the context straight on; checks of the context are
        // left to the target.
        return trip.TripUtils.isNetworkAvailable(context);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return trip.TripUtils.getConnectivityManager(context);
    }

    public static WorkManagerImpl getWorkManager(Context context) {
        return trip.TripUtils.getWorkManager(context);
    }

    public static WorkManagerImpl getInstance(Context context) {
        // Same call as getWorkManager, kept under a second name for callers that use it.
        return trip.TripUtils.getWorkManager(context);
    }

    public static void hideKeyboard(Activity activity) {
        trip.TripUtils.hideKeyboard(activity);
    }

    public static void hideKeyboardFromWindow(IBinder windowToken, int flags, Activity activity) {
        trip.TripUtils.hideKeyboardFromWindow(windowToken, flags, activity);
    }

    public static boolean isApi29OrAbove() {
        // The three API checks live in trip.TripUtils; the two that follow test
        // Build.VERSION.SDK_INT here instead.
        return trip.TripUtils.isApi29OrAbove();
    }

    public static boolean isApi31OrAbove() {
        return trip.TripUtils.isApi31OrAbove();
    }

    public static boolean isApi33OrAbove() {
        return trip.TripUtils.isApi33OrAbove();
    }

    /** The exact-alarm permission and its state-change broadcast exist from API 31. */
    public static boolean supportsExactAlarmPermission() {
        // VERSION_CODES.S is API 31, so the result is true on API 31 and above and fixed for the
        // life of the process.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Per-channel notification settings exist from API 26. */
    public static boolean areNotificationsEnabled() {
        // Reads only the API level (VERSION_CODES.O, API 26); no notification setting of the app
        // or of a channel is looked at.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isSmallScreen(Context context) {
        return trip.TripUtils.isSmallScreen(context);
    }

    public static boolean isRtlLayout(Context context) {
        // Reaches trip.TripUtils.isRtl, a name that differs from this one.
        return trip.TripUtils.isRtl(context);
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        // Reaches trip.TripUtils.getDisplayMetrics.
        return trip.TripUtils.getDisplayMetrics(context);
    }

    public static boolean hasLocationPermission(Context context) {
        return trip.TripUtils.hasLocationPermission(context);
    }

    /** Location work is allowed only with the location permission. */
    public static boolean isAllowed(Context context) {
        // Same call as hasLocationPermission; whether location is turned on is not part of the
        // result.
        return trip.TripUtils.hasLocationPermission(context);
    }

    public static boolean isLocationEnabled(Context context) {
        return trip.TripUtils.isLocationEnabled(context);
    }

    public static boolean hasCompassAndLocation(Context context) {
        return trip.TripUtils.hasCompassAndLocation(context);
    }

    public static boolean hasCamera(Context context) {
        return trip.TripUtils.hasCamera(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return trip.TripUtils.isPackageInstalled(context, packageName);
    }

    public static boolean fileExists(Context context, String path) {
        // Reaches app.proto.TripUtils, unlike the other device helpers.
        return app.proto.TripUtils.fileExists(context, path);
    }

    /** Name of the context's class, used as the tag of logged errors. */
    public static String getTripStatusName(Context context) {
        // A null context gives the fixed tag "TripUtils"; otherwise the simple class name of the
        // context, e.g. "MainActivity" for an activity of that class.
        return context == null ? "TripUtils" : context.getClass().getSimpleName();
    }

    // Locales.

    public static Locale localeForLanguage(String language) {
        return trip.TripUtils.getLocaleForLanguage(language);
    }

    public static Locale parseLocale(String localeCode) {
        // Same target as localeForLanguage; the locale code goes in as a language.
        return trip.TripUtils.getLocaleForLanguage(localeCode);
    }

    // Dates.

    public static OffsetDateTime epochSecondsToOffsetUtc(long epochSeconds) {
        // All date parsing and conversion here goes to v3.TripUtils, apart from toEpochMillis
        // below.
        return v3.TripUtils.epochSecondsToOffsetUtc(epochSeconds);
    }

    public static long parseInstantEpochSeconds(String iso) {
        return v3.TripUtils.parseInstantEpochSeconds(iso);
    }

    public static LocalTime parseLocalTime(String timeValue) {
        return v3.TripUtils.parseLocalTime(timeValue);
    }

    public static LocalDateTime parseLocalDateTime(String iso) {
        return v3.TripUtils.parseLocalDateTime(iso);
    }

    public static OffsetDateTime parseOffsetDateTime(String iso) {
        return v3.TripUtils.parseOffsetDateTime(iso);
    }

    public static long toEpochMillis(TemporalAccessor accessor) {
        // The only call in the class that goes to app.dispatch3.AppUtils.
        return app.dispatch3.AppUtils.toEpochMillis(accessor);
    }

    // Views.

    public static void setupBannerGallery(BannerGallery galleryView, OnPageChangeListener listener) {
        trip.TripUtils.setupBannerGallery(galleryView, listener);
    }

    public static void styleTripCell(ScoreFilter filter, boolean editable, String text, TextView cellTextView,
                                     CardView cardView, Context context) {
        trip.TripUtils.styleTripCell(filter, editable, text, cellTextView, cardView, context);
    }

    public static String getGraphicsUrl(String filename) {
        return trip.TripUtils.getGraphicsUrl(filename);
    }

    public static String getDayTitle(int dayNumber, TripDay dayInfo, VisitRecord poiData, Context context) {
        // Reaches trip.TripUtils.getGuideTitle with the same arguments in the same order.
        return trip.TripUtils.getGuideTitle(dayNumber, dayInfo, poiData, context);
    }

    public static String getDestinationName(VisitRecord visitRecord, String destinationName, Cursor cursor) {
        return trip.TripUtils.getDestinationName(visitRecord, destinationName, cursor);
    }

    // Tasks.

    public static void launchAsyncTask(int taskId, FragmentManager fragmentHost, LifecycleOwner lifecycleOwner,
                                       DateRangeListener2 listener) {
        // The int goes to trip.TripUtils.launchAsyncTask as the task id.
        trip.TripUtils.launchAsyncTask(taskId, fragmentHost, lifecycleOwner, listener);
    }

    /** Loads the city of the POI and hands it to the listener, as launchAsyncTask does. */
    public static void findAccommodationOfLocationAndAssignAnswer(int poiId, FragmentManager fragmentHost,
                                                                  LifecycleOwner lifecycleOwner,
                                                                  DateRangeListener2 listener) {
        // The POI id travels in the taskId slot of launchAsyncTask, so this entry and
        // launchAsyncTask end in the same call.
        trip.TripUtils.launchAsyncTask(poiId, fragmentHost, lifecycleOwner, listener);
    }

    public static DocumentOpener resolveFileAction(int documentId, String urlStr, String localPath,
                                                   boolean noCacheHeader, boolean fromDetail, Context context) {
        // Goes to app.util2.TripUtils, the only call to that class.
        return app.util2.TripUtils.resolveFileAction(documentId, urlStr, localPath, noCacheHeader, fromDetail,
                context);
    }

    public static Uri stripCmcdQuery(Uri uri) {
        // Reaches trip.TripUtils.removeCmcdQueryParameter.
        return trip.TripUtils.removeCmcdQueryParameter(uri);
    }

    public static ArrayList<InAppProduct> buildInAppConfigItems(Context context, String appId, boolean forceReload) {
        // Reaches trip.TripUtils.getInAppProducts, the same call that prepareProductCache makes.
        return trip.TripUtils.getInAppProducts(context, appId, forceReload);
    }

    // SQL and queries.

    public static String createIndexSql(String table, String... columns) {
        // The varargs columns arrive at the target as one array; with no columns given it is
        // empty, not null.
        return trip.TripUtils.buildCreateIndexStatement(table, columns);
    }

    public static String getGroupByClause() {
        return trip.TripUtils.getGroupByClause();
    }

    public static String getUserInfoSubquery(String tripItemIdReference) {
        return trip.TripUtils.getUserInfoSubquery(tripItemIdReference);
    }

    public static String buildFirstPoiSubquery(String languageCode) {
        // Reaches trip.TripUtils.getLocalizedPoiName with the language code.
        return trip.TripUtils.getLocalizedPoiName(languageCode);
    }

    /** Keeps the rows of the main trip only. */
    public static String activeTripClause() {
        // Spaces on both sides let it be placed between other clauses. It names the table
        // ZTI_TRIPROLE_RELATION, so the query it joins must have a table or alias of that name.
        return " AND ZTI_TRIPROLE_RELATION.zismain=1 ";
    }

    public static JSONObject getSegmentJsonWithUsers(int tripItemId, ItemType itemType, TripDatabase db) {
        return trip.TripUtils.getSegmentJsonWithUsers(tripItemId, itemType, db);
    }

    public static JSONObject loadItemJson(int tripItemId, ItemType itemType, TripDatabase db) {
        // Same call as getSegmentJsonWithUsers.
        return trip.TripUtils.getSegmentJsonWithUsers(tripItemId, itemType, db);
    }

    public static SparseArray<VisitRecord> getDayPoisByDay(TripDatabase db) {
        return trip.TripUtils.getDayPoisByDay(db);
    }

    public static ArrayList<VisitRecord> getVisitSummaries(TripDatabase db) {
        return trip.TripUtils.getVisitSummaries(db);
    }

    public static ArrayList<String> getUserPoiSummaries(int shareId, TripDatabase db) {
        return trip.TripUtils.getUserPoiSummaries(shareId, db);
    }

    public static Cursor getTransportCursor(int voyageId, TripDatabase db) {
        return trip.TripUtils.getTransportCursor(voyageId, db);
    }

    public static Cursor getSegmentsCursor(TripDatabase db) {
        return trip.TripUtils.getSegmentsCursor(db);
    }

    public static Cursor getOutdatedDestinationCursor(TripDatabase db) {
        return trip.TripUtils.getOutdatedDestinationCursor(db);
    }

    public static Cursor getDestinationCursor(int tripItemId, DatabaseAccessor accessor) {
        return trip.TripUtils.getDestinationCursor(tripItemId, accessor);
    }

    public static Cursor getDownloadableGuidesCursor(TripDatabase db) {
        // Reaches trip.TripUtils.getDownloadedGuidesCursor.
        return trip.TripUtils.getDownloadedGuidesCursor(db);
    }

    public static ArrayList<String> getPackageNames(int destinationId, TripDatabase db) {
        // Reaches trip.TripUtils.getSkPackages; AppState.ghostCitySkus also ends here.
        return trip.TripUtils.getSkPackages(destinationId, db);
    }

    public static void fillDestinationFromCursor(Trip guide, Cursor cursor) {
        trip.TripUtils.fillDestinationFromCursor(guide, cursor);
    }

    public static VccItem cursorToTransportSegment(Cursor cursor) {
        return trip.TripUtils.cursorToTransportSegment(cursor);
    }

    public static MatrixCursor buildPoiTypeCursor(int poiId, int tripId, String subjectType, boolean hasPicture,
                                                  TripDatabase db) {
        return trip.TripUtils.buildPoiTypeCursor(poiId, tripId, subjectType, hasPicture, db);
    }

    public static Cursor queryGuideItems(String query, OffsetDateTime endDate, OffsetDateTime duration,
                                         String subjectId, boolean isLinear, TripDatabase db) {
        // Goes to app.proto.TripUtils, as insertVisitRelation below does.
        return app.proto.TripUtils.queryGuideItems(query, endDate, duration, subjectId, isLinear, db);
    }

    public static void insertVisitRelation(int cityId, DatabaseAccessor accessor) {
        app.proto.TripUtils.insertVisitRelation(cityId, accessor);
    }

    public static void cancelScheduledNotifications(int voyageId, TripDatabase db) {
        v3.TripUtils.cancelScheduledNotifications(voyageId, db);
    }

    /** Removes the download records of one guide. */
    public static void deleteGuideRecords(String sku, TripDatabase db) {
        // The sku is bound as a query argument instead of being written into the SQL, so quotes in
        // it need no escaping. Every ZDATADOWNLOAD row with that sku goes, whatever its language
        // or city.
        db.executeSqlArgs(" delete FROM ZDATADOWNLOAD WHERE zsku = ? ", new String[]{sku});
    }

    public static Cursor getPicturedVisitCursor(TripDatabase db) {
        return trip.TripUtils.getPicturedVisitCursor(db);
    }

    public static Cursor getFlightCursor(TripDatabase db) {
        return trip.TripUtils.getFlightCursor(db);
    }

    /** Loads (again when forced) and caches the in-app product configuration of the guide. */
    public static void prepareProductCache(Context context, String appId, boolean force) {
        // Same call as buildInAppConfigItems, with the returned list dropped.
        trip.TripUtils.getInAppProducts(context, appId, force);
    }

    /** True when the guide has cities, whose routes are then installed city by city. */
    public static boolean hasCityRoutes(String sku, DatabaseAccessor db) {
        // Try-with-resources closes the cursor on every path, the exception path included. LIMIT 1
        // lets the query stop at the first city that matches.
        try (Cursor cursor = db.rawQuery2(" SELECT 1 FROM zguide JOIN zcity ON zcity.zguide = zguide.zidmtrip WHERE zguide.zsku = ? LIMIT 1 ",
                new String[]{sku})) {
            // moveToFirst is false when no row came back. For example, a guide with two cities
            // gives true, and a sku with no guide or a guide with no cities gives false.
            return cursor != null && cursor.moveToFirst();
        }
    }
}
