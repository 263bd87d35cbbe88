package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.sync.db.Guide;

/**
 * Queries about the downloaded guides (ZGUIDE, one row per guide; the one shown has
 * ZISSELECTED=1) and their download records (ZDATADOWNLOAD). A guide is fully downloaded at
 * ZDOWNLOADSTATUS 10. Database errors give the "nothing found" value.
 */
public final class GuideQueries {
    private GuideQueries() {
    }

    /** The selected guide's first favourite, active, visible POI (one row at most). */
    public static final String getActivePoiSql = app.query.GuideQueries.activePoiSql;

    /** Sub-select: 1 when the selected guide has a favourite POI. */
    public static final String HAS_FAVORITE_SQL = " SELECT count(*)>0 FROM ( " + app.query.GuideQueries.activePoiSql + " ) ";

    private static final String SELECTED = " SELECT ZGUIDE.ZSKU, ZGUIDE.ZNAME, ZGUIDE.ZIDMTRIP, ZGUIDE.ZUPDATETIMESTAMP FROM ZGUIDE WHERE ZGUIDE.ZISSELECTED=1 LIMIT 1";

    private static String string(String sql, String[] args, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(sql, args)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static long number(String sql, String[] args, long fallback, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(sql, args)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }


    /** The values of an SQL list of quoted strings ("'a','b'"), to be bound as parameters. */
    static String[] listValues(String quotedList) {
        ArrayList<String> values = new ArrayList<>();
        if (quotedList != null) {
            StringBuilder current = new StringBuilder();
            boolean inQuote = false;
            String text = quotedList.trim();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\'') {
                    if (inQuote && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                        current.append('\'');
                        i++;
                    } else {
                        inQuote = !inQuote;
                    }
                } else if (c == ',' && !inQuote) {
                    values.add(current.toString().trim());
                    current.setLength(0);
                } else if (inQuote || !Character.isWhitespace(c)) {
                    current.append(c);
                }
            }
            if (current.length() > 0 || !values.isEmpty()) {
                values.add(current.toString().trim());
            }
        }
        return values.toArray(new String[0]);
    }

    /** "?,?,…" for n values (at least one, so an empty list matches nothing). */
    static String placeholders(int n) {
        StringBuilder sb = new StringBuilder("?");
        for (int i = 1; i < n; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    private static boolean blank(CharSequence value) {
        return value == null || value.toString().trim().isEmpty();
    }

    /** A destination without a guide: no sku, or the "ghost_city" placeholder. */
    public static boolean isNoGuideSku(String sku) {
        return blank(sku) || "ghost_city".equalsIgnoreCase(sku);
    }

    public static boolean isEmpty(CharSequence value) {
        return blank(value);
    }

    /** The selected guide's sku, "" when no guide is selected. */
    public static String getSelectedGuideSku(DatabaseAccessor db) {
        String sku = string(SELECTED, null, db);
        return sku == null ? "" : sku;
    }

    public static String currentGuideKey(DatabaseAccessor db) {
        return getSelectedGuideSku(db);
    }

    public static boolean hasSelectedGuide(DatabaseAccessor db) {
        return number(" SELECT count(*) FROM ZGUIDE WHERE ZISSELECTED=1", null, 0, db) > 0;
    }

    /** Makes the guide with this sku the only selected one. */
    public static void selectGuide(String sku, DatabaseAccessor db) {
        db.executeSqlSafely(" UPDATE ZGUIDE SET ZISSELECTED = CASE WHEN ZSKU=? THEN 1 ELSE 0 END", new String[]{String.valueOf(sku)});
    }

    /**
     * Selects the guide of the destination the user opens and stores where in the trip they are:
     * the current destination of the voyage (the main one when voyageId is below 1) and, when not
     * negative, the main trip's current day. With refresh the guide's update time is cleared, so
     * its content is fetched again.
     */
    public static void updateTripSelection(String sku, int voyageId, int destinationId, int dayNumber, boolean refresh, DatabaseAccessor db) {
        selectGuide(sku, db);
        if (destinationId > 0) {
            ContentValues values = new ContentValues();
            values.put("ZCURRENT_DESTINATIONID", destinationId);
            if (voyageId > 0) {
                db.updateRows("ZTI_TRIPROLE_RELATION", "ZVOYAGEID=?", values, new String[]{String.valueOf(voyageId)});
            } else {
                db.updateRows("ZTI_TRIPROLE_RELATION", "ZISMAIN=1", values, null);
            }
        }
        if (dayNumber >= 0) {
            ContentValues trip = new ContentValues();
            trip.put("ZCURRENTDAYNUMBER", dayNumber);
            db.updateRows("ZTRIP", "ZISMAIN=1", trip, null);
        }
        if (refresh) {
            ContentValues guide = new ContentValues();
            guide.put("ZUPDATETIMESTAMP", -1);
            db.updateRows("ZGUIDE", "ZSKU=?", guide, new String[]{String.valueOf(sku)});
        }
    }

    /** The guide sku of the main voyage's current destination, null when none. */
    public static String getCurrentDestinationSku(Context context) {
        return string(" SELECT ZTI_DESTINATION.ZGUIDESKU FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZTI_DESTINATION ON ZTI_DESTINATION.ZID=ZTI_TRIPROLE_RELATION.ZCURRENT_DESTINATIONID AND ZTI_DESTINATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 LIMIT 1",
                null, TripDatabase.getInstance(context));
    }

    /**
     * The selected guide's name: translated into the user's language when asked and available,
     * else the stored name; "" when no guide is selected.
     */
    public static String getGuideName(boolean translated, DatabaseAccessor db) {
        String name = null;
        if (translated) {
            name = string(" SELECT ZTRANSLATION.ZNAME FROM ZGUIDE LEFT JOIN ZTRANSLATION ON ZTRANSLATION.ZMODELTYPE='guide' AND ZTRANSLATION.ZMODELID=ZGUIDE.ZIDMTRIP AND ZTRANSLATION.ZLANGUAGE=? WHERE ZGUIDE.ZISSELECTED=1 LIMIT 1",
                    new String[]{app.prefs.UserPrefs.getLanguageCode(db.context)}, db);
        }
        if (blank(name)) {
            name = string(" SELECT ZNAME FROM ZGUIDE WHERE ZISSELECTED=1 LIMIT 1", null, db);
        }
        return name == null ? "" : name;
    }

    /** The selected guide (id, sku, name, update time), null when none. */
    public static Guide loadGuide(DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(SELECTED, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                Guide guide = new Guide();
                guide.productSku = cursor.getString(0);
                guide.name = cursor.getString(1);
                guide.id = cursor.getInt(2);
                guide.timestamp = cursor.getLong(3);
                return guide;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** {name, sku, guide id} of the selected guide, null when none. */
    public static Object[] getSelectedGuideInfo(DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(SELECTED, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new Object[]{cursor.getString(1), cursor.getString(0), cursor.getInt(2)};
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** The selected guide as a chat destination: name, sku and the centre of its bounding box. */
    public static ChatUrlBuilder getSelectedGuide(DatabaseAccessor db) {
        ChatUrlBuilder guide = new ChatUrlBuilder();
        try (Cursor cursor = db.rawQuery2(" SELECT ZGUIDE.ZNAME, ZGUIDE.ZSKU, ZBOUNDINGBOX.ZCENTERLATITUDE, ZBOUNDINGBOX.ZCENTERLONGITUDE FROM ZGUIDE LEFT JOIN ZBOUNDINGBOX ON ZBOUNDINGBOX.ZMODELTYPE='guide' AND ZBOUNDINGBOX.ZMODELID=ZGUIDE.ZIDMTRIP WHERE ZGUIDE.ZISSELECTED=1 LIMIT 1", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                guide.destination = cursor.getString(0);
                guide.guideSku = cursor.getString(1);
                guide.latitude = cursor.getDouble(2);
                guide.longitude = cursor.getDouble(3);
            }
        } catch (Exception ignored) {
        }
        return guide;
    }

    /** The first city of the selected guide, -1 when none. */
    public static int getSelectedCityId(DatabaseAccessor db) {
        return (int) number(" SELECT ZCITY.ZIDMTRIP FROM ZGUIDE LEFT JOIN ZCITY ON ZCITY.ZGUIDE=ZGUIDE.ZIDMTRIP WHERE ZGUIDE.ZISSELECTED=1 AND ZCITY.ZIDMTRIP > 0 LIMIT 1", null, -1, db);
    }

    /** The product id (sku) of the selected guide, "" when none. */
    public static String getGuideProductId(DatabaseAccessor db) {
        return getSelectedGuideSku(db);
    }

    /** The group of the main voyage, -1 when none. */
    public static int getDefaultGroupId(DatabaseAccessor db) {
        return (int) number(" SELECT ZVOYAGE.ZGROUPID FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 LIMIT 1", null, -1, db);
    }

    /**
     * Whether the guide of this sku is fully downloaded (status 10): a trip's destination of that guide, as the
     * download marks it (DownloadWorker.updateDownloadStatus), or its guide row, as an upgraded database does.
     */
    public static boolean isTripAvailable(Context context, String sku, boolean whenNoGuide) {
        if (isNoGuideSku(sku)) {
            return whenNoGuide;
        }
        return number(" SELECT (SELECT count(*) FROM ZTI_DESTINATION WHERE ZGUIDESKU=? AND ZDOWNLOADSTATUS=10)"
                + " + (SELECT count(*) FROM ZGUIDE WHERE ZSKU=? AND ZDOWNLOADSTATUS=10)", new String[]{sku, sku}, 0, TripDatabase.getInstance(context)) > 0;
    }

    /**
     * Whether the guide's data is in place: its index is recorded, and, when asked, its guide row
     * (not for the shared guide, which has none), its map package and its content files.
     */
    public static boolean hasAllFlagsSet(String sku, boolean needMap, boolean needContent, boolean sharedGuide, DatabaseAccessor db) {
        String[] args = {String.valueOf(sku)};
        if (number(" SELECT count(*) FROM ZDATADOWNLOAD WHERE ZSKU=? AND ZFILE='index' AND ZTIMESTAMP > 0", args, 0, db) < 1) {
            return false;
        }
        return hasDataFlagsSet(sku, needMap, needContent, sharedGuide, db);
    }

    /**
     * hasAllFlagsSet without the index: what an install checks before it records the guide's index (whose
     * timestamp it stores only when this holds). The shared guide has no guide row, so no map package either.
     */
    public static boolean hasDataFlagsSet(String sku, boolean needMap, boolean needContent, boolean sharedGuide, DatabaseAccessor db) {
        String[] args = {String.valueOf(sku)};
        if (!sharedGuide && number(" SELECT count(*) FROM ZGUIDE WHERE ZSKU=? AND ZIDMTRIP > 0", args, 0, db) < 1) {
            return false;
        }
        if (needMap && !sharedGuide && number(" SELECT count(*) FROM ZBOUNDINGBOX LEFT JOIN ZGUIDE ON ZBOUNDINGBOX.ZMODELTYPE='guide' AND ZBOUNDINGBOX.ZMODELID=ZGUIDE.ZIDMTRIP WHERE ZGUIDE.ZSKU=? AND ZBOUNDINGBOX.ZMAPPACKAGE!=''", args, 0, db) < 1) {
            return false;
        }
        return !needContent || number(" SELECT count(*) FROM ZDATADOWNLOAD WHERE ZSKU=? AND ZFILE!='index'", args, 0, db) > 0;
    }

    /** The selected guide's update time (or the given guide's), epoch seconds, -1 when unknown. */
    public static long getGuideUpdateTimestamp(String sku, DatabaseAccessor db) {
        if (sku == null) {
            return number(" SELECT ZUPDATETIMESTAMP FROM ZGUIDE WHERE ZISSELECTED=1 LIMIT 1", null, -1, db);
        }
        long stamp = number(" SELECT ZUPDATETIMESTAMP FROM ZGUIDE WHERE ZSKU=? LIMIT 1", new String[]{sku}, -1, db);
        return stamp > 0 ? stamp : getUpdateTime(sku, db).toEpochSecond();
    }

    /** getGuideUpdateTimestamp as a UTC date-time (the epoch when unknown). */
    public static OffsetDateTime getGuideUpdatedAt(String sku, DatabaseAccessor db) {
        return Instant.ofEpochSecond(Math.max(0, getGuideUpdateTimestamp(sku, db))).atOffset(ZoneOffset.UTC);
    }

    /** When the named data was last refreshed (the epoch when never). */
    public static OffsetDateTime getUpdateTime(String name, DatabaseAccessor db) {
        long stamp = number(" SELECT ZTIMESTAMP FROM ZDATADOWNLOAD WHERE ZSKU=? AND ZFILE='update_time' LIMIT 1", new String[]{String.valueOf(name)}, 0, db);
        return Instant.ofEpochSecond(Math.max(0, stamp)).atOffset(ZoneOffset.UTC);
    }

    /** Records when the named data was refreshed. */
    public static void saveUpdateTime(OffsetDateTime time, String name, DatabaseAccessor db) {
        db.deleteRows("ZDATADOWNLOAD", "ZSKU=? AND ZFILE='update_time'", new String[]{String.valueOf(name)});
        ContentValues values = new ContentValues();
        values.put("ZTIMESTAMP", time.toEpochSecond());
        values.put("ZIDMTRIP", -1);
        values.put("ZLANGUAGE", "");
        values.put("ZISMAIN", 0);
        values.put("ZCITYID", -1);
        values.put("ZSUBJECT", -1);
        values.put("ZFILE", "update_time");
        values.put("ZSKU", name);
        db.insertRow("ZDATADOWNLOAD", values);
    }

    /** Language codes the app's guides offer, user language first, without repeats. */
    public static ArrayList getAppLanguageCodes(DatabaseAccessor db) {
        ArrayList<String> codes = new ArrayList<>();
        try (Cursor cursor = db.rawQuery2(" SELECT DISTINCT ZCODE FROM ZLANGUAGE WHERE ifnull(ZCODE,'')!='' ORDER BY ifnull(ZUSERLANGUAGE,0) DESC, ZIDMTRIP", null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (!codes.contains(cursor.getString(0))) {
                    codes.add(cursor.getString(0));
                }
            }
        } catch (Exception ignored) {
        }
        return codes;
    }

    /** The first advertisement picture of the selected guide in any language, as the ads page reads it. */
    public static String[] getPublishedItemRow(DatabaseAccessor db) {
        try (Cursor cursor = db.queryTable("zpicture", " left join zguide ON zguide.zisselected=1  LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP>0 and ZPOI.ZIDMTRIP=ZPICTURE.ZPOI  left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ",
                app.database.PoiSqlQueries.AD_PICTURE_COLUMNS, "zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf AND zsubject.ztype= 'advertising' AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN = 0 ", null, "ZPOI.zpopularityrank asc, zpicture.zidmtrip asc")) {
            if (cursor != null && cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex("ZA_ZIDMTRIP");
                return new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        idColumn < 0 ? "" : cursor.getString(idColumn), cursor.getString(5)};
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** One row: the number of the listed guides (an SQL list of quoted skus) that carry a copyright notice. */
    public static Cursor queryProtected(String skuList, DatabaseAccessor db) {
        String[] skus = listValues(skuList);
        return db.rawQuery2(" SELECT count(*) FROM ZLEGAL LEFT JOIN ZGUIDE ON ZLEGAL.ZMODELID=ZGUIDE.ZIDMTRIP WHERE ZLEGAL.ZMODELTYPE='copyright' AND ZGUIDE.ZSKU IN (" + placeholders(skus.length) + ")", skus);
    }

    /**
     * The scheduled notifications of a voyage (the main one for a value below 1), one row per notification and trip
     * item, in the columns ScheduledNotificationWorker reads: {@link GuideUtils#queryScheduleNotifications}.
     */
    public static Cursor queryScheduledNotifications(int voyageId, DatabaseAccessor db) {
        return GuideUtils.queryScheduleNotifications(voyageId, TripDatabase.getInstance(db.context));
    }

    /**
     * Queues the guides of the main voyage that are not downloaded yet (status 1 to 2), for the
     * download worker to pick up.
     */
    public static void prefetch(Object worker, DatabaseAccessor db) {
        ContentValues values = new ContentValues();
        values.put("ZDOWNLOADSTATUS", 2);
        db.updateRows("ZTI_DESTINATION", "ZDOWNLOADSTATUS=1 AND ZGUIDESKU!='' AND ZGUIDESKU!='ghost_city' AND ZVOYAGEID IN (SELECT ZVOYAGEID FROM ZTI_TRIPROLE_RELATION WHERE ZISMAIN=1)", values, null);
    }

    /**
     * Makes a guide download again: its download records (all, or only the index), and its
     * update time. Returns a short note of what was reset.
     */
    public static String resetTables(String sku, boolean downloads, boolean content, boolean timestamps, DatabaseAccessor db) {
        StringBuilder note = new StringBuilder(" reset ").append(sku).append(":");
        String[] args = {String.valueOf(sku)};
        if (downloads) {
            db.deleteRows("ZDATADOWNLOAD", "ZSKU=?", args);
            note.append(" downloads");
        } else {
            db.deleteRows("ZDATADOWNLOAD", "ZSKU=? AND ZFILE='index'", args);
            note.append(" index");
        }
        if (content) {
            deleteGuideContent(DatabaseAccessor.quote(sku), db);
            note.append(" content");
        }
        if (timestamps) {
            ContentValues values = new ContentValues();
            values.put("ZUPDATETIMESTAMP", -1);
            db.updateRows("ZGUIDE", "ZSKU=?", values, args);
            note.append(" timestamps");
        }
        return note.toString();
    }

    /**
     * Removes the content of the guides whose skus are given as an SQL list of quoted skus: their
     * cities' POIs and pictures, the cities and the download records.
     */
    public static void deleteGuideContent(String quotedSkus, DatabaseAccessor db) {
        String[] skus = listValues(quotedSkus);
        String in = placeholders(skus.length);
        String guides = " (SELECT ZIDMTRIP FROM ZGUIDE WHERE ZSKU IN (" + in + ")) ";
        String cities = " (SELECT ZIDMTRIP FROM ZCITY WHERE ZGUIDE IN " + guides + ") ";
        db.deleteRows("ZPICTURE", " ZPOI IN (SELECT ZIDMTRIP FROM ZPOI WHERE ZIDMTRIP>0 AND ZCITY IN " + cities + ")", skus);
        db.deleteRows("ZPOI", " ZIDMTRIP>0 AND ifnull(ZFAVORITE,0)=0 AND ZCITY IN " + cities, skus);
        db.deleteRows("ZCITY", " ZGUIDE IN " + guides, skus);
        db.deleteRows("ZDATADOWNLOAD", " ZSKU IN (" + in + ")", skus);
    }

    /** Removes guide POIs whose city no longer exists (the user's own POIs stay). */
    public static void deleteOrphanedPoiRows(DatabaseAccessor db) {
        db.deleteWhere("ZPOI", " ZIDMTRIP>0 AND ifnull(ZFAVORITE,0)=0 AND ZCITY NOT IN (SELECT ZIDMTRIP FROM ZCITY)");
    }

    /** Removes the guide rows of the given skus (an SQL list of quoted skus). */
    public static void deleteGuide(String quotedSkus, DatabaseAccessor db) {
        String[] skus = listValues(quotedSkus);
        String in = placeholders(skus.length);
        db.deleteRows("ZBOUNDINGBOX", " ZMODELTYPE='guide' AND ZMODELID IN (SELECT ZIDMTRIP FROM ZGUIDE WHERE ZSKU IN (" + in + "))", skus);
        db.deleteRows("ZGUIDE", " ZSKU IN (" + in + ")", skus);
    }

    /** Removes all data of the guides of the given skus (an SQL list of quoted skus). */
    public static void deleteByCodes(String quotedSkus, DatabaseAccessor db) {
        deleteGuideContent(quotedSkus, db);
        deleteOrphanedPoiRows(db);
        deleteGuide(quotedSkus, db);
    }
}
