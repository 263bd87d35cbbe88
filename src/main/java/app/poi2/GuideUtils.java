/*
 * Reads and updates the selected travel guide and the rows tied to it in the trip SQLite database,
 * through static helpers that take a database accessor. Selection lives in zguide.zisselected:
 * selectGuide clears every flag and sets one, and most readers filter on zisselected=1 or on a
 * given SKU. The scalar readers take the first row and fall back to a sentinel (-1, "", null, or
 * the current time) when the cursor is empty or a Throwable is thrown, so callers test return
 * values instead of catching errors. The two advertising readers share the "KEY_PUB_ITEM" index in
 * UserPrefs, so they advance one rotation. replaceTripNotifications snapshots
 * loadScheduleNotificationIds before and after saving, and resets the launch time stored under
 * 2002 when the set changes. The query* builders return open cursors that the caller must close.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.DatabaseUpgradeHelper;
import app.database.GuideRepository;
import app.database.MultiHandler;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.map.util.CameraHelper;
import app.notification2.ScheduleNotification;
import app.prefs.UserPrefs;
import app.state4.RunStatus;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.PrivatePrefs;
import app.util3.UserSessionManager;

import com.bumptech.glide.g_2;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.receiver.CheckInFlightBroadcastReceiver;
import com.velbevik.workers.BaseWorker;

import app.proto.TripUtils;
import map.poi2.RegionBounds;
import queries.AccommodationQueries;
import format.SqlFormatter;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * All members are static, so callers use GuideUtils.method(...) without an instance; the class is
 * declared abstract, which prevents direct instantiation.
 */
public abstract class GuideUtils extends g_2 {


    /**
     * Runs queryGuideDetails with the same flags and turns its first row into one string. For each
     * column name it appends "|" followed by what g_2.H gives for that column, so a three-column
     * row yields "|x|y|z". It returns "no-db-406" when no row matches. An exception is swallowed
     * and whatever was built before it is returned, so the result can be empty or cut short.
     */
    public static String describeGuideRow(String sku, boolean loadLanguages, boolean loadFallbackLanguage, boolean loadLegalFlags, TripDatabase db) {
        StringBuilder out = new StringBuilder();
        // The try-with-resources closes the cursor on every path, including the swallowed
        // exception.
        try (Cursor c = queryGuideDetails(sku, loadLanguages, loadFallbackLanguage, loadLegalFlags, db)) {
            // A null cursor and an empty result are handled alike; only a row that exists is
            // described.
            if (c == null || !c.moveToFirst()) out.append("no-db-406");
            else for (String column : c.getColumnNames()) out.append("|").append(g_2.H(column, c));
        } catch (Exception e) {
        }
        return out.toString();
    }

    /**
     * Returns a four-element array for the selected guide: its name made lower case with spaces
     * turned into underscores, its SKU, its id as an Integer, and the ZTRAVELTYPE of the trip-role
     * relation marked zismain=1. Returns null when no guide is selected or anything fails. A null
     * name makes toLowerCase throw, and the catch turns that into a null result.
     */
    public static Object[] getSelectedGuideInfo(TripDatabase database) {
        // The travel type is an uncorrelated scalar subquery, so it is null when no relation has
        // zismain=1 and takes the first such row when several do.
        try (Cursor cursor = database.rawQuery2(" SELECT  zguide.zname  , zguide.ZSKU  ,zguide.zidmtrip , (select ZTRAVELTYPE  FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 )  FROM zguide  WHERE zguide.zisselected=1 ", null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            // The lower-casing uses the device's default locale, so the result can differ between
            // locales (for example, Turkish maps "I" to a dotless i). "New York" becomes
            // "new_york" under an English locale.
            return new Object[]{cursor.getString(0).toLowerCase(Locale.getDefault()).replace(" ", "_"), cursor.getString(1), cursor.getInt(2), cursor.getString(3)};
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Picks one advertising picture for the selected guide: pictures of active, non-hidden POIs
     * whose subject is of type 'advertising' and belongs to the guide's subject configuration,
     * ordered by picture id. Each call returns the next row in that order and wraps to the first.
     * The result is name, POI SKU, picture, POI name, the "ZA_ZIDMTRIP" value and resolution,
     * taken from positions 0 to 3 and 5 of PoiSqlQueries.pictureLookupColumns plus one column read
     * by name. Returns null on any failure.
     */
    public static String[] getAdvertisingPictureRow(DatabaseAccessor db) {
        try (Cursor cursor = db.queryTable("zpicture", " left join zguide ON zguide.zisselected=1  LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP=ZPICTURE.ZPOI  left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ", PoiSqlQueries.pictureLookupColumns, "ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0  AND zsubject.ztype= 'advertising'", null, "zpicture.zidmtrip asc")) {
            Context context = db.context;
            // Rotates through the advertising rows, one further on each call
            int currentIndex = UserPrefs.getInstance(context).getInt(-1, "KEY_PUB_ITEM");
            // A stored -1 means no earlier call and starts at 0; otherwise the stored index is
            // incremented and wrapped. With 3 rows, stored 0 gives 1 and stored 2 gives 3, which
            // is not below 3, so it wraps to 0. The increment only runs when the first test is
            // false, because || short-circuits. With no rows the index is 0, the loop below never
            // assigns, and every element of the result is null.
            int index = currentIndex == -1 || ++currentIndex >= cursor.getCount() ? 0 : currentIndex;
            int cursorIndex = 0;
            String name = null;
            String poiSku = null;
            String picture = null;
            String poiName = null;
            String zcomment2 = null;
            String resolution = null;
            // Each row is copied into the locals before the index test, so on break they hold
            // exactly the target row. Because the index has been wrapped into range, the loop
            // normally stops at the target rather than at the end.
            while (cursor != null && cursor.moveToNext()) {
                name = cursor.getString(0);
                poiSku = cursor.getString(1);
                picture = cursor.getString(2);
                poiName = cursor.getString(3);
                zcomment2 = g_2.L("ZA_ZIDMTRIP", cursor);
                resolution = cursor.getString(5);
                if (cursorIndex == index) {
                    break;
                }
                cursorIndex++;
            }
            // Saves the index that was just returned, so the next call from either advertising
            // reader continues from there.
            UserPrefs.getInstance(context).putInt(index, "KEY_PUB_ITEM");
            return new String[]{name, poiSku, picture, poiName, zcomment2, resolution};
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Same rotation as getAdvertisingPictureRow, restricted to pictures whose ZLANGUAGE equals a
     * resolved language code. If a user-language row (ZUSERLANGUAGE=1) has a code listed in the
     * selected guide's language configuration, that language is used. Otherwise the guide
     * configuration's default language is used; when that default item has no language, the
     * default of the first 'app' guide's configuration is taken instead. When nothing matches, or
     * the query fails, it falls back to getAdvertisingPictureRow.
     */
    public static String[] getPublishedItemRow(TripDatabase db) {
        try (Cursor cursor = db.queryTable("zpicture", " left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP>0 and ZPOI.ZIDMTRIP=ZPICTURE.ZPOI  left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ", PoiSqlQueries.pictureLookupColumns, "zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf AND zsubject.ztype= 'advertising' AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN  = 0  AND zpicture.ZLANGUAGE=LANGUAGE.ZCODE ", null, "zpicture.zidmtrip asc")) {
            Context context = db.context;
            // Reads the same "KEY_PUB_ITEM" counter as getAdvertisingPictureRow, with the same
            // wrap rule: stored -1 gives 0, and otherwise the next index modulo the row count.
            int currentIndex = UserPrefs.getInstance(context).getInt(-1, "KEY_PUB_ITEM");
            int index = currentIndex == -1 || ++currentIndex >= cursor.getCount() ? 0 : currentIndex;
            int cursorIndex = 0;
            String name = null;
            String poiSku = null;
            String picture = null;
            String poiName = null;
            String zcomment2 = null;
            String resolution = null;
            // As in the language-agnostic reader, the locals end holding the row at the target
            // index.
            while (cursor != null && cursor.moveToNext()) {
                name = cursor.getString(0);
                poiSku = cursor.getString(1);
                picture = cursor.getString(2);
                poiName = cursor.getString(3);
                zcomment2 = g_2.L("ZA_ZIDMTRIP", cursor);
                resolution = cursor.getString(5);
                if (cursorIndex == index) {
                    break;
                }
                cursorIndex++;
            }
            // Both name and SKU blank covers an empty result, where the loop never ran. The
            // counter has not been written yet, so the fallback computes its own next index from
            // the same stored value and the rotation advances once per call, not twice.
            if (AppUtils.isBlank(name) && AppUtils.isBlank(poiSku)) {
                return getAdvertisingPictureRow(db);
            }
            // Stores the index only on the language-matched path; the fallback stores its own.
            UserPrefs.getInstance(context).putInt(index, "KEY_PUB_ITEM");
            return new String[]{name, poiSku, picture, poiName, zcomment2, resolution};
        } catch (Throwable ignored) {
            // A query or cursor failure also goes to the language-agnostic reader, which returns
            // null if it fails too.
            return getAdvertisingPictureRow(db);
        }
    }

    /**
     * Id of the city row of the selected guide whose zregiontype equals the value given by
     * DatabaseAccessor.regionTypeSubquery("city"). Returns -1 when no guide is selected, there is
     * no such city, or the query fails. When several rows match, the first row returned wins.
     */
    public static int getSelectedCityId(DatabaseAccessor database) {
        try (Cursor cursor = database.rawQuery2(" SELECT zcity.ZIDMTRIP  FROM zguide  left join zcity on zcity.zguide=zguide.zidmtrip  WHERE  zguide.zisselected=1  AND zcity.zregiontype=" + DatabaseAccessor.regionTypeSubquery("city"), null)) {
            if (cursor == null || !cursor.moveToFirst()) return -1;
            return cursor.getInt(0);
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * SKU of the selected guide. The database value passes through AppUtils.nonNullOr with "" as
     * the alternative, and "" is returned when nothing is selected or the query fails.
     * isNoGuideSku treats that "" as "no guide".
     */
    public static String getSelectedGuideSku(DatabaseAccessor database) {
        try (Cursor cursor = database.rawQuery2(" SELECT ZSKU  FROM zguide  WHERE  zguide.zisselected=1 ", null)) {
            if (cursor == null || !cursor.moveToFirst()) return "";
            else return AppUtils.nonNullOr(cursor.getString(0), "");
        } catch (Throwable ignored) {
            return "";
        }
    }


    /**
     * Builds a ChatUrlBuilder from the first row of queryGuideBounds: the bounding-box centre
     * latitude and longitude, the guide SKU, and the translated name or plain zname as
     * destination. Returns null when no guide is selected or reading fails. Because the bounding
     * box is LEFT JOINed, a guide without a box still yields a builder, with the centre read from
     * null columns.
     */
    public static ChatUrlBuilder getSelectedGuideBounds(TripDatabase database) {
        try (Cursor cursor = queryGuideBounds(database)) {
            // On a fresh cursor moveToNext lands on the first row, the same as moveToFirst.
            if (cursor == null || !cursor.moveToNext()) return null;
            ChatUrlBuilder builder = new ChatUrlBuilder();
            // These alias strings must match the "as" names written in queryGuideBounds exactly;
            // renaming one side makes the read miss the column.
            final String bbCenterLatInGuideQuery = "ZBOUNDINGBOX_ZCENTERLATITUDE";
            builder.latitude = g_2.E(bbCenterLatInGuideQuery, cursor);
            final String bbCenterLonInGuideQuery = "ZBOUNDINGBOX_ZCENTERLONGITUDE";
            builder.longitude = g_2.E(bbCenterLonInGuideQuery, cursor);
            final String zsku = "ZGUIDE_zsku";
            builder.guideSku = g_2.L(zsku, cursor);
            final String zname = "ZGUIDE_ZNAME";
            builder.destination = g_2.L(zname, cursor);
            return builder;
        } catch (Exception er) {
            return null;
        }
    }

    /**
     * The ids of the schedule notifications tied to the trip, ascending and comma-separated; ""
     * when there are none. replaceTripNotifications compares the list before and after a sync.
     */
    public static String loadScheduleNotificationIds(int tripId, DatabaseAccessor db) {
        // Duplicate relation rows are kept, so two rows for notification 3 and one for 7 give
        // "3,3,7". A failure part-way returns the ids read so far, which can make the before and
        // after snapshots differ.
        StringBuilder ids = new StringBuilder();
        try (Cursor cursor = db.rawQuery2("select ZSCHEDULENOTIFICATION from ZSCHEDULENOTIFICATIONRELATION where ZVOYAGEID=? order by ZSCHEDULENOTIFICATION",
                new String[]{String.valueOf(tripId)})) {
            while (cursor != null && cursor.moveToNext()) {
                // The comma goes in before every id but the first, so one row gives "5" with no
                // separators.
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(cursor.getLong(0));
            }
        } catch (Exception ignored) {
        }
        return ids.toString();
    }

    /**
     * Replaces the trip's schedule-notification links with the given JSON array. It snapshots the
     * current ids, deletes the trip's relation rows, and saves each parsed ScheduleNotification
     * stamped with the user's share id as type and the trip id as voyageId. It then resets the
     * launch time stored under 2002 to -1 if any notification is newer than that time or the id
     * list changed. Items that fail to parse or save are skipped. The loop stops early when
     * runStatus stops running.
     */
    public static void replaceTripNotifications(int tripId, org.json.JSONArray scheduleNotifications, RunStatus runStatus, Context context) {
        int shareId = UserSessionManager.getShareId(context);
        TripDatabase tripDatabase = TripDatabase.getInstance(context);
        // Read before any writes, so the newer-than test below compares against the value as it
        // stood at entry.
        long launchTime = PrivatePrefs.getLaunchTime(2002, context);
        // Must run before the delete below; afterwards the trip has no relation rows left to
        // compare against.
        String previousIds = loadScheduleNotificationIds(tripId, tripDatabase);
        // Every relation row for the trip is removed first, so after this method only links
        // written while saving the new array remain.
        tripDatabase.removeRows("ZSCHEDULENOTIFICATIONRELATION", " zvoyageid =" + tripId, null);
        if (AppUtils.isJsonArrayEmpty(scheduleNotifications)) {
            // With an empty array the launch time is reset only if links existed before: a
            // previous "4,9" gives -1, while a previous "" leaves it unchanged. Both branches
            // return without calling clearAll.
            if (!AppUtils.isBlank(previousIds)) {
                PrivatePrefs.setLaunchTime(2002, -1L, context);
                return;
            }
            return;
        }
        boolean requestRefresh = false;
        // runStatus is checked before each item. A stop part-way leaves the items saved so far and
        // still runs the clearAll and comparison below.
        for (int i = 0; i < scheduleNotifications.length() && runStatus.isRunning(); i++) {
            try {
                org.json.JSONObject object = scheduleNotifications.optJSONObject(i);
                if (object != null) {
                    // The JSONObject is turned back into text and mapped by the shared
                    // GuideRepository.mapper, so the ScheduleNotification field names must match
                    // the JSON keys.
                    ScheduleNotification notification = GuideRepository.mapper.readValue(object.toString(), ScheduleNotification.class);
                    notification.type = shareId;
                    notification.voyageId = tripId;
                    GuideRepository.getInstance(context).saveSafely(notification, false);
                    // The value minLocal picks from created_at and updated_at is converted to
                    // epoch seconds and compared with launchTime. With a converted value of 1000
                    // and a launch time of 900 the flag becomes true, and |= keeps it true for the
                    // remaining items.
                    requestRefresh |= app.dispatch3.AppUtils.toEpochSeconds(app.dispatch3.AppUtils.minLocal(notification.created_at, notification.updated_at)) > launchTime;
                }
            } catch (Exception error) {
            }
        }
        try {
            // Runs after every item has been handled, even when the loop ended early; a failure
            // here also skips the comparison below.
            GuideRepository.getInstance(context).clearAll();
            // The second snapshot reads whatever relation rows exist after the saves. "3,7"
            // against "3,7,8" differs and triggers the reset. equalsIgnoreCase acts like equals on
            // these digit-and-comma strings.
            if (requestRefresh || !previousIds.equalsIgnoreCase(loadScheduleNotificationIds(tripId, tripDatabase))) {
                PrivatePrefs.setLaunchTime(2002, -1L, context);
            }
        } catch (Exception error) {
        }
    }

    /**
     * Applies applyMainTrip inside one database transaction. If it throws,
     * setTransactionSuccessful is skipped and endTransaction in finally closes the transaction
     * without marking it successful. The exception itself is swallowed.
     */
    public static void updateTripSelection(String guideSku, int tripId, int mainDestinationId, int currentDay, boolean skipMainFlags, DatabaseAccessor database) {
        // Trip.current is cleared before the write starts, even when the transaction later fails.
        Trip.current = null;
        try {
            database.beginTransaction2();
            applyMainTrip(guideSku, tripId, mainDestinationId, currentDay, skipMainFlags, database);
            database.setTransactionSuccessful();
        } catch (Exception error) {
        } finally {
            database.endTransaction();
        }
    }

    /**
     * True for null, blank or the placeholder "ghost_city" in any letter case, so "GHOST_CITY"
     * also counts. The destination branch of queryScheduleNotifications filters out the same
     * placeholder.
     */
    public static boolean isNoGuideSku(String guideSku) {
        return AppUtils.isBlank(guideSku) || "ghost_city".equalsIgnoreCase(guideSku);
    }

    /**
     * A failed query also reports no guide, because getSelectedGuideSku then returns "".
     */
    public static boolean hasNoSelectedGuide(DatabaseAccessor database) {
        return isNoGuideSku(getSelectedGuideSku(database));
    }

    /**
     * True only when every column of queryGuideDetails' first row gives 1 through g_2.H. The first
     * other value returns false at once. No row, or an exception, also gives false.
     * HAS_SOURCE_CONF is always selected, so at least that flag is checked even with every
     * retrieve flag off.
     */
    public static boolean hasAllFlagsSet(String sku, boolean loadLanguages, boolean loadFallbackLanguage, boolean loadLegalFlags, TripDatabase db) {
        try (Cursor cursor = queryGuideDetails(sku, loadLanguages, loadFallbackLanguage, loadLegalFlags, db)) {
            if (cursor != null && cursor.moveToFirst()) {
                boolean result = true;
                for (String column : cursor.getColumnNames()) {
                    // result can only turn false here, and that returns immediately, so reaching
                    // the end means every column passed.
                    result &= g_2.H(column, cursor) == 1;
                    if (!result) return false;
                }
                return result;
            } else return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clears every selected flag first, so a blank or "ghost_city" SKU leaves no guide selected.
     * Otherwise each zguide row with the SKU, bound as an argument, becomes selected.
     */
    public static void selectGuide(String sku, DatabaseAccessor database) {
        database.executeSqlSafely(" update zguide set zisselected=0 WHERE zisselected=1 ", null);
        if (!isNoGuideSku(sku)) database.executeSqlSafely(" update zguide set zisselected=1 WHERE zsku= ? ", new String[]{sku});
    }

    /**
     * Stores the given millisecond value in ZUSERUPDATE for the guide with this SKU. The SKU is
     * bound through String.valueOf, so a null SKU becomes the text "null".
     */
    public static void updateUserUpdateTime(long updateTimeMillis, String guideSku, TripDatabase base) {
        base.executeSqlSafely(" update zguide set ZUSERUPDATE=" + updateTimeMillis + " WHERE zsku=?", new String[]{String.valueOf(guideSku)});
    }

    /**
     * Selects the guide and, unless skipMainFlags is set, moves the "main" trip marker. Every
     * ztrip loses zismain. When tripId is positive, one trip is marked main with its current day,
     * and the current destination on trip-role relations is reset and then set on the main
     * relation. With tripId zero or negative no trip stays main. In every case, if CameraHelper
     * finds no current bounding box, RegionBounds.resetMainCities(false, ...) is called.
     */
    public static void applyMainTrip(String guideSku, int tripId, int mainDestinationId, int currentDay, boolean skipMainFlags, DatabaseAccessor database) {
        selectGuide(guideSku, database);
        if (!skipMainFlags) {
            // Runs before the new main trip is chosen, so at most the rows matched below end with
            // zismain=1.
            database.executeSqlSafely(" update ztrip set zismain=0 WHERE zismain=1 ", null);
            ContentValues values = new ContentValues();
            if (tripId > 0) {
                int localId = -1;
                // Looks up the voyage's ZMAINTRIP. localId stays -1 when the voyage is missing or
                // the lookup fails.
                try (Cursor cursor = database.rawQuery2(" SELECT ZMAINTRIP  FROM ZVOYAGE  WHERE  zvoyage.zidmtrip= " + tripId, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        localId = cursor.getInt(0);
                    }
                } catch (Throwable e) {
                }
                values.put("zismain", "1");
                // The day number is clamped to at least 1: 0 or -3 store 1, and 4 stores 4.
                values.put("ZCURRENTDAYNUMBER", Math.max(1, currentDay));
                // A positive ZMAINTRIP wins: 12 selects ZIDSHARE=12, and a missing or zero value
                // falls back to mainDestinationId. ZIDSHARE>0 means a fallback id of zero or less
                // matches no trip.
                String selection = ("   ZIDSHARE>0 and ZIDSHARE=" + (localId <= 0 ? mainDestinationId : localId));
                // updateRows skips empty values and reports a failure through handleError.
                database.updateRows("ztrip", selection, values, null);
                // Resetting every relation first and then setting the main one leaves only
                // zismain=1 relations carrying a destination id. Reversing the two statements
                // would wipe the new value.
                database.executeSqlSafely(" update ZTI_TRIPROLE_RELATION set ZCURRENT_DESTINATIONID=-1 WHERE ZCURRENT_DESTINATIONID!=-1 ", null);
                database.executeSqlSafely(" update ZTI_TRIPROLE_RELATION set ZCURRENT_DESTINATIONID=" + mainDestinationId + " WHERE zismain=1 ", null);
            }
        }
        // Reached even when skipMainFlags is true, so guide selection alone can trigger the reset
        // of main cities.
        if (CameraHelper.queryCurrentBoundingBox(database) == null) {
            RegionBounds.resetMainCities(false, database);
        }
    }

    /**
     * Deletes the downloaded content of one guide: download records, and the pictures, POIs,
     * station names and street names of its city, plus its articles. sku is inserted verbatim
     * inside in ( ), so it must already be SQL literal text such as 'paris' or 'paris','rome'.
     * Each city or guide subquery ends in limit 1, so with several SKUs these deletes reach one
     * city or guide while ZDATADOWNLOAD loses rows for every listed SKU.
     */
    public static void deleteGuideContent(String sku, DatabaseAccessor database) {
        database.executeSqlArgs(" delete FROM ZDATADOWNLOAD WHERE zsku in ( " + sku + ")", null);
        // Must run before the zpoi delete: it finds pictures through zpoi rows, and once those are
        // gone the subquery matches nothing.
        database.executeSqlArgs(" delete FROM zpicture WHERE zpoi in (  select zidmtrip  from zpoi  where zcity = ( SELECT zcity.zidmtrip FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE zguide.zsku  in ( " + sku + ") limit 1 ))", null);
        database.executeSqlArgs(" delete FROM zpoi  WHERE zcity = (  SELECT  zcity.zidmtrip  FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE  zguide.zsku in ( " + sku + ") limit 1  ) ", null);
        database.executeSqlArgs(" delete FROM ZSTATIONNAME  WHERE zcity = (  SELECT zcity.zidmtrip  FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE zguide.zsku in ( " + sku + ") limit 1  ) ", null);
        database.executeSqlArgs(" delete FROM ZSTREETNAME  WHERE zcity = ( SELECT zcity.zidmtrip  FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE zguide.zsku in ( " + sku + ") limit 1  ) ", null);
        database.executeSqlArgs(" delete FROM ZARTICLE  WHERE zguide = ( SELECT zguide.zidmtrip  FROM zguide  WHERE zguide.zsku in ( " + sku + ") limit 1  ) ", null);
    }

    /**
     * Removes rows that point at a POI id with no zpoi row, found by a LEFT JOIN to zpoi where
     * ZPOI.Z_PK is null. It then removes source rows whose picture, description or review has
     * gone. Only positive foreign ids are considered, so rows with a zero or negative id are kept.
     */
    public static void deleteOrphanedPoiRows(DatabaseAccessor database) {
        database.executeSqlArgs(" DELETE FROM ZDESCRIPTION  WHERE zdescription.zpoi>0 AND zdescription.rowid in ( SELECT ZDESCRIPTION.rowid  FROM ZDESCRIPTION  LEFT JOIN zpoi ON zpoi.zidmtrip=zdescription.zpoi  WHERE zdescription.zpoi>0 AND ZPOI.Z_PK is null) ", null);
        database.executeSqlArgs(" DELETE FROM ZMODELTAG  WHERE ZMODELTAG.zmodelid>0 AND ZMODELTAG.zmodeltype ='poi' AND zidmtrip in (SELECT ZMODELTAG.ZIDMTRIP FROM ZMODELTAG  LEFT JOIN zpoi ON zpoi.zidmtrip=ZMODELTAG.zmodelid  WHERE ZMODELTAG.zmodelid>0 AND zmodeltype ='poi' AND ZPOI.Z_PK is null)", null);
        database.executeSqlArgs(" DELETE FROM ZOPERATIONHOURS  WHERE ZOPERATIONHOURS.zpoi>0 AND ZOPERATIONHOURS.zidmtrip in (SELECT ZOPERATIONHOURS.zidmtrip FROM ZOPERATIONHOURS  LEFT JOIN zpoi ON zpoi.zidmtrip=ZOPERATIONHOURS.zpoi  WHERE ZOPERATIONHOURS.zpoi>0 AND ZPOI.Z_PK is null)", null);
        database.executeSqlArgs(" DELETE FROM ZPICTURE  WHERE ZPICTURE.zpoi>0 AND ZPICTURE.zidmtrip in (SELECT ZPICTURE.zidmtrip FROM ZPICTURE  LEFT JOIN zpoi ON zpoi.zidmtrip=ZPICTURE.zpoi  WHERE ZPICTURE.zpoi>0 AND ZPOI.Z_PK is null) ", null);
        database.executeSqlArgs(" DELETE FROM ZPOIPRICECATEGORY  WHERE ZPOIPRICECATEGORY.zpoi>0 AND ZPOIPRICECATEGORY.zidmtrip in (SELECT ZPOIPRICECATEGORY.zidmtrip FROM ZPOIPRICECATEGORY  LEFT JOIN zpoi ON zpoi.zidmtrip=ZPOIPRICECATEGORY.zpoi  WHERE ZPOIPRICECATEGORY.zpoi>0 AND ZPOI.Z_PK is null) ", null);
        // Relations are checked on both ends; this statement handles ZFROMPOI and the next ztopoi,
        // so a relation is removed when either POI is missing.
        database.executeSqlArgs(" DELETE FROM ZPOIRELATION  WHERE ZPOIRELATION.ZFROMPOI>0 AND ZPOIRELATION.zidmtrip in (SELECT ZPOIRELATION.zidmtrip FROM ZPOIRELATION  LEFT JOIN zpoi ON zpoi.zidmtrip=ZPOIRELATION.ZFROMPOI  WHERE ZPOIRELATION.ZFROMPOI>0 AND ZPOI.Z_PK is null)", null);
        database.executeSqlArgs(" DELETE FROM ZPOIRELATION  WHERE ZPOIRELATION.ztopoi>0 AND ZPOIRELATION.zidmtrip in ( SELECT ZPOIRELATION.zidmtrip FROM ZPOIRELATION  LEFT JOIN zpoi ON zpoi.zidmtrip=ZPOIRELATION.ztopoi  WHERE ZPOIRELATION.ztopoi>0 AND ZPOI.Z_PK is null) ", null);
        database.executeSqlArgs(" DELETE FROM ZREVIEW  WHERE ZREVIEW.zpoi>0 AND ZREVIEW.zidmtrip in ( SELECT ZREVIEW.zidmtrip FROM ZREVIEW  LEFT JOIN zpoi ON zpoi.zidmtrip=ZREVIEW.zpoi WHERE ZREVIEW.zpoi>0 AND ZPOI.Z_PK is null)", null);
        database.executeSqlArgs(" DELETE FROM ZSOURCE  WHERE ZSOURCE.zmodelid>0 AND ZSOURCE.zmodeltype ='poi' AND ZSOURCE.zidmtrip in (SELECT ZSOURCE.ZIDMTRIP FROM ZSOURCE  LEFT JOIN zpoi ON zpoi.zidmtrip=ZSOURCE.zmodelid  WHERE ZSOURCE.zmodelid>0 AND zmodeltype ='poi' AND ZPOI.Z_PK is null) ", null);
        // Runs after the ZPICTURE delete, so sources of pictures removed a few statements earlier
        // are caught in the same pass. The description and review source deletes below depend on
        // the same order.
        database.executeSqlArgs("DELETE FROM ZSOURCE WHERE  ZSOURCE.zmodelid>0 AND ZSOURCE.zmodeltype ='picture' AND zidmtrip in ( SELECT ZSOURCE.ZIDMTRIP FROM ZSOURCE LEFT JOIN zpicture ON zpicture.zidmtrip=ZSOURCE.zmodelid  WHERE ZSOURCE.zmodelid>0 AND zmodeltype ='picture' AND zpicture.rowid is null)", null);
        database.executeSqlArgs(" DELETE FROM ZSOURCE  WHERE zmodelid>0 AND zmodeltype ='description' AND zidmtrip in ( SELECT ZSOURCE.ZIDMTRIP FROM ZSOURCE  LEFT JOIN zdescription ON zdescription.zidmtrip=ZSOURCE.zmodelid  WHERE ZSOURCE.zmodelid>0 AND zmodeltype ='description' AND zdescription.rowid is null)", null);
        database.executeSqlArgs(" DELETE FROM ZSOURCE  WHERE zmodelid>0 AND zmodeltype ='review' AND zidmtrip in ( SELECT ZSOURCE.ZIDMTRIP FROM ZSOURCE  LEFT JOIN zreview ON zreview.zidmtrip=ZSOURCE.zmodelid  WHERE ZSOURCE.zmodelid>0 AND zmodeltype ='review' AND zreview.rowid is null) ", null);
        // Translations are matched on zmodeltype 'poi' only; translations of other model types are
        // untouched.
        database.executeSqlArgs(" DELETE FROM ZTRANSLATION  WHERE ZTRANSLATION.zmodelid>0 AND ZTRANSLATION.zmodeltype ='poi' AND zidmtrip in ( SELECT ZTRANSLATION.ZIDMTRIP FROM ZTRANSLATION  LEFT JOIN zpoi ON zpoi.zidmtrip=ZTRANSLATION.zmodelid  WHERE ZTRANSLATION.zmodelid>0 AND zmodeltype ='poi' AND ZPOI.Z_PK is null) ", null);
    }

    /**
     * Deletes the guides given by sku, which like deleteGuideContent must be quoted SQL literal
     * text such as 'paris','rome'. It also removes empty-SKU download records and sets the created
     * and updated timestamps of matching trips to -1. Finally it drops cities whose guide is gone
     * and then cities whose parent region is gone.
     */
    public static void deleteGuide(String sku, DatabaseAccessor database) {
        database.executeSqlArgs(" delete FROM zguide  WHERE zsku in ( " + sku + ")", null);
        // Matches only rows whose zsku is the empty string, and only when no zguide row has an
        // empty SKU.
        database.executeSqlArgs(" delete FROM ZDATADOWNLOAD  WHERE   ZDATADOWNLOAD.zsku = ''  AND ZDATADOWNLOAD.zsku not in (SELECT zguide.zsku FROM zguide  )", null);
        // Trips are matched through ZTI_DESTINATION.zguidesku rather than zguide, so this still
        // finds them after the guide rows were deleted above.
        database.executeSqlArgs("update ztrip set zcreatedat=-1,zupdatedat=-1  WHERE  zidshare in ( SELECT ZID FROM ZTI_DESTINATION WHERE zguidesku in ( " + sku + "))", null);
        // Must follow the zguide delete, because it keeps only cities whose guide id still exists.
        // The parent-region delete must follow this one to catch children of the cities removed
        // here.
        database.executeSqlArgs(" delete from zcity  where zguide>0  and zguide not in (select zidmtrip from zguide) ", null);
        database.executeSqlArgs(" delete from zcity  where  zparentregion >0 and zparentregion not in (select zidmtrip from zcity) ", null);
    }

    /**
     * In one transaction, handles each voyage id that ZNOTIFICATION references but zvoyage no
     * longer has. For each one it clears the scheduled notifications, reschedules reminders and
     * drops the schedule-notification relations. It then deletes expired notifications and those
     * of missing voyages. A stopped worker ends the loop, skips the bulk delete and leaves the
     * transaction unmarked. An exception is swallowed, and if the worker is still running, finally
     * marks the work done so far as successful.
     */
    public static void cleanupStaleNotifications(BaseWorker worker, TripDatabase tripDatabase) {
        // group by ZVOYAGEID yields one row per missing voyage, so each voyage's scheduled
        // notifications and reminders are handled once.
        try (Cursor cursor = tripDatabase.rawQuery2("select  ZNOTIFICATION.ZSKU as ZNOTIFICATION_ZSKU ,ZNOTIFICATION.ZVOYAGEID as ZNOTIFICATION_ZVOYAGEID  from ZNOTIFICATION  where  ZVOYAGEID not in(  select zvoyage.zidmtrip from zvoyage ) group by  ZNOTIFICATION.ZVOYAGEID ", null)) {
            Context context = tripDatabase.context;
            // The cursor query above runs before the transaction begins; only the writes below
            // fall inside it.
            tripDatabase.beginTransaction2();
            while (cursor != null && cursor.moveToNext() && worker.isRunning()) {
                int voyageId = g_2.H("ZNOTIFICATION_ZVOYAGEID", cursor);
                v3.TripUtils.clearScheduledNotifications(voyageId, context);
                CheckInFlightBroadcastReceiver.rescheduleReminders(voyageId, context);
                tripDatabase.removeRows("ZSCHEDULENOTIFICATIONRELATION", " zvoyageid =" + voyageId, null);
            }
            if (worker.isRunning()) {
                // A row goes when the later of its start and end validity is before now in epoch
                // seconds. Start 100, end 200 and now 250 give max 200, which is below 250, so the
                // row is deleted. Rows of missing voyages go regardless of dates.
                tripDatabase.removeRows("ZNOTIFICATION", " max(ZNOTIFICATION.ZSTARTDATEVALIDITY, ZNOTIFICATION.ZENDDATEVALIDITY) < " + app.dispatch3.AppUtils.currentEpochSeconds() + " or zvoyageid not in(select zvoyage.zidmtrip from zvoyage)", null);
            }
        } catch (Exception err) {
        } finally {
            // Success is marked only while the worker still runs; endTransaction is always called.
            if (worker.isRunning()) {
                tripDatabase.setTransactionSuccessful();
            }
            tripDatabase.endTransaction();
        }
    }

    /**
     * Maps each guide SKU to {status, progress}. A status of zero or below is stored as 1: 0
     * becomes 1 and 3 stays 3. When SKUs repeat, the later row overwrites the earlier. A failure
     * returns the entries read so far.
     */
    public static HashMap<String, Integer[]> getGuideDownloadStatuses(TripDatabase tripDatabase) {
        HashMap<String, Integer[]> statusMap = new HashMap<>();
        try (Cursor cursor = tripDatabase.rawQuery2(" select zguide.ZDOWNLOADSTATUS as ZGUIDE_ZDOWNLOADSTATUS, zguide.zsku as ZGUIDE_zsku,  zguide.ZDOWNLOADPROGRESS as ZGUIDE_ZDOWNLOADPROGRESS from zguide ", null)) {
            while (cursor != null && cursor.moveToNext()) {
                int downloadStatus = g_2.H("ZGUIDE_ZDOWNLOADSTATUS", cursor);
                String zsku = g_2.L("ZGUIDE_zsku", cursor);
                statusMap.put(zsku, new Integer[]{downloadStatus > 0 ? downloadStatus : 1, g_2.H("ZGUIDE_ZDOWNLOADPROGRESS", cursor)});
            }
        } catch (Throwable e) {
        }
        return statusMap;
    }

    /**
     * Language codes of the 'app' guide's language configuration, distinct and ordered by
     * zposition, keeping only en, fr and it. With configured codes de, fr, en in that position
     * order the result is [fr, en]. Returns an empty list when nothing matches or the query fails.
     */
    public static ArrayList<String> getAppLanguageCodes(DatabaseAccessor database) {
        ArrayList<String> result = new ArrayList<>();
        try (Cursor c1 = database.rawQuery2(" select distinct zlanguage.zcode from zguide left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF  left join ZLANGUAGE on ZLANGUAGE.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  where  zguide.zguidetype='app'  and zlanguage.zcode !='' order by zlanguage.zposition  ", null)) {
            // Wrapped in a new ArrayList so the list is independent of the array produced by
            // split; "en,fr,it" splits into three codes.
            ArrayList<String> basicLanguages = new ArrayList<>(Arrays.asList("en,fr,it".split(",")));
            while (c1 != null && c1.moveToNext()) {
                String langCode = c1.getString(0);
                // Codes outside the three are skipped, not added, so the result keeps the database
                // order of those that remain.
                if (!basicLanguages.contains(langCode)) continue;
                result.add(langCode);
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Chooses a map-package SKU for what the user is viewing. With no selected guide SKU it
     * derives one from the main trip's current destination and returns "" if none is found. With a
     * selected guide it returns the first zcity.ZSKU of that guide, which can be null when the
     * guide has no city row. null is also returned on no row or failure. A "ghost_city" SKU is not
     * blank, so it takes the second path.
     */
    public static String getCurrentDestinationSku(Context context) {
        TripDatabase database = TripDatabase.getInstance(context);
        String currentGuideSku = getSelectedGuideSku(database);
        if (AppUtils.isBlank(currentGuideSku)) {
            // Prefers the destination's non-empty ZMLPKG. Otherwise it takes the SKU of the
            // non-airport map box that contains the destination and whose centre is nearest by
            // summed degree differences. A destination at 48.8, 2.3 and a box spanning 48–50 by
            // 2–3 (centre 49, 2.5) scores 0.2 + 0.2 = 0.4, and the lowest score wins. Rows whose
            // resulting SKU is empty are filtered out.
            try (Cursor cursor = database.rawQuery2("select distinct  coalesce(NULLIF(ZTI_DESTINATION.ZMLPKG,''), ( select ZSKU from ZMAPMETADATA  LEFT JOIN ZTI_DESTINATION DEST ON DEST.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE   ZMAPMETADATA.ZMINLATITUDE <= DEST.ZLATITUDE     AND ZMAPMETADATA.ZMAXLATITUDE >= DEST.ZLATITUDE     AND ZMAPMETADATA.ZMINLONGITUDE <= DEST.ZLONGITUDE     AND ZMAPMETADATA.ZMAXLONGITUDE >= DEST.ZLONGITUDE  AND ZISAIRPORT = 0   order by  (ABS(DEST.ZLATITUDE - ((ZMAXLATITUDE + ZMINLATITUDE) / 2)) + ABS(DEST.ZLONGITUDE - ((ZMAXLONGITUDE + ZMINLONGITUDE) / 2))) limit 1 )  )  as  ZMMD_ZSKU FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                    + DatabaseAccessor.joinTripRoleRelation(ItemType.DESTINATION)
                    + " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  AND ZTI_DESTINATION.zid = ZTI_TRIPROLE_RELATION.ZCURRENT_DESTINATIONID AND ifnull(ZMMD_ZSKU,'') != '' ", null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception error) {
            }
            return "";
        }
        // Fetches the same TripDatabase accessor again; the variable already holds an instance
        // from the first call.
        database = TripDatabase.getInstance(context);
        try (Cursor cursor = database.rawQuery2(" SELECT zcity.ZSKU,zguide.ZSKU  FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE zguide.ZSKU=?", new String[]{currentGuideSku})) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns an open cursor, which the caller must close, with one column for the selected guide:
     * the translation name and zguide.zname passed to SqlFormatter.appendCoalesced in that order.
     * The translation join uses the language code from UserPrefs.
     */
    public static Cursor queryGuideNames(DatabaseAccessor database) {
        StringBuilder builder = new StringBuilder(" SELECT ");
        SqlFormatter.appendCoalesced("GUIDETRANSLATION.zname", "zguide.zname", " FROM zguide ", builder);
        return database.rawQuery2(builder.append(DatabaseAccessor.joinGuideTranslation(UserPrefs.getLanguageCode(database.context))).append(" WHERE  zguide.zisselected=1 ").toString(), null);
    }

    /**
     * Same single-column name query as queryGuideNames, but for the guide with the given SKU,
     * bound as an argument. The caller closes the cursor.
     */
    public static Cursor queryGuideNameBySku(String sku, DatabaseAccessor database) {
        StringBuilder builder = new StringBuilder(" SELECT ");
        SqlFormatter.appendCoalesced("GUIDETRANSLATION.zname", "zguide.zname", " FROM zguide ", builder);
        return database.rawQuery2(builder.append(DatabaseAccessor.joinGuideTranslation(UserPrefs.getLanguageCode(database.context))).append(" WHERE  zguide.zsku=?")
                .toString(), new String[]{String.valueOf(sku)});
    }

    /**
     * Builds the guide-details query for one SKU and returns the open cursor for the caller to
     * close. Columns come from TripUtils.buildGuideSelectColumns for slot 1 (user language) and
     * slot 2 (fallback), with retrieveFallbackLanguage passed for two of its flags. They are
     * followed by optional legal flags and HAS_SOURCE_CONF. describeGuideRow and hasAllFlagsSet
     * read every column this query returns, so each added column is also checked there.
     */
    public static Cursor queryGuideDetails(String guideSku, boolean retrieveLanguages, boolean retrieveFallbackLanguage, boolean retrieveLegalFlags, DatabaseAccessor database) {
        String userIsoLanguage = UserPrefs.getLanguageCode(database.context);
        String defaultIsoLanguage = AppSettings.getLanguage(database.context);
        // Both codes are used as literals only when both are present. User "de" with app "fr"
        // gives 'de' and 'fr'. A blank user code makes both sides use the joined LANGUAGE.ZCODE
        // and LANGUAGEDEFAULT.ZCODE columns, even if the app language is set.
        boolean userLanguageExists = !AppUtils.isBlank(userIsoLanguage) && !AppUtils.isBlank(defaultIsoLanguage);
        String userIsoCode = userLanguageExists ? ("'" + userIsoLanguage + "'") : "LANGUAGE.ZCODE";
        String fallbackIsoCode = userLanguageExists ? ("'" + defaultIsoLanguage + "'") : "LANGUAGEDEFAULT.ZCODE";
        String userColumns = TripUtils.buildGuideSelectColumns(1, userIsoCode, retrieveLanguages, retrieveFallbackLanguage, retrieveFallbackLanguage);
        String fallbackColumns = TripUtils.buildGuideSelectColumns(2, fallbackIsoCode, retrieveLanguages, retrieveFallbackLanguage, retrieveFallbackLanguage);
        // Counts privacy-policy rows for this guide in the user language, the fallback or 'en';
        // the > 0 turns the count into a 1 or 0 flag.
        String privacyFlag = retrieveLegalFlags
                ? SqlFormatter.concat(" ,( select count(ZLEGAL.z_pk) from ZLEGAL  where ZLEGAL.ZMODELTYPE='privacy_policy' and ZLEGAL.zmodelid=zguide.zidmtrip   AND (    ZLEGAL.zlanguage = ",
                userIsoCode, " or  ZLEGAL.zlanguage = ", fallbackIsoCode, " or  ZLEGAL.zlanguage ='en') ) > 0  as HAS_LEGAL_PRIV_PO") : "";
        String termsFlag = retrieveLegalFlags
                ? SqlFormatter.concat(" ,( select count(ZLEGAL.z_pk) from ZLEGAL  where ZLEGAL.ZMODELTYPE='terms_conditions' and ZLEGAL.zmodelid=zguide.zidmtrip   AND (    ZLEGAL.zlanguage = ",
                userIsoCode, " or  ZLEGAL.zlanguage = ", fallbackIsoCode, " or  ZLEGAL.zlanguage ='en') ) > 0  as HAS_LEGAL_TERMS_COND") : "";
        // Language joins are only needed when the codes come from the database
        String selectedGuideJoins = !userLanguageExists
                ? " left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  left join ZLANGUAGE LANGUAGE on case when (select ZUSERLANGUAGE from zlanguage where ZUSERLANGUAGE=1 limit 1)==1 then LANGUAGE.ZUSERLANGUAGE =1 else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end "
                : "";
        StringBuilder query = SqlFormatter.newBuilder("select ", userColumns, ",", fallbackColumns, privacyFlag);
        // HAS_SOURCE_CONF is 1 only when exactly one 'source_conf' download row matches the
        // guide's zsourceconf; zero rows or two rows both give 0.
        query.append(termsFlag).append(",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='source_conf' and ZDATADOWNLOAD.zidmtrip=zguide.zsourceconf ) ==1 as HAS_SOURCE_CONF  from zguide  left join zcity on zcity.zguide=zguide.zidmtrip ").append(selectedGuideJoins).append(" where zguide.zsku=? ");
        return database.rawQuery2(query.toString(), new String[]{String.valueOf(guideSku)});
    }

    /**
     * Returns an open cursor, which the caller must close, over the selected guide with its
     * bounding-box centre, its translated-or-plain name and its SKU. The aliases are the ones
     * getSelectedGuideBounds reads. The bounding box is LEFT JOINed on model type 'guide', so a
     * guide without one still yields a row.
     */
    public static Cursor queryGuideBounds(TripDatabase base) {
        StringBuilder builder = new StringBuilder(" select ZBOUNDINGBOX.ZCENTERLATITUDE as ZBOUNDINGBOX_ZCENTERLATITUDE,ZBOUNDINGBOX.ZCENTERLONGITUDE as ZBOUNDINGBOX_ZCENTERLONGITUDE , ");
        SqlFormatter.appendCoalesced("GUIDETRANSLATION.zname", "zguide.zname",
                "    as ZGUIDE_ZNAME ,ZGUIDE.ZSKU   as ZGUIDE_zsku from zguide ", builder);
        return base.rawQuery2(builder.append(DatabaseAccessor.joinGuideTranslation(UserPrefs.getLanguageCode(base.context)))
                .append(" left join ZBOUNDINGBOX on ZBOUNDINGBOX.zmodeltype= 'guide'  and ZBOUNDINGBOX.zmodelid=zguide.zidmtrip  where  zguide.ZISSELECTED=1  ")
                .toString(), new String[0]);
    }

    /**
     * Returns an open cursor, which the caller must close, over the pending schedule notifications
     * of one trip. It is a UNION ALL of seven SELECTs tagged with SCHEDULENOTIFICATION_QUERY_TYPE
     * '1' to '7': trip and specific location, destination, accommodation, plane, car, train and
     * cruise. Every branch lists the same columns in the same order so the union lines up,
     * differing only in the data, user-info, id and date expressions. Each branch drops
     * notifications whose computed znotificationid already has a fired ZNOTIFICATION row.
     */
    public static Cursor queryScheduleNotifications(int tripId, TripDatabase tripDatabase) {
        // A positive tripId selects that voyage's relation with the traveler role; otherwise the
        // relation marked zismain=1 is used. Either way the booking status must be null, '' or
        // 'confirmed', so a 'cancelled' voyage yields no rows.
        String tripFilter = (String.valueOf(tripId > 0
                ? new StringBuilder().append(" ZTI_TRIPROLE_RELATION.ZVOYAGEID= ").append(tripId).append(" and ZTI_TRIPROLE_RELATION.ZTRIPROLEID=")
                .append(TripRole.ROLE_TRAVELER.getId()).toString()
                : "  ZTI_TRIPROLE_RELATION.zismain=1 ") + " and (  ifnull(ZVOYAGE.ZBOOKINGSTATUS,'')='' or ifnull(ZVOYAGE.ZBOOKINGSTATUS,'confirmed')='confirmed')");
        // Notification id pattern; %s takes the id column of each item kind
        String notificationIdFormat = SqlFormatter.joinAroundInt(UserSessionManager.getShareId(tripDatabase.context), "'cn_' || zvoyage.zidmtrip  || '_'|| ",
                " || '_'|| ZSCHEDULENOTIFICATION.zidmtrip  || '_'|| ZSCHEDULENOTIFICATION.ZUPDATEDAT  || '_'|| %s  as znotificationid ");
        // Locale.US keeps %d to ASCII digits whatever the device locale, so the query-type
        // literals are always '1' to '7'.
        Locale locale = Locale.US;
        String tripQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(1));
        // Each branch fills the %s of notificationIdFormat with its own item id column. One
        // schedule notification therefore gets a separate id per trip item, and the fired check is
        // made per item.
        String tripNotificationId = String.format(notificationIdFormat, " zvoyage.zidmtrip ");
        String destinationQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(2));
        // The destination values are joined with '---###---' into ZSCHEDULENOTIFICATION_DATA in
        // this order: name, latitude, longitude, data, guide SKU, trip item id, radius, start,
        // end, guide id. Anything splitting that text depends on the order.
        String destLatitude = g_2.g0("ZTI_DESTINATION.ZLATITUDE");
        String destLongitude = g_2.g0("ZTI_DESTINATION.ZLONGITUDE");
        String destData = g_2.g0("ZTI_DESTINATION.ZDATA");
        String destTripItemId = g_2.g0("ZTI_RELATION.ZTRIPITEMID");
        String destRadius = g_2.g0("ZTI_DESTINATION.ZRADIUS");
        String destStartTime = g_2.g0("ZTI_DESTINATION.ZSTARTTIME");
        String destEndTime = g_2.g0("ZTI_DESTINATION.ZENDTIME");
        String destGuideId = g_2.g0("ZTI_DESTINATION.ZGUIDEID");
        String destinationNotificationId = String.format(notificationIdFormat, " ZTI_DESTINATION.zid ");
        String destinationJoin = DatabaseAccessor.joinTripRoleRelation(ItemType.DESTINATION);
        String accommodationQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(3));
        // The accommodation data is joined in this order: id, localized name, check-in, check-out,
        // POI latitude and longitude, cancellation conditions, benefits, UTC offset. The name
        // falls back to ZACCOMMODATION.zname when the subquery gives null or ''.
        String accommodationNameQuery = AccommodationQueries.localizedNameSubquery(tripDatabase.context);
        String checkInTime = g_2.g0("zaccommodation.ZCHECKINTIME");
        String checkOutTime = g_2.g0("zaccommodation.ZCHECKOUTTIME");
        String poiLatitude = g_2.g0("zpoi.zlatitude");
        String poiLongitude = g_2.g0("zpoi.zlongitude");
        String cancellationConditions = g_2.g0("zaccommodation.ZCANCELLATION_CONDITIONS");
        String benefits = g_2.g0("zaccommodation.ZBENEFITS");
        String utcOffset = g_2.g0("zaccommodation.ZUTCOFFSET");
        String accommodationNotificationId = String.format(notificationIdFormat, " zaccommodation.zidmtrip ");
        String accommodationJoin = DatabaseAccessor.joinTripRoleRelation(ItemType.ACCOMMODATION);
        String planeQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(4));
        String planeNotificationId = String.format(notificationIdFormat, " DESTPLANE.zid ");
        // Plane, car and train all use the TRANSPORT type id in the user-info join. Their branches
        // are told apart by ztransport_type 'Plane', 'Car' or 'Train'.
        ItemType transport = ItemType.TRANSPORT;
        String transportJoin = DatabaseAccessor.joinTripRoleRelation(transport);
        String planeJoin = DatabaseAccessor.joinTransport("DESTPLANE");
        int planeTypeId = transport.getId();
        String carQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(5));
        String carNotificationId = String.format(notificationIdFormat, " DESTCAR.zid ");
        String carRelationJoin = DatabaseAccessor.joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", transport);
        String carJoin = DatabaseAccessor.joinTransport("DESTCAR");
        int carTypeId = transport.getId();
        String trainQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(6));
        String trainNotificationId = String.format(notificationIdFormat, " DESTTRAIN.zid ");
        String trainRelationJoin = DatabaseAccessor.joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", transport);
        String trainJoin = DatabaseAccessor.joinTransport("DESTTRAIN");
        int trainTypeId = transport.getId();
        String cruiseQueryType = String.format(locale, " '%d' as SCHEDULENOTIFICATION_QUERY_TYPE ", Integer.valueOf(7));
        String cruiseNotificationId = String.format(notificationIdFormat, " ZTI_CRUISE.zid ");
        // The cruise branch uses the CRUISE type id and keeps only rows with zcruiseid above zero.
        ItemType cruise = ItemType.CRUISE;
        // Destination rows need a guide SKU other than null or "ghost_city". Location-triggered
        // destination notifications also need a radius of at least 0, and a null radius counts as
        // -1. Accommodation rows need a positive zidmtrip. The final ORDER BY sorts the whole
        // union by trigger, notification id, start and end.
        return tripDatabase.rawQuery2(" SELECT " + tripQueryType
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , ' ' as ZSCHEDULENOTIFICATION_DATA  , ' ' as ZTI_USER_INFO_ZDATA , "
                + tripNotificationId
                + " , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZSCHEDULENOTIFICATION_ZSTART_DATE  , ZTI_TRIPROLE_RELATION.ZENDDATE as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  WHERE "
                + tripFilter
                + " and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  and ZSCHEDULENOTIFICATION.zobject in ('trip','specific_location')  UNION ALL  SELECT "
                + destinationQueryType
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME ,  IFNULL(ZTI_DESTINATION.ZGUIDENAME,  IFNULL( ZTI_DESTINATION.ZNAME,' ') )  ||'---###---'|| "
                + destLatitude + " ||'---###---'|| " + destLongitude + " ||'---###---'|| " + destData
                + " ||'---###---'||  ZTI_DESTINATION.ZGUIDESKU  ||'---###---'|| " + destTripItemId + " ||'---###---'|| " + destRadius
                + " ||'---###---'|| " + destStartTime + " ||'---###---'|| " + destEndTime + " ||'---###---'|| " + destGuideId
                + " as ZSCHEDULENOTIFICATION_DATA  , ' ' as ZTI_USER_INFO_ZDATA , " + destinationNotificationId
                + " , ZTI_DESTINATION.ZSTARTDATE as ZSCHEDULENOTIFICATION_ZSTART_DATE  , ZTI_DESTINATION.ZENDDATE as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + destinationJoin
                + " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  WHERE  "
                + tripFilter
                + "  and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  and ifnull(ZTI_DESTINATION.ZGUIDESKU,'ghost_city') != 'ghost_city' and ZSCHEDULENOTIFICATION.zobject = 'destination'  and case when ZSCHEDULENOTIFICATION.ztrigger='location'  then ifnull(ZTI_DESTINATION.ZRADIUS,-1)>=0  else 1==1 end  UNION ALL  SELECT "
                + accommodationQueryType
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , zaccommodation.zidmtrip  ||'---###---'||  coalesce( NULLIF(  ("
                + accommodationNameQuery + " )  ,''),ZACCOMMODATION.zname)  ||'---###---'|| " + checkInTime + " ||'---###---'|| " + checkOutTime
                + " ||'---###---'|| " + poiLatitude + " ||'---###---'|| " + poiLongitude + " ||'---###---'|| " + cancellationConditions
                + " ||'---###---'|| " + benefits + " ||'---###---'|| " + utcOffset
                + " as ZSCHEDULENOTIFICATION_DATA  , ' ' as ZTI_USER_INFO_ZDATA , " + accommodationNotificationId
                + " , zaccommodation.ZSTARTDATE as ZSCHEDULENOTIFICATION_ZSTART_DATE  , zaccommodation.ZENDDATE as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + accommodationJoin
                + " left join ZTI_ACCOMMODATION ON ZTI_ACCOMMODATION.ZID = ZTI_RELATION.ZTRIPITEMID  AND ZTI_ACCOMMODATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZACCOMMODATION ON ZACCOMMODATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_ACCOMMODATION.ZID = ZACCOMMODATION.ZIDMTRIP  LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join zpoi ON zpoi.zidshare=ZACCOMMODATION.zpoiidshare AND zpoi.zidmtrip=ZACCOMMODATION.zpoi AND zpoi.zidlocal=ZACCOMMODATION.zpoiidlocal  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  WHERE  "
                + tripFilter
                + " AND  zaccommodation.zidmtrip>0   and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  AND (  ZSCHEDULENOTIFICATION.zobject = 'accommodation'  or ( ZSCHEDULENOTIFICATION.zobject='segment' and ZSCHEDULENOTIFICATION.zsegment='hotel' ))  UNION ALL  SELECT "
                + planeQueryType
                + " ,  ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , DESTPLANE.ZDATA as ZSCHEDULENOTIFICATION_DATA  , ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA , "
                + planeNotificationId
                + " , DESTPLANE.zstartdate_tzr as ZSCHEDULENOTIFICATION_ZSTART_DATE  , DESTPLANE.ZENDDATE_tzr as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + transportJoin + planeJoin
                + " LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZTI_USER_INFO.ZTRIPITEMID = DESTPLANE.zid  and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID ="
                + planeTypeId + " WHERE  " + tripFilter
                + "  and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  and DESTPLANE.ztransport_type='Plane'  and (  (ZSCHEDULENOTIFICATION.zobject = 'segment' and ZSCHEDULENOTIFICATION.zsegment = 'flight' )  or ZSCHEDULENOTIFICATION.zobject = 'departure_airport'  or ZSCHEDULENOTIFICATION.zobject = 'arrival_airport'  )  UNION ALL  SELECT "
                + carQueryType
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , DESTCAR.ZDATA as ZSCHEDULENOTIFICATION_DATA  , ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA , "
                + carNotificationId
                + " , DESTCAR.zstartdate_tzr as ZSCHEDULENOTIFICATION_ZSTART_DATE  , DESTCAR.ZENDDATE_tzr as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + carRelationJoin + carJoin
                + " LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZTI_USER_INFO.ZTRIPITEMID = DESTCAR.zid  and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID ="
                + carTypeId + " WHERE  " + tripFilter
                + "  and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  and DESTCAR.ztransport_type='Car'  and (  (ZSCHEDULENOTIFICATION.zobject = 'segment' and ZSCHEDULENOTIFICATION.zsegment = 'car_rental' )  or ZSCHEDULENOTIFICATION.zobject = 'car_rental_drop-off'  or ZSCHEDULENOTIFICATION.zobject = 'car_rental_pick-up'  )  UNION ALL  SELECT "
                + trainQueryType
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , DESTTRAIN.ZDATA as ZSCHEDULENOTIFICATION_DATA  , ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA , "
                + trainNotificationId
                + " , DESTTRAIN.zstartdate_tzr as ZSCHEDULENOTIFICATION_ZSTART_DATE  , DESTTRAIN.ZENDDATE_tzr as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + trainRelationJoin + trainJoin
                + " LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZTI_USER_INFO.ZTRIPITEMID = DESTTRAIN.zid  and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID ="
                + trainTypeId + " WHERE " + tripFilter
                + "  and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  and DESTTRAIN.ztransport_type='Train'  and (  (ZSCHEDULENOTIFICATION.zobject = 'segment' and ZSCHEDULENOTIFICATION.zsegment = 'train' )  or ZSCHEDULENOTIFICATION.zobject = 'departure_train_station'  or ZSCHEDULENOTIFICATION.zobject = 'arrival_train_station'  )  UNION ALL  SELECT "
                + cruiseQueryType
                + " ,   ZSCHEDULENOTIFICATION.zmessage as ZSCHEDULENOTIFICATION_ZMESSAGE, zvoyage.zname as ZVOYAGE_ZNAME , zvoyage.ZIDMTRIP as ZVOYAGE_ZIDMTRIP , ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_TRIPROLE_RELATION_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_TRIPROLE_RELATION_ZENDDATE , ZSCHEDULENOTIFICATION.ZOBJECT as ZSCHEDULENOTIFICATION_ZOBJECT , ZSCHEDULENOTIFICATION.ZTRIGGER as ZSCHEDULENOTIFICATION_ZTRIGGER , ZSCHEDULENOTIFICATION.ZIDMTRIP as ZSCHEDULENOTIFICATION_ZIDMTRIP , ZSCHEDULENOTIFICATION.ZOBJECTSTATUS as ZSCHEDULENOTIFICATION_ZOBJECTSTATUS , ZSCHEDULENOTIFICATION.ZACTION as ZSCHEDULENOTIFICATION_ZACTION , ZSCHEDULENOTIFICATION.ZACTIONITEM as ZSCHEDULENOTIFICATION_ZACTIONITEM , ZSCHEDULENOTIFICATION.ZWEBLINK as ZSCHEDULENOTIFICATION_ZWEBLINK , ZSCHEDULENOTIFICATION.ZLOCATIONDATA as ZSCHEDULENOTIFICATION_ZLOCATIONDATA , ZSCHEDULENOTIFICATION.ZNAME as ZSCHEDULENOTIFICATION_ZNAME , ZSCHEDULENOTIFICATION.ZOFFSET as ZSCHEDULENOTIFICATION_ZOFFSET , ZSCHEDULENOTIFICATION.ZUNIT as ZSCHEDULENOTIFICATION_ZUNIT , ZSCHEDULENOTIFICATION.ZSENDAT as ZSCHEDULENOTIFICATION_ZSENDAT , ZSCHEDULENOTIFICATION.ZGUIDEID as ZSCHEDULENOTIFICATION_ZGUIDEID ,  ( select ZGROUPINFO.zname from ZGROUPINFO  where ZGROUPINFO.zgroupid = zvoyage.ZGROUPID limit 1  ) as ZGROUPINFO_ACCOUNT_NAME , ZTI_CRUISE.ZDATA as ZSCHEDULENOTIFICATION_DATA  , ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA , "
                + cruiseNotificationId
                + " , ZTI_CRUISE.ZSTARTDATE as ZSCHEDULENOTIFICATION_ZSTART_DATE  , ZTI_CRUISE.ZENDDATE as ZSCHEDULENOTIFICATION_ZENDDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + DatabaseAccessor.joinTripRoleRelation(cruise)
                + " left join ZTI_CRUISE ON ZTI_CRUISE.ZID = ZTI_RELATION.ZTRIPITEMID  LEFT JOIN ZSCHEDULENOTIFICATIONRELATION on ZSCHEDULENOTIFICATIONRELATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZSCHEDULENOTIFICATION on ZSCHEDULENOTIFICATION.zidmtrip=ZSCHEDULENOTIFICATIONRELATION.ZSCHEDULENOTIFICATION  left join ZNOTIFICATION on ZNOTIFICATION.ZSKU=znotificationid  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZTI_USER_INFO.ZTRIPITEMID = ZTI_CRUISE.zid  and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID ="
                + cruise.getId() + " WHERE  " + tripFilter
                + "  and  ifnull(ZNOTIFICATION.ZFIRED,0) = 0  AND ZTI_CRUISE.zcruiseid>0 AND  (  ZSCHEDULENOTIFICATION.zobject = 'segment'  and ZSCHEDULENOTIFICATION.zsegment = 'cruise'  )  ORDER BY  ZSCHEDULENOTIFICATION.ztrigger ASC , ZSCHEDULENOTIFICATION_ZIDMTRIP ASC , ZSCHEDULENOTIFICATION_ZSTART_DATE ASC , ZSCHEDULENOTIFICATION_ZENDDATE ASC ",
                null);
    }

    /**
     * With a blank SKU this reads the selected guide's id; otherwise the guide with that SKU,
     * bound as an argument. Returns -1 when no row matches or the query fails.
     */
    public static int getGuideId(String guideSku, DatabaseAccessor database) {
        try (Cursor cursor = database.rawQuery2("select  zidmtrip  from zguide  where ".concat(AppUtils.isBlank(guideSku) ? " zguide.zisselected=1 " : "zsku=?"), AppUtils.isBlank(guideSku) ? null : new String[]{guideSku})) {
            if (cursor == null || !cursor.moveToFirst()) return -1;
            return cursor.getInt(0);
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * The localized form reads the first column of queryGuideNames; the plain form reads
     * zguide.zname. Both use the selected guide. "" is returned for no selection, a null name
     * through nonNullOr, or any failure.
     */
    public static String getGuideName(boolean localized, DatabaseAccessor database) {
        // The if and else each guard a whole try-with-resources; a swallowed exception falls
        // through to the final return of "".
        if (localized) try (Cursor cursor2 = queryGuideNames(database)) {
            if (cursor2 == null || !cursor2.moveToFirst()) return "";
            else return AppUtils.nonNullOr(cursor2.getString(0), "");
        } catch (Throwable ignored) {
        }
        else try (Cursor cursor1 = database.rawQuery2(" SELECT  zguide.zname  FROM zguide  WHERE zisselected=1 ", null)) {
            if (cursor1 == null || !cursor1.moveToFirst()) return "";
            else return AppUtils.nonNullOr(cursor1.getString(0), "");
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Runs the SKU name lookup and reads its first column without keeping the value; nothing is
     * returned, and failures are swallowed.
     */
    public static void checkGuideName(String guideSku, TripDatabase database) {
        try (Cursor cursor = queryGuideNameBySku(guideSku, database)) {
            if (cursor == null || !cursor.moveToFirst()) return;
            cursor.getString(0);
        } catch (Throwable ignored) {
        }
    }

    /**
     * With a blank SKU this reads ZUPDATETIMESTAMP of the selected guide; otherwise of the guide
     * with that SKU. Returns -1 when no row matches or the query fails.
     */
    public static long getGuideUpdateTimestamp(String guideSku, DatabaseAccessor database) {
        try (Cursor c = database.rawQuery2("select ZUPDATETIMESTAMP  from zguide  where ".concat(AppUtils.isBlank(guideSku) ? " zguide.zisselected=1 " : "zsku=?"), AppUtils.isBlank(guideSku) ? null : new String[]{guideSku})) {
            if (c == null || !c.moveToFirst()) return -1L;
            else return c.getLong(0);
        } catch (Throwable ignored) {
        }
        return -1L;
    }

    /**
     * Takes the larger of ZUSERUPDATE and ZUPDATETIMESTAMP and converts it with
     * epochSecondsToOffsetUtc. SQLite's multi-argument max returns NULL when any argument is NULL,
     * so each side is coalesced to 1 first: a null ZUSERUPDATE with ZUPDATETIMESTAMP 1700 gives
     * 1700.
     */
    public static OffsetDateTime getGuideUpdatedAt(String guideSku, DatabaseAccessor database) {
        try (Cursor c = database.rawQuery2("select  max(COALESCE(zguide.ZUSERUPDATE,1),COALESCE(zguide.ZUPDATETIMESTAMP,1))  from zguide  where ".concat(AppUtils.isBlank(guideSku) ? " zguide.zisselected=1 " : "zsku=?"), AppUtils.isBlank(guideSku) ? null : new String[]{guideSku})) {
            // No matching guide yields the current time rather than null, so callers cannot tell
            // it apart from a guide updated just now.
            if (c == null || !c.moveToFirst()) return OffsetDateTime.now();
            else {
                OffsetDateTime odt = v3.TripUtils.epochSecondsToOffsetUtc(c.getLong(0));
                // A null conversion result, like a failed query, also falls back to the current
                // time.
                return odt == null ? OffsetDateTime.now() : odt;
            }
        } catch (Throwable ignored) {
        }
        return OffsetDateTime.now();
    }
}
