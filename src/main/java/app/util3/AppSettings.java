/*
 * Holds guide-wide settings in a lazily created singleton, along with static random sources and a
 * cached bookability flag. reload clears several shared caches, reads one row of guide details
 * from the trip database and copies its values into the fields, which callers then read. When the
 * query fails or returns no row, the cleared fields stay cleared and the rest keep their earlier
 * values.
 */
package app.util3;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.SparseArray;

import com.bumptech.glide.g_2;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Random;

import app.database.TripDatabase;
import map.poi2.RegionBounds;
import app.poi2.CategoryQuery;
import app.poi2.Currency2;
import app.poi2.GuideQuery;
import app.poi2.Trip;
import app.prefs.UserPrefs;
import app.text.BPlusFormFields;
import v3.TripUtils;
import app.voyage.VoyageDao;

public final class AppSettings {

    public static final Random uptimeRandom = new Random(SystemClock.uptimeMillis());
    public static final Random random = new Random();
    public static AppSettings ourInstance = null;
    /**
     * Null until loadFlag first runs or setFlag assigns it.
     */
    public static Boolean cachedFlag;
    /** Whether the add-POI form was last opened on an existing POI. */
    public static boolean editingPoi;
    /** When set, a new place is not checked against existing places of the same name. */
    public boolean skipDuplicateCheck;
    public final SparseArray sparseCache = new SparseArray();
    public Currency2 dbCurrency;
    public RegionBounds currencyInfo;
    public boolean hasStName;
    public boolean hasAccommodation;
    public boolean hasGenius;
    public boolean flagFromDevice;
    public String defaultLanguage;
    /**
     * Used until a reload finds a guide row.
     */
    public int maxDistance = 1000;
    public Currency2 localCurrency;
    public NumberFormat priceFormat;
    public NumberFormat localPriceFormat;

    public AppSettings(Context context) {
        flagFromDevice = UserPrefs.isMetricDistanceUnit(context);
    }

    public static String getLanguage(Context context) {
        return AppUtils.nonNullOr(getInstance(context).defaultLanguage, "en");
    }

    /**
     * Only the context of the first call builds the instance; later contexts are ignored.
     */
    public static AppSettings getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AppSettings(context);
        }
        return ourInstance;
    }

    public static boolean loadFlag(Context context) {
        if (cachedFlag == null) {
            // Checks trip id -1 once; the Boolean then holds until setFlag replaces it.
            cachedFlag = VoyageDao.isTripBookable(-1, TripDatabase.getInstance(context));
        }
        return cachedFlag;
    }

    public static boolean setFlag(boolean b) {
        // Returns the value just assigned.
        return cachedFlag = b;
    }

    public final void reload(Context context) {

        BPlusFormFields.getInstance().setEnabled(false);
        Trip.current = null;
        // These caches are emptied before the query, so they stay empty even if the query fails.
        sparseCache.clear();
        HashMap cachedMap = TripUtils.cachedMap;
        if (cachedMap != null) {
            cachedMap.clear();
            TripUtils.cachedMap = null;
        }
        dbCurrency = null;
        currencyInfo = null;
        hasStName = false;

        TripDatabase tripDatabase = TripDatabase.getInstance(context);

        GuideQuery guideQuery = null;
        // The cursor is closed on every path. Any Throwable discards a half-filled guideQuery, so
        // none of the copies at the end happen.
        try (Cursor cursor = GuideQuery.queryGuideDetails(tripDatabase)) {

            if (cursor != null)
                if (cursor.moveToFirst()) {

                    guideQuery = new GuideQuery();
                    guideQuery.guideName = g_2.L("USER_NEW_LANGUAGE", cursor);
                    guideQuery.hasCityAreaFilter = (g_2.H("HAS_ACCOMMODATION", cursor) > 0);
                    // hasGenius just copies hasCityFilter, so hasStName below always equals
                    // hasCityFilter.
                    guideQuery.hasCityFilter = (g_2.H("HAS_ST_NAME", cursor) >= 1);
                    guideQuery.hasGenius = guideQuery.hasCityFilter;
                    guideQuery.arMaxDistance = g_2.H("AR_MAX_DISTANCE", cursor);
                    // A result below 1, e.g. 0, falls back to 1000, while 500 stays 500.
                    if (guideQuery.arMaxDistance < 1) {
                        guideQuery.arMaxDistance = 1000;
                    }
                    guideQuery.hasGeniusCategory = (g_2.H("HASGENIUS", cursor) == 1);
                    // Needs both the column equal to 1 and a matching category in the database.
                    if (guideQuery.hasGeniusCategory) {
                        guideQuery.hasGeniusCategory = CategoryQuery.hasGeniusCategory(tripDatabase);
                    }
                    g_2.H("PICTURE_COUNT", cursor);
                    guideQuery.guideSku = g_2.L("DEFAULT_LANG", cursor);
                    // A blank DEFAULT_LANG becomes "en".
                    if (AppUtils.isBlank(guideQuery.guideSku)) {
                        guideQuery.guideSku = "en";
                    }
                    guideQuery.localCurrency = Currency2.parse(g_2.L("LOCAL_CURRENCY", cursor));
                    guideQuery.dbCurrency = Currency2.parse(g_2.L("DB_CURRENCY", cursor));
                }
        } catch (Throwable ignored) {
            guideQuery = null;
        }

        if (guideQuery != null) {
            defaultLanguage = guideQuery.guideSku;
            hasStName = guideQuery.hasGenius && guideQuery.hasCityFilter;
            hasAccommodation = guideQuery.hasCityAreaFilter;
            maxDistance = guideQuery.arMaxDistance;
            hasGenius = guideQuery.hasGeniusCategory;
            // The USER_NEW_LANGUAGE value read into guideName is the one passed on here.
            UserPrefs.getInstance(context).setLanguage(context, guideQuery.guideName);
            Currency2 lc = guideQuery.localCurrency;
            // When the local currency does not parse to a value, the earlier currency and price
            // format are kept.
            if (lc != null) {
                localCurrency = lc;
                localPriceFormat = AppUtils.getCurrencyFormat(context, lc.name, true);
            }
            getInstance(context).dbCurrency = guideQuery.dbCurrency;
        }
    }
}
