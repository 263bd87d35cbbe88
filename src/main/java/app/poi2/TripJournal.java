/*
 * Reads and writes trip journals and their entries in the ZJOURNAL and ZJOURNALENTRY tables. Most
 * queries are SQL strings limited to the current user by appending buildUserClause or
 * buildUserFilter. The zismain flag picks the journal most methods work on: clearMainFlag resets
 * it on every row before saveMainJournal, setMainJournal, setMainForVoyage and syncJournal mark a
 * new one, and readers take the first main row with limit 1. Server data comes in through
 * syncJournal and syncJournalList, which compare updatedAt with local rows and then delete shared
 * rows the server no longer lists. buildJsonExport and queryUnsyncedEntries serve the upload side,
 * and instances hold one new journal until toJournalModel hands it to GuideRepository.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.workers.BaseWorker;

import app.config.ImageUrls;
import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.TripDatabase;
import time.TimeUtils;
import app.guide.sync.GuideSyncHelper;
import app.journal4.Journal;
import app.journal4.JournalEntry;
import app.journal4.JournalList;
import app.prefs.UserPrefs;
import app.support.GuidePaths;
import app.sync.db.Poi2;
import app.text.SqlFormatter;
import app.util3.AnalyticsLogger;
import app.util3.AppUtils;
import app.sync.SyncTask;
import app.task.TaskExecutor;
import app.util3.UserSessionManager;
import v3.TripUtils;
import app.voyage.VoyageDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An instance is one journal that is about to be saved; the defaults describe an unshared journal
 * (shareId -1) with no owner (userId -1) and a fresh local key.
 */
public final class TripJournal extends JournalQueries {
    /**
     * A random UUID after a fixed prefix gives a new journal a local key before the server assigns
     * a share id; journals and entries are joined on this value through zidlocal and
     * ZJOURNALIDLOCAL.
     */
    public String localId = SqlFormatter.concat("a_j_local_", AppUtils.randomUuid());
    /**
     * Values below 1 mean the server has not assigned an id yet; saveMainJournal logs a create
     * event for analytics only in that case.
     */
    public int shareId = -1;
    public String name = "";
    /**
     * Set once at construction and copied as is by toJournalModel, while the model's updatedAt is
     * taken fresh at every conversion.
     */
    public final OffsetDateTime createdAt = OffsetDateTime.now();
    /**
     * -1 means no owner; newMainJournal puts the signed-in user's share id here, and
     * loadMainJournal resets it to -1 when a shared journal exists.
     */
    public int userId = -1;
    /**
     * Defaults to 2, the same value loadMainSummary falls back to for any stored privacy other
     * than 0 or 2.
     */
    public int privacy = 2;
    /**
     * When true, saveMainJournal clears the main flag on every other journal before saving this
     * one.
     */
    public boolean isMain;

    /**
     * Returns {placed notes, pictures} for the current user's main journal, both counted by
     * correlated subqueries that run once per ZJOURNAL row; only the first row in zcreatedat order
     * is read.
     */
    public static int[] countEntries(TripDatabase db) {
        try {
            // Counts note entries that are not removed, have a non-empty text and a local id, are
            // linked to a POI through ZPOIIDMTRIP, and carry usable coordinates. An entry at
            // latitude 0.0, longitude 12.5 counts; one at 0.0/0.0, or with a NULL or -500.0
            // coordinate, does not, because ifnull maps NULL to -500.0 and that value is excluded.
            StringBuilder sb = new StringBuilder("(select count(*) from zjournalentry  where  ZJOURNALENTRY.ZJOURNALIDLOCAL=zjournal.zidlocal  and zjournalentry.ZPOIIDMTRIP >0  and zjournalentry.ztype='");
            sb.append("note");
            sb.append("'   and  ZJOURNALENTRY.zidlocal !=''  and zjournalentry.ZREMOVED =0  and ifnull(zjournalentry.ztext,'')!=''  and ");
            sb.append("( ZJOURNALENTRY.zpoiidmtrip  > 0 or ZJOURNALENTRY.zpoiidshare  > 0 or  ZJOURNALENTRY.ZPOIIDLOCAL != '')");
            sb.append(" and ");
            sb.append("(zjournalentry.zlatitude !=0.0 OR zjournalentry.zlongitude !=0.0 )");
            sb.append("  and ifnull(zjournalentry.ZLATITUDE,-500.0) !=-500.0 and ifnull(zjournalentry.ZLONGITUDE,-500.0) !=-500.0) as ");
            sb.append("numberNotePlace ");
            // Picture entries pass the same removal, local id and coordinate tests, but need no
            // text and no POI link.
            StringBuilder sb2 = new StringBuilder("(select count(*) from zjournalentry  where  zjournalentry.ZJOURNALIDLOCAL=zjournal.zidlocal  and zjournalentry.ztype='");
            sb2.append("picture");
            sb2.append("'   and  ZJOURNALENTRY.zidlocal !=''  and zjournalentry.ZREMOVED =0  and ");
            sb2.append("(zjournalentry.zlatitude !=0.0 OR zjournalentry.zlongitude !=0.0 )");
            sb2.append("  and ifnull(zjournalentry.ZLATITUDE,-500.0) !=-500.0 and ifnull(zjournalentry.ZLONGITUDE,-500.0) !=-500.0) as ");
            sb2.append("numberNotePicture");
            // The two subqueries are the selected columns, so column 0 is numberNotePlace and
            // column 1 numberNotePicture; the where clause keeps only main journals that pass the
            // user clause.
            Cursor cursor = db.queryTable("ZJOURNAL", null, new String[]{sb.toString(), sb2.toString()}, " ZJOURNAL.zismain=1 " + buildUserClause(db.context), null, "zjournal.zcreatedat");
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // The cursor is closed here because the return skips the close further
                        // down.
                        int[] counts = {cursor.getInt(0), cursor.getInt(1)};
                        cursor.close();
                        return counts;
                    }
                } catch (Throwable error) {
                    // On any error the cursor is closed, a failure while closing is attached as a
                    // suppressed exception, and the rethrow lands in the outer catch, which
                    // swallows it.
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable unused) {
        }
        // Reached when there is no cursor or no row, or after any error, so callers get all counts
        // as zero instead of an exception.
        return new int[]{0, 0, 0};
    }

    /**
     * Builds the upload payload: a root holding guide_id, a journal object whose header comes from
     * the first joined row and whose journal_entries array comes from every row, and the user_pois
     * array. On an Exception the root is returned as far as it was built, possibly without the
     * journal key.
     */
    public static JSONObject buildJsonExport(TripDatabase db) {
        JSONObject root = new JSONObject();
        JSONObject journalJson = new JSONObject();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select  zjournal.ZTRIPJOURNALPRIVACY as zjournal_ZTRIPJOURNALPRIVACY, zjournal.zname as zjournal_zname,");
            sb.append("zjournal.zsharedat as zjournal_zsharedat,zjournal.zupdatedat as zjournal_zupdatedat,");
            sb.append("zjournal.ZCREATEDAT as zjournal_ZCREATEDAT,");
            // When the journal has no voyage (zvoyageid below 1) the voyage of the main trip role
            // relation is used instead; for example zvoyageid 0 with a main relation whose
            // ZVOYAGEID is 88 exports 88.
            sb.append("zjournal.zuserid as zjournal_zuserid, case when  zjournal.zvoyageid<1 then  ");
            sb.append("(select ZTI_TRIPROLE_RELATION.ZVOYAGEID  FROM  ZTI_TRIPROLE_RELATION  WHERE  ZTI_TRIPROLE_RELATION.zismain=1 ");
            sb.append(" limit 1) else zvoyageid end as zjournal_zvoyageid ,");
            sb.append("zjournal.zidshare as zjournal_zidshare,zjournal.ZISMAIN as zjournal_ZISMAIN,zjournal.ZIDLOCAL as zjournal_ZIDLOCAL,");
            sb.append("ZJOURNALENTRY.zdate as zjournalentry_zdate,ZJOURNALENTRY.ztime as zjournalentry_ztime,");
            sb.append("ZJOURNALENTRY.zcreatedat as zjournalentry_zcreatedat,ZJOURNALENTRY.zupdatedat as zjournalentry_zupdatedat,");
            sb.append("ZJOURNALENTRY.zsharedat as zjournalentry_zsharedat,ZJOURNALENTRY.zidshare as zjournalentry_zidshare,");
            sb.append("ZJOURNALENTRY.zidlocal as zjournalentry_zidlocal,ZJOURNALENTRY.zimagefilename as zjournalentry_zimagefilename,");
            sb.append("ZJOURNALENTRY.zvideofilename as zjournalentry_zvideofilename,");
            sb.append("ZJOURNALENTRY.zlatitude as zjournalentry_zlatitude,ZJOURNALENTRY.zlongitude  as zjournalentry_zlongitude,");
            sb.append("ZJOURNALENTRY.ztext as zjournalentry_ztext,ZJOURNALENTRY.ztype as zjournalentry_ztype,");
            sb.append("ZJOURNALENTRY.ZPOIIDMTRIP as zjournalentry_ZPOIIDMTRIP,");
            sb.append("ZJOURNALENTRY.ZPOIIDLOCAL as zjournalentry_ZPOIIDLOCAL,");
            sb.append("ZJOURNALENTRY.ZPOIIDSHARE as zjournalentry_ZPOIIDSHARE,");
            sb.append("ZJOURNALENTRY.ZREMOVED as zjournalentry_ZREMOVED,");
            // The creator id comes from the entry table but is aliased with a zjournal_ prefix,
            // and it is read back under that same alias further down.
            sb.append("ZJOURNALENTRY.ZCREATORID as zjournal_zcreatorid,");
            sb.append("ZJOURNALENTRY.ZCREATORNAME as zjournalentry_zcreatorname,");
            sb.append("ZJOURNALENTRY.ZISUPLOADED as zjournalentry_zisuploaded");
            // The query starts from ZJOURNALENTRY and left joins the journal, so a main journal
            // with no entries produces no rows and its header stays empty.
            sb.append(" from ZJOURNALENTRY left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  where  ");
            sb.append("zjournal.zismain=1 ");
            sb.append(buildUserClause(db.context));
            sb.append(" ORDER BY  ZJOURNALENTRY.ZCREATEDAT asc ");
            Cursor cursor = db.rawQuery2(sb.toString(), null);
            try {
                root.put("guide_id", 37605);
                JSONArray entriesArray = new JSONArray();
                while (cursor != null && cursor.moveToNext()) {
                    // Every joined row repeats the journal columns, so the header is written only
                    // once, from the row at position 0.
                    if (cursor.getPosition() == 0) {
                        journalJson.put("journal_privacy", g_2.H("zjournal_ZTRIPJOURNALPRIVACY", cursor));
                        journalJson.put("name", g_2.L("zjournal_zname", cursor));
                        journalJson.put("id_local", g_2.L("zjournal_ZIDLOCAL", cursor));
                        journalJson.put("user_id", g_2.H("zjournal_zuserid", cursor));
                        journalJson.put("id", g_2.H("zjournal_zidshare", cursor));
                        journalJson.put("isMain", g_2.H("zjournal_ZISMAIN", cursor));
                        int voyageIdRaw = g_2.H("zjournal_zvoyageid", cursor);
                        // voyage_id is written only when positive; with 0 or -1 the key is left
                        // out of the JSON.
                        if (voyageIdRaw > 0) {
                            journalJson.put("voyage_id", voyageIdRaw);
                        }
                        long sharedAt = g_2.I("zjournal_zsharedat", cursor);
                        journalJson.put("shared_at", sharedAt);
                        long updatedAt = g_2.I("zjournal_zupdatedat", cursor);
                        journalJson.put("updated_at", updatedAt);
                        long createdAt = g_2.I("zjournal_ZCREATEDAT", cursor);
                        journalJson.put("created_at", createdAt);
                    }
                    JSONObject entryJson = new JSONObject();
                    // The query does not filter on ZREMOVED, so removed entries are exported with
                    // removed set to true.
                    boolean removed = g_2.H("zjournalentry_ZREMOVED", cursor) == 1;
                    entryJson.put("removed", removed);
                    String idLocal = g_2.L("zjournalentry_zidlocal", cursor);
                    entryJson.put("id_local", idLocal);
                    String text = g_2.L("zjournalentry_ztext", cursor);
                    entryJson.put("text", text);
                    String type = g_2.L("zjournalentry_ztype", cursor);
                    entryJson.put("type", type);
                    // pictures that are not uploaded yet are left out of the export
                    if ("picture".equalsIgnoreCase(type)) {
                        int isUploaded = g_2.H("zjournalentry_zisuploaded", cursor);
                        if (isUploaded != 1) {
                            continue;
                        }
                    }
                    // At most one POI key is written, in this order: the ZPOIIDMTRIP id as poi_id,
                    // otherwise the ZPOIIDSHARE id as user_poi_id, otherwise a non-blank
                    // ZPOIIDLOCAL as user_poi_local_id. With ZPOIIDMTRIP 0 and ZPOIIDSHARE 14 the
                    // entry gets user_poi_id 14.
                    int poiId = g_2.H("zjournalentry_ZPOIIDMTRIP", cursor);
                    if (poiId > 0) {
                        entryJson.put("poi_id", poiId);
                    } else {
                        int userPoiId = g_2.H("zjournalentry_ZPOIIDSHARE", cursor);
                        if (userPoiId > 0) {
                            entryJson.put("user_poi_id", userPoiId);
                        } else {
                            String poiIdLocal = g_2.L("zjournalentry_ZPOIIDLOCAL", cursor);
                            if (!AppUtils.isBlank(poiIdLocal)) {
                                entryJson.put("user_poi_local_id", poiIdLocal);
                            }
                        }
                    }
                    double latitude = g_2.E("zjournalentry_zlatitude", cursor);
                    entryJson.put("latitude", latitude);
                    double longitude = g_2.E("zjournalentry_zlongitude", cursor);
                    entryJson.put("longitude", longitude);
                    long createdAt2 = g_2.I("zjournalentry_zcreatedat", cursor);
                    entryJson.put("created_at", createdAt2);
                    long updatedAt2 = g_2.I("zjournalentry_zupdatedat", cursor);
                    entryJson.put("updated_at", updatedAt2);
                    long sharedAt2 = g_2.I("zjournalentry_zsharedat", cursor);
                    entryJson.put("shared_at", sharedAt2);
                    // Both date and day_date are filled from the ztime column; zdate is selected
                    // by the query but not exported here.
                    long entryDate = g_2.I("zjournalentry_ztime", cursor);
                    entryJson.put("date", entryDate);
                    long entryDayDate = g_2.I("zjournalentry_ztime", cursor);
                    entryJson.put("day_date", entryDayDate);
                    int idShare = g_2.H("zjournalentry_zidshare", cursor);
                    // An entry that has no server id yet gets no id key, while journal_id is
                    // written for every entry.
                    if (idShare > 0) {
                        entryJson.put("id", idShare);
                    }
                    int journalId = g_2.H("zjournal_zidshare", cursor);
                    entryJson.put("journal_id", journalId);
                    String imageFileName = g_2.L("zjournalentry_zimagefilename", cursor);
                    entryJson.put("image_file_name", imageFileName);
                    String videoFileName = g_2.L("zjournalentry_zvideofilename", cursor);
                    entryJson.put("video_file_name", videoFileName);
                    int creationId = g_2.H("zjournal_zcreatorid", cursor);
                    entryJson.put("creator_id", creationId);
                    String creationName = g_2.L("zjournalentry_zcreatorname", cursor);
                    entryJson.put("creator_name", creationName);
                    entriesArray.put(entryJson);
                }
                journalJson.put("journal_entries", entriesArray);
                root.put("journal", journalJson);
                // The user POIs come from PointOfInterest2.toJsonArray and are added after all
                // entries have been read.
                root.put("user_pois", PointOfInterest2.toJsonArray(db));
                if (cursor != null) {
                    cursor.close();
                }
                return root;
            } catch (Throwable error) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
        } catch (Exception unused) {
            return root;
        }
    }

    /**
     * Returns the share id of a journal for the voyage of the main trip role relation, or -1 when
     * there is no row or the query fails.
     */
    public static int getMainShareId(TripDatabase db) {
        try {
            StringBuilder sb = new StringBuilder("select zjournal.zidshare  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID ");
            // Both joins are left joins, so a main relation without a voyage or a journal still
            // yields a row, whose zidshare column is NULL.
            sb.append(" left join zjournal on ZVOYAGE.zidmtrip=zjournal.zvoyageid  where   ZTI_TRIPROLE_RELATION.zismain=1 ");
            sb.append(buildUserClause(db.context));
            // The main journal of that voyage sorts first, then the most recently updated one, so
            // with no main journal the newest one is returned.
            sb.append(" order by  zjournal.zismain desc,zjournal.zupdatedat desc ");
            Cursor cursor = db.rawQuery2(sb.toString(), null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(0);
                        cursor.close();
                        return id;
                    }
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable unused) {
        }
        return -1;
    }

    /**
     * Lists the share ids of journals that are marked removed and were shared (zidshare > 0); on
     * any error the ids read so far are returned.
     */
    public static ArrayList getRemovedJournalIds(TripDatabase db) {
        ArrayList list = new ArrayList();
        try {
            // ownOnly=true gives an exact ZUSERID match, so ownerless journals never appear in
            // this list.
            String userFilter = buildUserFilter(-1, db.context, true);
            StringBuilder sb = new StringBuilder("select ZJOURNAL.zidshare  from Zjournal   where  ZJOURNAL.zidshare >0  and ");
            sb.append(userFilter);
            sb.append(" and Zjournal.ZREMOVED =1 ");
            Cursor cursor = db.rawQuery2(sb.toString(), null);
            try {
                while (cursor != null) {
                    try {
                        if (!cursor.moveToNext()) {
                            break;
                        }
                        // Each id is boxed into the raw ArrayList as an Integer.
                        list.add(Integer.valueOf(cursor.getInt(0)));
                    } catch (Throwable error) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable unused) {
            }
        } catch (Throwable unused2) {
        }
        return list;
    }

    /**
     * Returns a cursor with one row per journal for a list display, with the local id aliased as
     * _id, the column name Android cursor adapters require. The caller owns the cursor and must
     * close it.
     */
    public static Cursor queryJournalList(TripDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT DISTINCT ");
        sb.append(" (ZJOURNAL.zidlocal) AS _id ");
        sb.append(" , ZJOURNAL.zname AS ZJOURNAL_zname ");
        sb.append(", ( ");
        sb.append(" SELECT count() ");
        sb.append(" FROM zjournalentry ");
        sb.append(" WHERE zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal  ");
        // The six ? placeholders are bound in order of appearance from the array below: this one
        // is note, then picture, video, picture for journal_picture, video for journal_video and
        // note for journal_numberNotePlace.
        sb.append(" AND zjournalentry.ztype = ? ");
        sb.append(" AND ifnull(zjournalentry.ztext, '') != '' ");
        sb.append(" AND  ZJOURNALENTRY.zidlocal !=''  ");
        sb.append(" AND zjournalentry.ZREMOVED =0  ");
        sb.append(" )  AS journal_numberNote ");
        sb.append(" , ( ");
        sb.append(" SELECT count() ");
        sb.append(" FROM zjournalentry ");
        sb.append(" WHERE zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal ");
        sb.append(" AND zjournalentry.ztype = ? ");
        sb.append(" AND  ZJOURNALENTRY.zidlocal !=''  ");
        sb.append(" AND zjournalentry.ZREMOVED =0  ");
        sb.append(" )  AS journal_numberNotePicture ");
        sb.append(" , ( ");
        sb.append(" SELECT count() ");
        sb.append(" FROM zjournalentry ");
        sb.append(" WHERE zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal ");
        sb.append(" AND zjournalentry.ztype = ? ");
        sb.append(" AND  ZJOURNALENTRY.zidlocal !=''  ");
        sb.append(" AND zjournalentry.ZREMOVED =0  ");
        sb.append(" )  AS journal_numberNoteVideo ");
        sb.append(" , ( ");
        // journal_minDate and journal_maxDate are the earliest and latest ztime of the live
        // entries and are NULL for a journal without such entries.
        sb.append(" SELECT min(zjournalentry.ztime) ");
        sb.append(" FROM zjournalentry ");
        sb.append(" WHERE  zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal ");
        sb.append(" AND  ZJOURNALENTRY.zidlocal !=''  ");
        sb.append(" AND zjournalentry.ZREMOVED =0  ");
        sb.append(" )  AS journal_minDate ");
        sb.append(" , ( ");
        sb.append(" SELECT max(zjournalentry.ztime) ");
        sb.append(" FROM zjournalentry ");
        sb.append(" WHERE  zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal ");
        sb.append(" AND  ZJOURNALENTRY.zidlocal !=''  ");
        sb.append(" AND zjournalentry.ZREMOVED =0  ");
        sb.append(" )  AS journal_maxDate ");
        sb.append(" , ( ");
        // journal_picture is the image file name of the newest picture entry by ztime that has a
        // non-empty file name; journal_video below applies the same rule to video entries.
        sb.append(" SELECT zjournalentry.ZIMAGEFILENAME ");
        sb.append(" FROM zjournalentry ");
        sb.append(" WHERE  zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal  ");
        sb.append(" AND zjournalentry.ztype = ? ");
        sb.append("  ");
        sb.append(" AND ifnull(zjournalentry.ZIMAGEFILENAME, '') != '' ");
        sb.append(" AND  ZJOURNALENTRY.zidlocal !=''  ");
        sb.append(" AND zjournalentry.ZREMOVED =0  ");
        sb.append(" ORDER BY zjournalentry.ztime DESC ");
        sb.append(" LIMIT 1 ");
        sb.append(" )  AS journal_picture ");
        sb.append(" , ( ");
        sb.append(" SELECT zjournalentry.ZIMAGEFILENAME ");
        sb.append(" FROM zjournalentry ");
        sb.append(" WHERE  zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal  ");
        sb.append(" AND zjournalentry.ztype = ? ");
        sb.append("  ");
        sb.append(" AND ifnull(zjournalentry.ZIMAGEFILENAME, '') != '' ");
        sb.append(" AND  ZJOURNALENTRY.zidlocal !=''  ");
        sb.append(" AND zjournalentry.ZREMOVED =0  ");
        sb.append(" ORDER BY zjournalentry.ztime DESC ");
        sb.append(" LIMIT 1 ");
        sb.append(" )  AS journal_video ");
        // This count keeps note entries linked through ZPOIIDMTRIP and applies none of the text,
        // local id or ZREMOVED tests of the counts above.
        sb.append(" , ( ");
        sb.append(" SELECT count() ");
        sb.append(" FROM zjournalentry ");
        sb.append(" WHERE zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal");
        sb.append(" AND  zjournalentry.ZPOIIDMTRIP > 0");
        sb.append(" AND  zjournalentry.ztype = ? ");
        sb.append(" )  AS journal_numberNotePlace ");
        sb.append(" , ( ");
        // ZJOURNAL_HASENTRIES counts every entry row of the journal, removed ones included.
        sb.append(" SELECT count() ");
        sb.append(" FROM zjournalentry ");
        sb.append(" WHERE zjournalentry.ZJOURNALIDLOCAL = zjournal.zidlocal ");
        sb.append(" ) ");
        sb.append(" AS ZJOURNAL_HASENTRIES ");
        sb.append(" , ZJOURNAL.ZFIRSTPICTUREURL AS ZJOURNAL_ZFIRSTPICTUREURL ");
        sb.append(" , ZJOURNAL.ZISSYNC AS ZJOURNAL_ZISSYNC ");
        sb.append(" , ZJOURNAL.ZENTRIESCOUNT AS ZJOURNAL_ZENTRIESCOUNT ");
        sb.append(" , ZJOURNAL.ZVOYAGEID AS ZJOURNAL_ZVOYAGEID ");
        // Journals with no voyage (NULL or below 1) or belonging to the voyage marked zismain=1
        // are listed; journals of any other voyage are left out.
        sb.append("  FROM ZJOURNAL WHERE  ( ifnull(ZJOURNAL.zvoyageid,-1)<1 ");
        sb.append(" or ZJOURNAL.zvoyageid=(select zidmtrip from zvoyage where zismain=1) ) ");
        sb.append(" ");
        sb.append(buildUserClause(db.context));
        sb.append(" ");
        // Grouping by zidlocal gives one row per local journal even when rows share a local id.
        sb.append("GROUP BY ZJOURNAL.zidlocal ");
        sb.append(" ");
        sb.append(" ORDER BY ");
        // The main journal comes first, then the others by most recent update.
        sb.append(" zjournal.zismain desc,zjournal.zupdatedat desc ");
        return db.rawQuery2(sb.toString(), new String[]{"note", "picture", "video", "picture", "video", "note"});
    }

    /**
     * Builds a Journal from queryJournalDetails: the header from the first row and one
     * JournalEntry per row. Returns null when no row matches or on any Exception, for example when
     * a zdate value cannot be parsed.
     */
    public static Journal loadJournal(int voyageId, String localId, DatabaseAccessor db, boolean onlyMain) {
        try {
            Cursor cursor = queryJournalDetails(voyageId, localId, db, onlyMain);
            Journal journal = null;
            ArrayList entryList = new ArrayList();
            // a journal that is already shared is always loaded with privacy 2
            boolean mainIsShared = getMainJournalId(db) > 0;
            while (cursor != null) {
                try {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    if (cursor.getPosition() == 0) {
                        journal = new Journal();
                        journal.id = g_2.H("zjournal_zidshare", cursor);
                        // Privacy is read from the row only while the main journal has no server
                        // id.
                        journal.privacy = mainIsShared ? 2 : g_2.H("zjournal_ZTRIPJOURNALPRIVACY", cursor);
                        journal.name = g_2.L("zjournal_zname", cursor);
                        journal.userId = g_2.H("zjournal_zuserid", cursor);
                        journal.travelId = g_2.H("zjournal_zvoyageid", cursor);
                        // Stored timestamps are epoch seconds and are converted with
                        // TripUtils.epochSecondsToOffsetUtc.
                        journal.createdAt = TripUtils.epochSecondsToOffsetUtc(g_2.I("zjournal_zcreatedat", cursor));
                        journal.updatedAt = TripUtils.epochSecondsToOffsetUtc(g_2.I("zjournal_zupdatedat", cursor));
                        journal.idLocal = g_2.L("zjournal_zidlocal", cursor);
                        journal.isMain = g_2.H("zjournal_zismain", cursor) == 1;
                        // The array has one slot per cursor row and each entry goes to the slot of
                        // its cursor position, so the array keeps the ascending ZCREATEDAT order
                        // of the query; Math.max keeps the length from going negative.
                        journal.journalEntries = new JournalEntry[Math.max(0, cursor.getCount())];
                    }
                    JournalEntry journalEntry = new JournalEntry();
                    journalEntry.idLocal = g_2.L("zjournalentry_zidlocal", cursor);
                    journalEntry.text = g_2.L("zjournalentry_ztext", cursor);
                    journalEntry.entryType = g_2.L("zjournalentry_ztype", cursor);
                    journalEntry.poiId = g_2.H("zjournalentry_ZPOIIDMTRIP", cursor);
                    journalEntry.latitude = g_2.E("zjournalentry_zlatitude", cursor);
                    journalEntry.longitude = g_2.E("zjournalentry_zlongitude", cursor);
                    journalEntry.createdAt = TripUtils.epochSecondsToOffsetUtc(g_2.I("zjournalentry_zcreatedat", cursor));
                    journalEntry.updatedAt = TripUtils.epochSecondsToOffsetUtc(g_2.I("zjournalentry_zupdatedat", cursor));
                    // zdate holds ISO local date text (yyyy-MM-dd, the default format of
                    // LocalDate.parse) and becomes midnight UTC of that day; text that is NULL or
                    // cannot be parsed throws, which makes the whole load return null.
                    journalEntry.date = LocalDate.parse(g_2.L("zjournalentry_zdate", cursor)).atStartOfDay().atOffset(ZoneOffset.UTC);
                    journalEntry.time = TripUtils.epochSecondsToOffsetUtc(g_2.I("zjournalentry_ztime", cursor));
                    journalEntry.poiId = g_2.H("zjournalentry_ZPOIIDMTRIP", cursor);
                    journalEntry.idShare = g_2.H("zjournalentry_zidshare", cursor);
                    journalEntry.imageFileName = g_2.L("zjournalentry_zimagefilename", cursor);
                    // Only the value 1 counts as downloaded; NULL and any other value give false.
                    journalEntry.isDownloaded = g_2.H("zjournalentry_ZISDOWNLOADED", cursor) == 1;
                    entryList.add(journalEntry);
                    journal.journalEntries[cursor.getPosition()] = journalEntry;
                } catch (Throwable error) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return journal;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Maps zidlocal to a Journal holding only header fields, for the journals visible to the
     * current user; syncJournalList compares server journals against this map.
     */
    public static HashMap loadJournalsByLocalId(DatabaseAccessor db) {
        HashMap journals = new HashMap();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select  zjournal.ZTRIPJOURNALPRIVACY as zjournal_ZTRIPJOURNALPRIVACY,");
            sb.append("zjournal.zname as zjournal_zname,");
            sb.append("zjournal.zsharedat as zjournal_zsharedat,");
            sb.append("zjournal.zupdatedat as zjournal_zupdatedat,");
            sb.append("zjournal.zcreatedat as zjournal_zcreatedat,");
            sb.append("zjournal.zuserid as zjournal_zuserid,");
            sb.append("zjournal.zidshare as zjournal_zidshare,");
            sb.append("zjournal.zidlocal as zjournal_zidlocal");
            sb.append("  from zjournal  where ");
            // The user scope is built inline in the same shape as buildUserFilter, but its
            // shared-journal test uses AncillaryInfo.buildIdSubquery("shared_journal").
            int shareId = UserSessionManager.getShareId(db.context);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(" case when ");
            sb2.append(AncillaryInfo.buildIdSubquery("shared_journal"));
            sb2.append("  >0 ");
            // When the shared-journal subquery is above 0, only journals without an owner (ZUSERID
            // NULL or at most 0) match; otherwise a signed-in user with share id 57 sees
            // ZUSERID=57 and a signed-out user sees ownerless journals.
            sb2.append(" then ifnull(ZJOURNAL.ZUSERID,-1)<=0 else  ");
            String str = "   ifnull(ZJOURNAL.ZUSERID,-1)<=0 ";
            if (shareId > 0) {
                str = "  ZJOURNAL.ZUSERID=" + shareId;
            }
            sb2.append(str);
            sb2.append(" end");
            sb.append(sb2.toString());
            // Ordering by ZCREATEDAT ascending means that if two rows share a zidlocal, the
            // later-created one replaces the earlier one in the map.
            sb.append(" ORDER BY  zjournal.ZCREATEDAT asc ");
            Cursor cursor = db.rawQuery2(sb.toString(), null);
            while (cursor != null) {
                try {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    Journal journal = new Journal();
                    journal.id = g_2.H("zjournal_zidshare", cursor);
                    journal.privacy = g_2.H("zjournal_ZTRIPJOURNALPRIVACY", cursor);
                    journal.name = g_2.L("zjournal_zname", cursor);
                    journal.userId = g_2.H("zjournal_zuserid", cursor);
                    journal.createdAt = TripUtils.epochSecondsToOffsetUtc(g_2.I("zjournal_zcreatedat", cursor));
                    journal.updatedAt = TripUtils.epochSecondsToOffsetUtc(g_2.I("zjournal_zupdatedat", cursor));
                    journal.idLocal = g_2.L("zjournal_zidlocal", cursor);
                    journals.put(journal.idLocal, journal);
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception unused) {
        }
        return journals;
    }

    /**
     * The leading " and " lets callers append the clause straight after an existing where
     * condition; voyage id -1 is passed to the shared-journal subquery.
     */
    public static String buildUserClause(Context context) {
        return " and " + buildUserFilter(-1, context, false);
    }

    // Restricts ZJOURNAL rows by owner: the signed-in user's journals, or journals without a user
    public static String buildUserFilter(int voyageId, Context context, boolean ownOnly) {
        StringBuilder sb;
        // The share id is read on every call, so the filter follows sign-in changes without
        // needing a cache to be reset.
        int shareId = UserSessionManager.getShareId(context);
        // This branch skips the shared-journal test and matches whatever getShareId returned,
        // including a value at or below 0.
        if (ownOnly) {
            return "  ZJOURNAL.ZUSERID=" + shareId;
        }
        StringBuilder sb2 = new StringBuilder();
        // Worked example for a user with share id 57: if the shared-journal subquery yields 0 the
        // case evaluates ZJOURNAL.ZUSERID=57; if it yields 3 it evaluates
        // ifnull(ZJOURNAL.ZUSERID,-1)<=0, so only ownerless journals match whatever the user.
        sb2.append(" case when ");
        sb2.append(AncillaryInfo.buildSharedJournalSubquery(voyageId));
        sb2.append("  >0 ");
        sb2.append(" then ifnull(ZJOURNAL.ZUSERID,-1)<=0 else  ");
        if (shareId > 0) {
            sb = new StringBuilder();
            sb.append("  ZJOURNAL.ZUSERID=");
            sb.append(shareId);
        } else {
            sb = new StringBuilder();
            sb.append("   ifnull(ZJOURNAL.ZUSERID,-1)<=0 ");
        }
        // The case branch always ends with " end", so the result is one boolean SQL expression
        // that can follow an and.
        sb.append(" end");
        sb2.append(sb.toString());
        return sb2.toString();
    }

    /**
     * Queues the journal sync for a freshly imported entry, so it is uploaded with the journal. A
     * blank id does nothing.
     */
    public static void syncEntry(String entryId, TripDatabase db) {
        if (AppUtils.isBlank(entryId)) {
            return;
        }
        TaskExecutor.runOnDiskThread(new SyncTask(db.context, 0));
    }

    /**
     * True when queryUnsyncedEntries returns a first row whose first column is a non-blank local
     * id; a missing cursor, no row or any error gives false.
     */
    public static boolean hasUnsyncedEntries(TripDatabase db) {
        Cursor cursor;
        boolean hasPending = false;
        try {
            cursor = queryUnsyncedEntries(db);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && !AppUtils.isBlank(cursor.getString(0))) {
                        hasPending = true;
                    }
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable unused) {
        }
        return hasPending;
    }

    public static void saveMainJournal(TripJournal journal, DatabaseAccessor db) {
        try {
            // Clearing first leaves the journal saved below as the only one with zismain=1; the
            // clear affects every user's rows.
            if (journal.isMain) {
                clearMainFlag(db);
            }
            // toJournalModel stamps the current time as updatedAt and looks up the main voyage id
            // before the save.
            GuideRepository.getInstance(db.context).saveSafely(journal.toJournalModel(db), true);
            // A shareId below 1 means a locally created journal, the only case logged as a created
            // journal item.
            if (journal.shareId < 1) {
                Bundle bundle = new Bundle();
                bundle.putString("item_category", "journal");
                AnalyticsLogger.logCreateItem(db.context, bundle);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Saves a new journal unless it would replace the user's main journal: an existing main
     * journal is kept, and the entries written next go to it.
     */
    public static void saveJournal(TripJournal journal, DatabaseAccessor db) {
        // Only a journal marked main is checked; any other journal goes straight to
        // saveMainJournal, which then leaves the existing main flag alone. The try-with-resources
        // closes the cursor on the early return as well.
        if (journal.isMain) {
            try (Cursor cursor = db.rawQuery2("select zidlocal from ZJOURNAL where zjournal.zismain=1 " + buildUserClause(db.context) + " limit 1", null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return;
                }
            }
        }
        saveMainJournal(journal, db);
    }

    // Merges a journal received from the server into the local database; returns null when the worker stops
    public static Journal syncJournal(Journal journalModel, BaseWorker worker, TripDatabase db) {
        boolean makeMain;
        // set once local entries change, so the cached PDF export is dropped
        boolean changed = false;
        try {
            // Voyage id -1 makes queryJournalDetails match on the local id alone, without
            // requiring the main flag.
            Journal existing = loadJournal(-1, journalModel.idLocal, db, false);
            ArrayList localIds = new ArrayList();
            JournalEntry[] entries = journalModel.journalEntries;
            if (entries != null) {
                // Stays null when no local journal exists, so every incoming entry counts as new
                // and is saved.
                HashMap existingEntries = null;
                if (existing != null) {
                    existingEntries = new HashMap();
                    JournalEntry[] existingEntryArray = existing.journalEntries;
                    if (existingEntryArray != null) {
                        for (JournalEntry journalEntry : existingEntryArray) {
                            existingEntries.put(journalEntry.idLocal, journalEntry);
                        }
                    }
                }
                JournalEntry[] incoming = journalModel.journalEntries;
                int length = incoming.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        break;
                    }
                    JournalEntry entry = incoming[index];
                    // The worker is checked before each entry; a stop returns null, after first
                    // deleting the cached PDF if any entry has already been written.
                    if (!worker.isRunning()) {
                        if (changed && db != null && db.context != null) {
                            deletePdf(journalModel.id, db.context);
                        }
                        return null;
                    }
                    // Every incoming local id is recorded, saved or not, so the delete further
                    // down keeps those entries.
                    localIds.add(entry.idLocal);
                    JournalEntry existingEntry = existingEntries != null ? (JournalEntry) existingEntries.get(entry.idLocal) : null;
                    // An entry is saved when there is no local copy, when the local copy was never
                    // shared (idShare below 1), or when it was shared and the server copy is
                    // strictly newer. With a shared local copy updated at second 100, an incoming
                    // updatedAt of 100 is skipped and 101 is saved.
                    if (existingEntry == null || (existingEntry.idShare > 0 && entry.updatedAt.isAfter(existingEntry.updatedAt)) || existingEntry.idShare < 1) {
                        // Attaching the journal's local id makes the saved entry belong to this
                        // journal in ZJOURNALENTRY.
                        entry.journalIdLocal = journalModel.idLocal;
                        GuideRepository.getInstance(db.context).saveSafely(entry, false);
                        if (!changed) {
                            changed = true;
                        }
                    }
                    index++;
                }
            }
            Context context = db.context;
            GuideRepository.getInstance(context).clearAll();
            if (!worker.isRunning()) {
                if (changed && context != null) {
                    deletePdf(journalModel.id, context);
                }
                return null;
            }
            // With no journal for this local id, loadJournal looks again with the server's travel
            // id and only main journals; for a positive travel id that finds a different main
            // journal of the same voyage.
            if (existing == null) {
                existing = loadJournal(journalModel.travelId, journalModel.idLocal, db, true);
            }
            // The other journal is merged only if it has a different local id, was never shared,
            // belongs to the same positive voyage and has entries. Its unshared entries (ZIDSHARE
            // below 1) are moved to this journal's local and share ids before its ZJOURNAL row is
            // removed, so no entry is lost with it.
            if (existing != null && !existing.idLocal.equalsIgnoreCase(journalModel.idLocal) && existing.id < 1) {
                int travelId = journalModel.travelId;
                if (travelId > 0 && existing.travelId == travelId) {
                    JournalEntry[] staleEntries = existing.journalEntries;
                    if (staleEntries != null && staleEntries.length > 0) {
                        // move the entries of the unshared local journal of this trip onto the server journal
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("ZJOURNALIDSHARE", Integer.valueOf(journalModel.id));
                        contentValues.put("ZJOURNALIDLOCAL", journalModel.idLocal);
                        db.updateRows("ZJOURNALENTRY", " ZJOURNALENTRY.ZJOURNALIDLOCAL = ? and ZJOURNALENTRY.ZIDSHARE  <1 ", contentValues, new String[]{existing.idLocal});
                        db.removeRows("ZJOURNAL", "  zidlocal = ? ", new String[]{existing.idLocal});
                    }
                }
            }
            // Removes shared entries of this journal that the server no longer lists, while
            // entries never shared (ZIDSHARE at most 0) stay.
            StringBuilder sb = new StringBuilder();
            sb.append(" ZJOURNALIDLOCAL = ? ");
            sb.append(" and ZIDSHARE >0 ");
            sb.append(" and ZIDLOCAL not in ( ");
            // With an empty list "-10" keeps the not-in list valid SQL; then every shared entry of
            // the journal is removed, since none has -10 as local id.
            sb.append(localIds.isEmpty() ? "-10" : AppUtils.joinQuoted(localIds));
            sb.append(") ");
            // A successful delete also counts as a change for the PDF cache.
            if (db.manager.delete("ZJOURNALENTRY", sb.toString(), new String[]{journalModel.idLocal})) {
                changed = true;
            }
            GuideRepository.getInstance(context).clearAll();
            Poi2[] userPois = journalModel.user_pois;
            if (userPois != null && userPois.length > 0) {
                // User POIs sent with the journal are stored through GuideSyncHelper, which
                // receives the worker as well.
                GuideSyncHelper.savePoiDescriptions(userPois, worker, db);
            }
            if (!worker.isRunning()) {
                if (changed && context != null) {
                    deletePdf(journalModel.id, context);
                }
                return null;
            }
            // Takes over the main flag when there is no local journal, when the local one was
            // never shared, or when it is not main. Otherwise it does so only when the server copy
            // has an id and is newer, or when the current main journal's share id differs from
            // this one.
            if (existing == null || existing.id < 1 || !existing.isMain) {
                makeMain = true;
            } else {
                makeMain = (journalModel.id > 0 && journalModel.updatedAt.isAfter(existing.updatedAt)) || getMainJournalId(db) != journalModel.id;
            }
            // In this path the journal row itself is not rewritten; only the entry changes made
            // above remain.
            if (!makeMain) {
                if (changed && context != null) {
                    deletePdf(journalModel.id, context);
                }
                return journalModel;
            }
            clearMainFlag(db);
            // Entries were saved one by one above, so the header is saved without them; the
            // returned model therefore has null journalEntries.
            journalModel.journalEntries = null;
            journalModel.isMain = true;
            GuideRepository.getInstance(context).saveSafely(journalModel, true);
            if (changed && context != null) {
                deletePdf(journalModel.id, context);
            }
            return journalModel;
        } catch (Exception unused) {
            if (changed && journalModel != null && db != null && db.context != null) {
                deletePdf(journalModel.id, db.context);
            }
            return journalModel;
        } catch (Throwable error) {
            if (changed && journalModel != null && db != null && db.context != null) {
                deletePdf(journalModel.id, db.context);
            }
            throw error;
        }
    }

    /**
     * Applies the server's journal list: each journal is saved when missing locally, never shared
     * locally, or strictly newer on the server, and shared local journals of this user that the
     * list does not contain are then deleted. Errors are swallowed.
     */
    public static void syncJournalList(JournalList journalList, TripDatabase db) {
        boolean changed = false;
        try {
            HashMap journalsByLocalId = loadJournalsByLocalId(db);
            ArrayList localIds = new ArrayList();
            if (journalList != null) {
                Journal[] journals = journalList.journals;
                // A non-null list with a null journals array throws here and ends in the catch,
                // before anything is deleted.
                int length = journals.length;
                int index = 0;
                while (index < length) {
                    Journal journal = journals[index];
                    localIds.add(journal.idLocal);
                    Journal existing = (Journal) journalsByLocalId.get(journal.idLocal);
                    if (existing == null || (existing.id > 0 && journal.updatedAt.isAfter(existing.updatedAt)) || existing.id < 1) {
                        GuideRepository.getInstance(db.context).saveSafely(journal, false);
                        if (!changed) {
                            changed = true;
                        }
                    }
                    index++;
                }
            }
            Context context = db.context;
            GuideRepository.getInstance(context).clearAll();
            // An empty list, including a null journalList, deletes every shared journal of the
            // user; local-only journals (ZIDSHARE at most 0) always survive.
            if (localIds.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append(" ZJOURNAL.ZIDSHARE>0 ");
                sb.append(buildUserClause(context));
                db.removeRows("ZJOURNAL", sb.toString(), (String[]) null);
                return;
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append(" ZIDSHARE>0 ");
            sb2.append(buildUserClause(context));
            sb2.append(" and ZIDLOCAL not in ( ");
            // Local ids are joined as a quoted list for the not-in clause, so only shared journals
            // whose local ids are absent are deleted.
            sb2.append(AppUtils.joinQuoted(localIds));
            sb2.append(") ");
            db.manager.delete("ZJOURNAL", sb2.toString(), (String[]) null);
        } catch (Exception unused) {
        }
    }

    /**
     * Only ZJOURNAL rows with this share id are matched; entries and their files are not touched,
     * unlike deleteJournalWithEntries.
     */
    public static void deleteJournalById(int shareId, TripDatabase db) {
        StringBuilder sb = new StringBuilder(" zidshare= ");
        sb.append(shareId);
        db.deleteRows("ZJOURNAL", sb.toString(), (String[]) null);
    }

    public static void deleteJournalWithEntries(int shareId, TripDatabase db) {
        // Ids below 1 return at once, so unshared journals (share id -1) can never be hit by this
        // delete.
        if (shareId < 1) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder();
            // File names are read before any rows are deleted, since the entry rows are the only
            // place the names are kept.
            sb.append("select ZIMAGEFILENAME ");
            sb.append(" from ZJOURNALENTRY ");
            sb.append(" left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL ");
            sb.append(" where ");
            sb.append(" zjournal.ZIDSHARE = ");
            sb.append(shareId);
            sb.append(buildUserClause(db.context));
            Cursor cursor = db.rawQuery2(sb.toString(), null);
            while (cursor != null) {
                try {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    String string = cursor.getString(0);
                    Context context = db.context;
                    JournalQueries.deleteImageFile(context, string);
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception unused) {
        }
        // The entry and journal deletes match on the share id alone, without the user clause that
        // the file query above applies.
        db.deleteRows("ZJOURNALENTRY", SqlFormatter.wrap(shareId, " ZJOURNALIDLOCAL in ( select zjournal.zidlocal  from zjournal  where   zjournal.ZIDSHARE=", ")"), (String[]) null);
        db.deleteWhere("ZJOURNAL", "ZIDSHARE=" + shareId);
    }

    /**
     * Deletes the current user's shared journals of one voyage in three steps: image files,
     * entries, then the journals. Unshared journals of the voyage and their entries stay.
     */
    public static void deleteVoyageJournals(int voyageId, TripDatabase db) {
        try {
            StringBuilder sb = new StringBuilder(" select ZIMAGEFILENAME ");
            sb.append(" from ZJOURNALENTRY ");
            sb.append(" left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL ");
            sb.append(" where ");
            sb.append("  ZJOURNAL.zidshare >0 ");
            sb.append(buildUserClause(db.context));
            sb.append(" and ");
            sb.append(" zjournal.ZVOYAGEID= ");
            sb.append(" ");
            sb.append(voyageId);
            Cursor cursor = db.rawQuery2(sb.toString(), null);
            while (cursor != null) {
                try {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    String string = cursor.getString(0);
                    Context context = db.context;
                    JournalQueries.deleteImageFile(context, string);
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception unused) {
        }
        // Entries are removed through a subquery on zjournal, so this must run before the ZJOURNAL
        // rows are deleted, or the subquery would no longer find them.
        StringBuilder sb2 = new StringBuilder(" ZJOURNALIDLOCAL in ");
        sb2.append("( ");
        sb2.append("select zjournal.zidlocal  ");
        sb2.append("from zjournal  ");
        sb2.append("where  ");
        sb2.append("ZJOURNAL.zidshare >0 ");
        sb2.append(" and zjournal.zvoyageid=");
        sb2.append(voyageId);
        sb2.append(buildUserClause(db.context));
        sb2.append(")");
        db.deleteRows("ZJOURNALENTRY", sb2.toString(), (String[]) null);
        StringBuilder sb3 = new StringBuilder(" ZJOURNAL.zidshare >0 ");
        sb3.append(" and zvoyageid=");
        sb3.append(voyageId);
        sb3.append(buildUserClause(db.context));
        db.deleteWhere("ZJOURNAL", sb3.toString());
    }

    /**
     * Resets the main flag on every journal of every user, because no user clause is applied.
     */
    public static void clearMainFlag(DatabaseAccessor db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("zismain", (Integer) 0);
        db.updateRows("ZJOURNAL", "zismain=1", contentValues, null);
    }

    /**
     * Makes one journal of the voyage main: every main flag is cleared first, then the journal
     * with the lowest zidshare, and among equal ones the newest ZUPDATEDAT, is marked. For
     * journals with zidshare -1 and 40 the unshared -1 journal wins.
     */
    public static void setMainForVoyage(int voyageId, DatabaseAccessor db) {
        StringBuilder sb = new StringBuilder(" update ZJOURNAL  set  ZISMAIN=0  where  ZJOURNAL.ZISMAIN=1 ");
        db.executeSqlSafely(sb.toString(), null);
        StringBuilder sb2 = new StringBuilder(" update ZJOURNAL  set  ZISMAIN=1  where ZVOYAGEID=");
        sb2.append(voyageId);
        sb2.append(" and zidlocal = (select ");
        sb2.append("zidlocal from zjournal where zvoyageid=");
        sb2.append(voyageId);
        sb2.append(" order by  zjournal.zidshare  asc , ZUPDATEDAT desc  limit 1 )");
        db.executeSqlSafely(sb2.toString(), null);
        // Writes -1 for the LAST_JOURNAL_FETCH1 preference after the main journal changes.
        UserPrefs.getInstance(db.context).putLong(-1L, "LAST_JOURNAL_FETCH1");
    }

    /**
     * Clears all main flags and then marks the journal with this local id; an unknown id leaves no
     * journal marked main.
     */
    public static void setMainJournal(String localId, TripDatabase db) {
        clearMainFlag(db);
        ContentValues contentValues = new ContentValues();
        contentValues.put("zismain", (Integer) 1);
        db.updateRows("ZJOURNAL", "zidlocal=?", contentValues, new String[]{localId});
    }

    public static boolean renameMainJournal(String name, TripDatabase db) {
        // Blank names are rejected and return false without touching the database.
        if (!AppUtils.isBlank(name)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("zname", name);
            contentValues.put("ZUPDATEDAT", Long.valueOf(TimeUtils.currentEpochSeconds()));
            // ZISSYNC 0 together with the new ZUPDATEDAT makes queryUnsyncedEntries report the
            // main journal as needing sync.
            contentValues.put("ZISSYNC", (Integer) 0);
            // True only when at least one main row was updated; with no main journal the rename
            // returns false.
            if (db.updateRows("ZJOURNAL", "zismain=1", contentValues, null) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any privacy value is stored as given; reading it back through loadMainSummary turns anything
     * other than 0 or 2 into 2.
     */
    public static boolean setMainPrivacy(int privacy, TripDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ZTRIPJOURNALPRIVACY", Integer.valueOf(privacy));
        contentValues.put("ZUPDATEDAT", Long.valueOf(TimeUtils.currentEpochSeconds()));
        contentValues.put("ZISSYNC", (Integer) 0);
        return db.updateRows("ZJOURNAL", "zismain=1", contentValues, null) > 0;
    }

    /**
     * Stores a journal from the server as the main journal together with its user POIs; a null
     * journal does nothing and errors are swallowed.
     */
    public static void uploadJournal(Journal journal, BaseWorker worker, TripDatabase db) {
        if (journal == null) {
            return;
        }
        try {
            journal.isMain = true;
            GuideRepository.getInstance(db.context).saveSafely(journal, true);
            Poi2[] userPois = journal.user_pois;
            if (userPois != null) {
                GuideSyncHelper.savePoiDescriptions(userPois, worker, db);
            }
            // The cached PDF is deleted only if the worker is still running after the POIs were
            // saved.
            if (worker.isRunning()) {
                deletePdf(journal.id, db.context);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Creates an unsaved main journal named after the main voyage, or after the My_Trip_Journal
     * string when that name is blank.
     */
    public static TripJournal newMainJournal(Context context) {
        TripJournal journal = new TripJournal();
        journal.isMain = true;
        String voyageName = VoyageDao.loadMainVoyageName(TripDatabase.getInstance(context));
        if (AppUtils.isBlank(voyageName)) {
            voyageName = context.getString(R.string.My_Trip_Journal);
        }
        journal.name = voyageName;
        // Signed-out users get userId -1, the same value as an ownerless journal.
        journal.userId = UserSessionManager.isLoggedIn(context) ? UserSessionManager.getShareId(context) : -1;
        return journal;
    }

    /**
     * Deletes a journal by local id: its entry files and entry rows are removed, while the
     * ZJOURNAL row is only marked removed and unmarked as main, so getRemovedJournalIds can still
     * report it if it was shared.
     */
    public static void deleteJournalByLocalId(String localId, TripDatabase db) {
        if (AppUtils.isBlank(localId)) {
            return;
        }
        try {
            Cursor cursor = db.rawQuery2("select ZIMAGEFILENAME,ZVIDEOFILENAME,ZTYPE  from ZJOURNALENTRY  where  ZJOURNALIDLOCAL=? ", new String[]{localId});
            Context context = db.context;
            while (cursor != null) {
                try {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    // The image file is deleted for every entry; the video file only when the
                    // entry type is video, compared case-insensitively.
                    JournalQueries.deleteImageFile(context, cursor.getString(0));
                    if ("video".equalsIgnoreCase(cursor.getString(2))) {
                        JournalQueries.deleteImageFile(context, cursor.getString(1));
                    }
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception unused) {
        }
        // Entry rows are deleted even when the file loop failed, since that failure is swallowed
        // above.
        db.deleteRows("ZJOURNALENTRY", " ZJOURNALIDLOCAL=?", new String[]{localId});
        ContentValues contentValues = new ContentValues();
        contentValues.put("zremoved", "1");
        contentValues.put("zismain", "0");
        db.updateRows("ZJOURNAL", " ZIDLOCAL=? ", contentValues, new String[]{localId});
    }

    // Removes the cached PDF export of a shared journal
    public static void deletePdf(int shareId, Context context) {
        // Only -1 is skipped; 0 and other values still build a path and try the delete.
        if (shareId == -1) {
            return;
        }
        // For share id 42 the file is <graphics dir>/journals/42.pdf; the fixed locale keeps %d in
        // ASCII digits. The boolean from delete is ignored, so a missing file is not an error.
        new File(String.format(ImageUrls.US_LOCALE, "%s/journals/%d.pdf", GuidePaths.getInstance(context).getGraphicsDir(), Integer.valueOf(shareId))).delete();
    }

    /**
     * Returns the main journal of the current user, starting from newMainJournal's defaults and
     * overwriting them with the stored row. With no row and createIfMissing true the defaults are
     * saved as the new main journal; errors leave the defaults.
     */
    public static TripJournal loadMainJournal(boolean createIfMissing, TripDatabase db) {
        TripJournal journal = newMainJournal(db.context);
        try {
            String sharedSubquery = AncillaryInfo.buildSharedJournalSubquery(-1);
            StringBuilder sb = new StringBuilder();
            sb.append("select  zidlocal ,ZNAME,zidshare , ");
            // The shared-journal subquery is selected as the fourth column, read below to decide
            // whether the journal has an owner.
            sb.append(sharedSubquery);
            sb.append(" from zjournal  where  zjournal.zismain=1 ");
            sb.append(buildUserClause(db.context));
            sb.append(" limit 1");
            Cursor cursor = db.rawQuery2(sb.toString(), null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    journal.localId = cursor.getString(0);
                    journal.name = cursor.getString(1);
                    journal.shareId = cursor.getInt(2);
                    // A positive shared-journal value treats the journal as ownerless, whatever
                    // user is signed in.
                    if (cursor.getInt(3) > 0) {
                        journal.userId = -1;
                    }
                } else if (createIfMissing) {
                    // A new main journal is saved without an owner when an ancillary item of type
                    // shared_journal exists.
                    boolean hasSharedJournal = AncillaryInfo.findByTypeForGroup("shared_journal", db) != null;
                    if (hasSharedJournal) {
                        journal.userId = -1;
                    }
                    saveMainJournal(journal, db);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable error) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
        } catch (Throwable unused) {
        }
        return journal;
    }

    /**
     * Returns the stored share id of the current user's main journal, or -1 when there is no main
     * journal or the query fails; loadJournal and syncJournal read a value above 0 as shared.
     */
    public static int getMainJournalId(DatabaseAccessor db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select  ZIDSHARE  from ZJOURNAL ");
            sb.append(" where  zjournal.zismain=1 ");
            sb.append(buildUserClause(db.context));
            sb.append(" limit 1 ");
            Cursor cursor = db.rawQuery2(sb.toString(), null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(0);
                        cursor.close();
                        return id;
                    }
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable unused) {
        }
        return -1;
    }

    /**
     * Returns name, share id and privacy of the main journal, or null when there is none or on an
     * Exception. The returned localId keeps the random value of a new instance, not the stored
     * zidlocal.
     */
    public static TripJournal loadMainSummary(TripDatabase db) {
        try {
            StringBuilder sb = new StringBuilder("select ZNAME,ZIDSHARE,ZTRIPJOURNALPRIVACY ");
            sb.append(" from ZJOURNAL ");
            sb.append(" where  zjournal.zismain=1 ");
            sb.append(buildUserClause(db.context));
            sb.append(" limit 1 ");
            Cursor cursor = db.rawQuery2(sb.toString(), null);
            try {
                TripJournal journal = new TripJournal();
                if (cursor != null && cursor.moveToFirst()) {
                    journal.name = cursor.getString(0);
                    journal.shareId = cursor.getInt(1);
                    int privacy = cursor.getInt(2);
                    journal.privacy = privacy;
                    // Privacy is narrowed to 0 or 2: a stored 1 or 5 comes back as 2.
                    if (privacy != 2 && privacy != 0) {
                        journal.privacy = 2;
                    }
                    cursor.close();
                    return journal;
                }
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            } catch (Throwable error) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Returns a cursor whose first column is a local id, an entry's or the main journal's, when
     * anything of the main journal still needs upload. The caller must close it.
     */
    public static Cursor queryUnsyncedEntries(DatabaseAccessor db) {
        StringBuilder sb = new StringBuilder("select  ZJOURNALENTRY.zidlocal  from ZJOURNALENTRY left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  where  zjournal.zismain=1 ");
        sb.append(buildUserClause(db.context));
        sb.append(" and ");
        // An entry needs upload when it has never been shared (ZIDSHARE -1), is marked removed, is
        // not synced, or its file is not uploaded.
        sb.append("(  ZJOURNALENTRY.ZIDSHARE =-1  or ZJOURNALENTRY.ZREMOVED =1  or  ZJOURNALENTRY.ZISSYNC = 0  or  ZJOURNALENTRY.ZISUPLOADED =0 )");
        sb.append(" union all  ");
        sb.append("select  zjournal.zidlocal  from zjournal  where   zjournal.zismain=1 ");
        sb.append(buildUserClause(db.context));
        // The journal itself needs upload when it is live and not synced, or was never shared. In
        // SQLite the trailing limit 1 applies to the whole union all, so at most one row is
        // returned.
        sb.append(" and ( (  zjournal.ZREMOVED =0  and  zjournal.ZISSYNC = 0 )  or  zjournal.zidshare <1 ) limit 1");
        return db.rawQuery2(sb.toString(), null);
    }

    /**
     * Returns a cursor of journal header columns joined with each entry, in ascending entry
     * creation order. The caller owns the cursor; loadJournal reads it by the aliases set here.
     */
    public static Cursor queryJournalDetails(int voyageId, String localId, DatabaseAccessor db, boolean onlyMain) {
        StringBuilder sb = new StringBuilder();
        sb.append("select  zjournal.ZTRIPJOURNALPRIVACY as zjournal_ZTRIPJOURNALPRIVACY,zjournal.zname as zjournal_zname,zjournal.zsharedat as zjournal_zsharedat,");
        sb.append("zjournal.zupdatedat as zjournal_zupdatedat,zjournal.zcreatedat as zjournal_zcreatedat,zjournal.zidlocal as zjournal_zidlocal,");
        // The voyage fallback matches buildJsonExport: a journal without a voyage reports the
        // voyage of the main trip role relation.
        sb.append("zjournal.zuserid as zjournal_zuserid,zjournal.zismain as zjournal_zismain, case when  zjournal.zvoyageid<1 then  (select ZTI_TRIPROLE_RELATION.ZVOYAGEID  FROM  ZTI_TRIPROLE_RELATION  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  limit 1) else zvoyageid end as ");
        sb.append("zjournal_zvoyageid ,");
        sb.append("zjournal.zidshare as zjournal_zidshare,zjournal.zissync as zjournal_zissync,");
        sb.append("ZJOURNALENTRY.zdate as zjournalentry_zdate,ZJOURNALENTRY.ztime as zjournalentry_ztime,");
        sb.append("ZJOURNALENTRY.zcreatedat as zjournalentry_zcreatedat,ZJOURNALENTRY.zupdatedat as zjournalentry_zupdatedat,");
        sb.append("ZJOURNALENTRY.zsharedat as zjournalentry_zsharedat,ZJOURNALENTRY.zidshare as zjournalentry_zidshare,");
        sb.append("ZJOURNALENTRY.zidlocal as zjournalentry_zidlocal,ZJOURNALENTRY.zimagefilename as zjournalentry_zimagefilename,");
        sb.append("ZJOURNALENTRY.zlatitude as zjournalentry_zlatitude,ZJOURNALENTRY.zlongitude  as zjournalentry_zlongitude,");
        sb.append("ZJOURNALENTRY.ztext as zjournalentry_ztext,ZJOURNALENTRY.ztype as zjournalentry_ztype,");
        sb.append("ZJOURNALENTRY.ZPOIIDMTRIP as zjournalentry_ZPOIIDMTRIP,");
        sb.append("ZJOURNALENTRY.ZISDOWNLOADED as zjournalentry_ZISDOWNLOADED  from zjournal  ");
        // The left join starts from zjournal, so a journal without entries still yields one row,
        // with NULL in every entry column.
        sb.append("LEFT JOIN ZJOURNALENTRY ON zjournal.zidlocal = ZJOURNALENTRY.ZJOURNALIDLOCAL  where ");
        // with a voyage id, look for another journal of that voyage instead of the given one
        sb.append(voyageId > 0 ? " zjournal.zidlocal != ?  and zjournal.zvoyageid=" + voyageId : "zjournal.zidlocal= ? ");
        sb.append(onlyMain ? " and zjournal.zismain=1 " : "");
        sb.append(" and ");
        // The voyage id goes to the shared-journal subquery, so the owner test is scoped to the
        // voyage being searched.
        sb.append(buildUserFilter(voyageId, db.context, false));
        sb.append(" ORDER BY  ZJOURNALENTRY.ZCREATEDAT asc ");
        // Both selection modes have exactly one placeholder, so localId is bound in either case.
        return db.rawQuery2(sb.toString(), new String[]{localId});
    }

    /**
     * Copies the instance fields into a Journal model without entries; updatedAt is the time of
     * the call and travelId comes from VoyageDao.loadFirstMainVoyageId.
     */
    public final Journal toJournalModel(DatabaseAccessor db) {
        Journal model = new Journal();
        model.name = this.name;
        model.id = this.shareId;
        model.idLocal = this.localId;
        model.userId = this.userId;
        model.isMain = this.isMain;
        model.updatedAt = OffsetDateTime.now();
        model.createdAt = this.createdAt;
        model.privacy = this.privacy;
        model.travelId = VoyageDao.loadFirstMainVoyageId(db);
        return model;
    }
}
