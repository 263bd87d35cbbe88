package app.voyage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.dao.model.container.travel.TripRole;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import org.json.JSONArray;
import org.json.JSONObject;

import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.TripDatabase;
import app.poi2.AncillaryInfo;
import app.guide.DiskBitmapCache;
import app.guide.ItineraryEntry;
import app.guide.TaltaNixState;
import app.guide.TripOptions;
import app.model.ArticleSummary;
import app.prefs.UserPrefs;
import app.text2.ParcelableContainer;
import app.trip.model2.AirlineCompany;
import app.trip.model2.GroupInfo;
import app.util3.UserSessionManager;
import epub.EpubInfo;

/**
 * Reads and writes the voyage tables of the trip database: ZVOYAGE, the user's role rows in
 * ZTI_TRIPROLE_RELATION (one per voyage and role; the main voyage has ZISMAIN=1) and the item
 * relations in ZTI_RELATION. Dates are stored as UTC epoch seconds, -1 when unset. Every method
 * swallows database errors and returns its "nothing found" value.
 */
public final class VoyageDao {
    private VoyageDao() {
    }

    private static final String MAIN_ROLE_SQL = " SELECT ZTI_TRIPROLE_RELATION.ZVOYAGEID, ZTI_TRIPROLE_RELATION.ZTRIPROLEID, ZTI_TRIPROLE_RELATION.ZSTARTDATE, ZTI_TRIPROLE_RELATION.ZENDDATE, ZVOYAGE.ZBOOKINGSTATUS, ZVOYAGE.ZNAME, ZVOYAGE.ZIDENTIFIER, ZVOYAGE.ZMAINTRIP, ZTI_TRIPROLE_RELATION.ZSHOULDUPDATE, ZTI_TRIPROLE_RELATION.ZCURRENT_DESTINATIONID, ZTI_TRIPROLE_RELATION.ZUSERUPDATE, ZTI_TRIPROLE_RELATION.ZTIMESTAMP FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID ";

    // ---- small helpers -------------------------------------------------------------------

    private static Cursor mainRole(int voyageId, DatabaseAccessor db) {
        if (voyageId > 0) {
            return db.rawQuery2(MAIN_ROLE_SQL + " WHERE ZTI_TRIPROLE_RELATION.ZVOYAGEID=? ORDER BY ZTI_TRIPROLE_RELATION.ZISMAIN DESC LIMIT 1", new String[]{String.valueOf(voyageId)});
        }
        return db.rawQuery2(MAIN_ROLE_SQL + " WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 LIMIT 1", null);
    }

    private static int intQuery(String sql, String[] args, int fallback, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(sql, args)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }

    private static String stringQuery(String sql, String[] args, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(sql, args)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static LocalDateTime toLocal(long epochSeconds) {
        return epochSeconds > 0 ? LocalDateTime.ofEpochSecond(epochSeconds, 0, ZoneOffset.UTC) : null;
    }

    private static OffsetDateTime toOffset(long epochSeconds) {
        return epochSeconds > 0 ? OffsetDateTime.of(toLocal(epochSeconds), ZoneOffset.UTC) : null;
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    private static int column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 || cursor.isNull(index) ? -1 : cursor.getInt(index);
    }

    private static long longColumn(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 || cursor.isNull(index) ? -1L : cursor.getLong(index);
    }

    private static String stringColumn(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    /** The decrypted voyage JSON (ZVOYAGE.zjson) of the main voyage, null when there is none. */
    private static JSONObject mainVoyageJson(DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(" SELECT ZVOYAGE.zjson as ZZVOYAGEJSON FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZTI_TRIPROLE_RELATION.zismain=1 ", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String json = com.bumptech.glide.g_2.F("ZZVOYAGEJSON", cursor, db.context);
                if (json != null && !json.trim().isEmpty()) {
                    return new JSONObject(json);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    // ---- main voyage and roles -----------------------------------------------------------

    /** Voyage id of the main role row, -1 when no voyage is main. */
    public static int loadFirstMainVoyageId(DatabaseAccessor db) {
        return intQuery(" SELECT ZVOYAGEID FROM ZTI_TRIPROLE_RELATION WHERE ZISMAIN=1 LIMIT 1", null, -1, db);
    }

    public static int getMainVoyageId(DatabaseAccessor db) {
        return loadFirstMainVoyageId(db);
    }

    public static int getCurrentVoyageId(DatabaseAccessor db) {
        return loadFirstMainVoyageId(db);
    }

    public static int getSelectedVoyageId(DatabaseAccessor db) {
        return loadFirstMainVoyageId(db);
    }

    /** Share id of the main voyage's trip (ZVOYAGE.ZMAINTRIP), -1 when unknown. */
    public static int getMainTripId(DatabaseAccessor db) {
        return intQuery(" SELECT ZVOYAGE.ZMAINTRIP FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 LIMIT 1", null, -1, db);
    }

    /** Role of the main voyage; traveler when no voyage is main. */
    public static TripRole queryMainTripRole(DatabaseAccessor db) {
        return TripRole.getRoleById(intQuery(" SELECT ZTRIPROLEID FROM ZTI_TRIPROLE_RELATION WHERE ZISMAIN=1 LIMIT 1", null, -1, db));
    }

    public static TripRole getUserRole(DatabaseAccessor db) {
        return queryMainTripRole(db);
    }

    /** Stored role of one voyage, null when the user has no role row for it. */
    public static TripRole queryVoyageRole(int voyageId, DatabaseAccessor db) {
        int roleId = intQuery(" SELECT ZTRIPROLEID FROM ZTI_TRIPROLE_RELATION WHERE ZVOYAGEID=? ORDER BY ZISMAIN DESC LIMIT 1", new String[]{String.valueOf(voyageId)}, -1, db);
        return roleId < 1 ? null : TripRole.getRoleById(roleId);
    }

    /**
     * True when the main voyage's role is locked (TripRole.isLocked). With no main voyage the
     * answer is whenNoVoyage.
     */
    public static boolean isVoyageLocked(boolean whenNoVoyage, DatabaseAccessor db) {
        int roleId = intQuery(" SELECT ZTRIPROLEID FROM ZTI_TRIPROLE_RELATION WHERE ZISMAIN=1 LIMIT 1", null, -1, db);
        if (roleId < 1) {
            return whenNoVoyage;
        }
        return TripRole.isLocked(TripRole.getRoleById(roleId).getName());
    }

    public static boolean hasAnyTripRole(DatabaseAccessor db) {
        return countTrips(db) > 0;
    }

    /**
     * Whether the airline-company table can be read (TripDatabase.hasNoTripRoles is its negation):
     * a database built from the schema passes with the table still empty; a damaged one fails.
     */
    public static boolean hasAirlineCompanies(DatabaseAccessor db) {
        return intQuery(" SELECT count(*) FROM ZAIRLINECOMPANIES", null, -1, db) >= 0;
    }

    public static int countTrips(DatabaseAccessor db) {
        return intQuery(" SELECT count(*) FROM ZTI_TRIPROLE_RELATION", null, 0, db);
    }

    public static boolean voyageExists(int voyageId, DatabaseAccessor db) {
        return voyageId > 0 && intQuery(" SELECT count(*) FROM ZVOYAGE WHERE ZIDMTRIP=?", new String[]{String.valueOf(voyageId)}, 0, db) > 0;
    }

    /** Makes (voyage, role) the only main row. Nothing changes when that row does not exist. */
    public static void activateVoyage(int voyageId, TripRole role, DatabaseAccessor db) {
        TripRole r = role == null ? TripRole.ROLE_TRAVELER : role;
        String[] args = {String.valueOf(voyageId), String.valueOf(r.getId())};
        if (intQuery(" SELECT count(*) FROM ZTI_TRIPROLE_RELATION WHERE ZVOYAGEID=? AND ZTRIPROLEID=?", args, 0, db) < 1) {
            return;
        }
        ContentValues off = new ContentValues();
        off.put("ZISMAIN", 0);
        db.updateRows("ZTI_TRIPROLE_RELATION", "ZISMAIN=1", off, null);
        ContentValues on = new ContentValues();
        on.put("ZISMAIN", 1);
        db.updateRows("ZTI_TRIPROLE_RELATION", "ZVOYAGEID=? AND ZTRIPROLEID=?", on, args);
    }

    /** Stores the user's role for a voyage (a new voyage starts as the main one when none is). */
    public static void setRole(int voyageId, TripRole role, DatabaseAccessor db) {
        if (voyageId < 1) {
            return;
        }
        TripRole r = role == null ? TripRole.ROLE_TRAVELER : role;
        ContentValues values = new ContentValues();
        values.put("ZVOYAGEID", voyageId);
        values.put("ZTRIPROLEID", r.getId());
        values.put("ZISMAIN", loadFirstMainVoyageId(db) < 1 ? 1 : 0);
        values.put("ZTIMESTAMP", nowSeconds());
        db.replaceRow("ZTI_TRIPROLE_RELATION", values);
    }

    /** Records a user-side change of the voyage role row now. */
    public static void touchUserUpdate(int voyageId, TripRole role, DatabaseAccessor db) {
        ContentValues values = new ContentValues();
        values.put("ZUSERUPDATE", nowSeconds());
        values.put("ZSHOULDUPDATE", 0);
        db.updateRows("ZTI_TRIPROLE_RELATION", "ZVOYAGEID=? AND ZTRIPROLEID=?", values,
                new String[]{String.valueOf(voyageId), String.valueOf((role == null ? TripRole.ROLE_TRAVELER : role).getId())});
    }

    /**
     * Links a trip item to the voyage and role in ZTI_RELATION, at the given position. A later
     * link of the same item, voyage, role and type replaces it.
     */
    public static void insertTripRoleRelation(int itemId, int voyageId, int position, ItemType type, TripRole role, DatabaseAccessor db) {
        ContentValues values = new ContentValues();
        values.put("ZTRIPROLEID", (role == null ? TripRole.ROLE_TRAVELER : role).getId());
        values.put("ZTRIPTYPEID", type.getId());
        values.put("ZVOYAGEID", voyageId);
        values.put("ZTRIPITEMID", itemId);
        values.put("ZPOSITION", position);
        db.insertRow("ZTI_RELATION", values);
    }

    /** Voyage role ids of every stored voyage (ZVOYAGE_ZIDMTRIP, ZTI_T_ROLE_ZTRIPROLEID) with the tab flags. */
    public static Cursor queryVoyageRoleIds(DatabaseAccessor db) {
        String cutoff = timeCutoffSeconds();
        return db.rawQuery2(" SELECT count(*) as ZCOUNT, sum(case when ZTI_TRIPROLE_RELATION.zenddate > 1 and ZTI_TRIPROLE_RELATION.zenddate < " + cutoff + " then 1 else 0 end) + 1 as ZPASTRIP,"
                + " sum(case when ZTI_TRIPROLE_RELATION.ZTRIPROLEID != " + TripRole.ROLE_TRAVELER.getId() + " then 1 else 0 end) + 1 as ZHASMYTRAVELERS,"
                + " sum(case when ZTI_TRIPROLE_RELATION.ZTRIPROLEID = " + TripRole.ROLE_APPROVER.getId() + " then 1 else 0 end) + 1 as ZHASAPPOVER"
                + " FROM ZTI_TRIPROLE_RELATION ", null);
    }

    private static final String LIST_COLUMNS = " SELECT ZVOYAGE.ZIDMTRIP as ZVOYAGE_ZIDMTRIP, ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID, ZVOYAGE.ZNAME as ZVOYAGE_ZNAME, ZVOYAGE.ZIDENTIFIER as ZVOYAGE_IDENTIFIER, ZVOYAGE.ZBOOKINGSTATUS as ZVOYAGE_ZBOOKINGSTATUS, ZVOYAGE.ZCREATORID as ZCREATORID, ZVOYAGE.ZDATA as ZDATA, ZVOYAGE.ZHEADERURL as ZVOYAGE_ZHEADERURL, ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE, ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE, ZTI_TRIPROLE_RELATION.ZISMAIN as ZTI_T_ROLE_ZISMAIN, (ZVOYAGE.ZMAINTRIP > 0) as IS_LOADED ";

    /**
     * The user's own (traveler) voyages: current ones (not ended before today) or archived ones,
     * the main voyage first, then by start date.
     */
    public static Cursor queryBookedRoles(boolean current, DatabaseAccessor db) {
        String cutoff = timeCutoffSeconds();
        String when = current
                ? " (ZTI_TRIPROLE_RELATION.zenddate < 1 OR ZTI_TRIPROLE_RELATION.zenddate >= " + cutoff + ") "
                : " (ZTI_TRIPROLE_RELATION.zenddate > 0 AND ZTI_TRIPROLE_RELATION.zenddate < " + cutoff + ") ";
        return db.rawQuery2(LIST_COLUMNS + " FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZVOYAGE.ZIDMTRIP > 0 AND " + travelerRoleExclusion("ZTI_TRIPROLE_RELATION").replace("!=", "=") + " AND " + when
                + " ORDER BY ZTI_TRIPROLE_RELATION.ZISMAIN DESC, ZTI_TRIPROLE_RELATION.ZSTARTDATE " + (current ? "ASC" : "DESC"), null);
    }

    /** Voyages where the user acts for others (any role but traveler), past ones only on request. */
    public static Cursor queryNonTravelerRoles(boolean includePast, DatabaseAccessor db) {
        String past = includePast ? "" : " AND (ZTI_TRIPROLE_RELATION.zenddate < 1 OR ZTI_TRIPROLE_RELATION.zenddate >= " + timeCutoffSeconds() + ") ";
        return db.rawQuery2(LIST_COLUMNS + ", (SELECT max(CASE WHEN ifnull(v.ZBOOKINGSTATUS,'')='' OR v.ZBOOKINGSTATUS='confirmed' THEN 2 ELSE 1 END) FROM ZVOYAGE v) as TRAVEL_MAX_BOOKING_STATUS"
                + " FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZVOYAGE.ZIDMTRIP > 0 AND " + travelerRoleExclusion("ZTI_TRIPROLE_RELATION") + past
                + " ORDER BY ZTI_TRIPROLE_RELATION.ZSTARTDATE ASC", null);
    }

    /** SQL condition: the role column of the given table is not the traveler role. */
    public static String travelerRoleExclusion(String table) {
        return " " + table + ".ZTRIPROLEID != " + TripRole.ROLE_TRAVELER.getId() + " ";
    }

    /** Start of today (UTC) in epoch seconds: a trip ending before it is past. */
    public static String timeCutoffSeconds() {
        return String.valueOf(LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC));
    }

    /** The same cutoff, used by the menu query for trips that have ended. */
    public static String getTripDeadlineEnd() {
        return timeCutoffSeconds();
    }

    /** One row, ZIS_PAST_15DAYS_TRIP=1 when the main voyage is past (ended before today, as the past trips tab counts) by 15 days at most. */
    public static Cursor queryRecentTrip(DatabaseAccessor db) {
        long today = Long.parseLong(timeCutoffSeconds());
        return db.rawQuery2(" SELECT (count(*) > 0) as ZIS_PAST_15DAYS_TRIP FROM ZTI_TRIPROLE_RELATION WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 AND ZTI_TRIPROLE_RELATION.ZENDDATE < ? AND ZTI_TRIPROLE_RELATION.ZENDDATE >= ?",
                new String[]{String.valueOf(today), String.valueOf(today - 15L * 86400L)});
    }

    // ---- dates ---------------------------------------------------------------------------

    /** Start and end of the main voyage, {null, null} when unknown. */
    public static LocalDateTime[] loadMainTripDates(DatabaseAccessor db) {
        LocalDateTime[] dates = loadMainTripDatesOrNull(db);
        return dates == null ? new LocalDateTime[2] : dates;
    }

    /** Start and end of the main voyage, null when there is no main voyage or no start date. */
    public static LocalDateTime[] loadMainTripDatesOrNull(DatabaseAccessor db) {
        try (Cursor cursor = mainRole(-1, db)) {
            if (cursor != null && cursor.moveToFirst()) {
                LocalDateTime start = toLocal(cursor.getLong(2));
                if (start != null) {
                    return new LocalDateTime[]{start, toLocal(cursor.getLong(3))};
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static LocalDateTime[] getTravelBoundaries(DatabaseAccessor db) {
        return loadMainTripDatesOrNull(db);
    }

    /** Whether the main voyage runs today (start day to end day, both included). */
    public static boolean isVoyageActive(DatabaseAccessor db) {
        LocalDateTime[] dates = loadMainTripDatesOrNull(db);
        if (dates == null || dates[1] == null) {
            return false;
        }
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        return !today.isBefore(dates[0].toLocalDate()) && !today.isAfter(dates[1].toLocalDate());
    }

    /**
     * The main voyage's row when it has not ended yet (the caller checks that the cursor is
     * open), null otherwise.
     */
    public static Cursor findVoyage(int voyageId, DatabaseAccessor db) {
        Cursor cursor = db.rawQuery2(MAIN_ROLE_SQL + " WHERE " + (voyageId > 0 ? "ZTI_TRIPROLE_RELATION.ZVOYAGEID=" + voyageId : "ZTI_TRIPROLE_RELATION.ZISMAIN=1")
                + " AND (ZTI_TRIPROLE_RELATION.ZENDDATE < 1 OR ZTI_TRIPROLE_RELATION.ZENDDATE >= ?) LIMIT 1", new String[]{timeCutoffSeconds()});
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /** Sync state of a voyage (main one for -1): dates, voyage id as duration, role and booking status. */
    public static ItineraryEntry readVoyageSyncState(int voyageId, DatabaseAccessor db) {
        try (Cursor cursor = mainRole(voyageId, db)) {
            if (cursor != null && cursor.moveToFirst()) {
                ItineraryEntry entry = new ItineraryEntry();
                entry.duration = cursor.getInt(0);
                entry.container = TripRole.getRoleById(cursor.getInt(1));
                entry.times = new LocalDateTime[]{toLocal(cursor.getLong(2)), toLocal(cursor.getLong(3))};
                // When the trip was last stored from the server (ZTIMESTAMP; -1 after a guide's data is deleted): an unforced sync fetches once that is an hour ago.
                entry.startTime = toOffset(cursor.getLong(11));
                // The time of the last import (ZUSERUPDATE): get_voyage answers 304 when nothing changed since.
                entry.endTime = toOffset(cursor.getLong(10));
                entry.notes = cursor.getString(4);
                entry.isConfirmed = isConfirmedBooking(entry.notes);
                entry.trackingEnabled = isSharingEnabled(entry.duration, db);
                entry.backgroundEnabled = util.AppUtils.hasBackgroundLocation(db.context);
                return entry;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static ItineraryEntry getDownloadState(int voyageId, DatabaseAccessor db) {
        return readVoyageSyncState(voyageId, db);
    }

    /** Whether every guide destination of the main voyage is downloaded (status 10); whenNone if it has none. */
    public static boolean isDownloadVerified(boolean whenNone, DatabaseAccessor db) {
        int voyageId = loadFirstMainVoyageId(db);
        String[] args = {String.valueOf(voyageId)};
        int guides = intQuery(" SELECT count(*) FROM ZTI_DESTINATION WHERE ZVOYAGEID=? AND ZGUIDESKU!=''", args, 0, db);
        if (guides == 0) {
            return whenNone;
        }
        return intQuery(" SELECT count(*) FROM ZTI_DESTINATION WHERE ZVOYAGEID=? AND ZGUIDESKU!='' AND ZDOWNLOADSTATUS!=10", args, 1, db) == 0;
    }

    /** Main voyage dates and flags for the add-item list. */
    public static Cursor queryTripDates(DatabaseAccessor db) {
        return mainRole(-1, db);
    }

    public static TaltaNixState readTripDates(Cursor cursor) {
        TaltaNixState state = new TaltaNixState();
        state.tripId = cursor.getInt(0);
        TripRole role = TripRole.getRoleById(cursor.getInt(1));
        state.tripId2 = role.getName();
        state.isReadOnly = TripRole.isLocked(role.getName());
        state.dates = new LocalDateTime[]{toLocal(cursor.getLong(2)), toLocal(cursor.getLong(3))};
        state.isSynced = state.dates[0] != null && state.dates[1] != null;
        state.bookingStatus = cursor.getString(4);
        state.isDraft = !isConfirmedBooking(state.bookingStatus);
        state.name = cursor.getString(5);
        state.identifier = cursor.getString(6);
        return state;
    }

    /** Main voyage options: dates and the voyage JSON. */
    public static Cursor queryTripOptions(DatabaseAccessor db) {
        return db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZSTARTDATE, ZTI_TRIPROLE_RELATION.ZENDDATE, ZTI_TRIPROLE_RELATION.ZTRIPROLEID, ZVOYAGE.ZNAME, ZVOYAGE.ZBOOKINGSTATUS, ZVOYAGE.zjson as ZZVOYAGEJSON,"
                + " (SELECT min(ZTI_DESTINATION.ZSTARTDATE) FROM ZTI_DESTINATION WHERE ZTI_DESTINATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID AND ZTI_DESTINATION.ZSTARTDATE > 0),"
                + " (SELECT max(ZTI_DESTINATION.ZENDDATE) FROM ZTI_DESTINATION WHERE ZTI_DESTINATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID AND ZTI_DESTINATION.ZENDDATE > 0),"
                + " ZTI_TRIPROLE_RELATION.ZVOYAGEID, (SELECT group_concat(ZTI_DESTINATION.ZLATITUDE || ';' || ZTI_DESTINATION.ZLONGITUDE, ':') FROM ZTI_DESTINATION"
                + " WHERE ZTI_DESTINATION.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID AND ZTI_DESTINATION.ZLATITUDE IS NOT NULL AND ZTI_DESTINATION.ZLONGITUDE IS NOT NULL)"
                + " FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 LIMIT 1", null);
    }

    public static TripOptions readTripOptions(Cursor cursor, Context context) {
        TripOptions options = new TripOptions();
        // The trip's start and end: the span the destination days are kept within (ScheduleViewModel.addCursorItems)
        // and the trip's days (TripDataTask kind 0); then the destinations' first start and last end.
        options.startDates = new OffsetDateTime[]{toOffset(cursor.getLong(0)), toOffset(cursor.getLong(1))};
        if (options.startDates[0] != null && options.startDates[1] != null) {
            options.tripDates = options.startDates;
        }
        if (!cursor.isNull(6) && !cursor.isNull(7)) {
            options.destinationDates = new OffsetDateTime[]{toOffset(cursor.getLong(6)), toOffset(cursor.getLong(7))};
        }
        options.endDates = new OffsetDateTime[]{toOffset(cursor.getLong(1))};
        options.isLocked = TripRole.isLocked(TripRole.getRoleById(cursor.getInt(2)).getName());
        // The user's role name on the trip: the dashboard's day rows read their lock from it (TripDay, DayItem2, ...).
        options.currency = TripRole.getRoleById(cursor.getInt(2)).getName();
        options.title = cursor.getString(3);
        options.isDraft = !isConfirmedBooking(cursor.getString(4));
        options.note = com.bumptech.glide.g_2.F("ZZVOYAGEJSON", cursor, context);
        // The dashboard's survey row (1410) offers the trip's satisfaction survey, the ancillary its tap opens
        // (ClickActionListener 26 -> GuideTask 5); its title is the survey's name.
        options.promoAncillary = app.poi2.AncillaryInfo.findByTypeForTrip("satisfaction_survey",
                app.database.TripDatabase.getInstance(context));
        options.showPromoRow = options.promoAncillary != null;
        // The trip map card: a map picture of the trip's destinations.
        options.feedbackId = cursor.getInt(8);
        options.feedbackUrl = cursor.getString(9);
        options.showFeedback = !cursor.isNull(9);
        return options;
    }

    /**
     * Main voyage id, its dates, and the first and last cruise dates of the given cruise type
     * (any when below 1).
     */
    public static Cursor queryCruiseStartDates(int cruiseId, DatabaseAccessor db) {
        // A positive id takes that cruise's dates (TripDataTask passes the cruise the map shows).
        String cruise = cruiseId > 0 ? " AND ZTI_CRUISE.ZCRUISEID=?" : "";
        String[] args = cruiseId > 0 ? new String[]{String.valueOf(cruiseId), String.valueOf(cruiseId)} : null;
        return db.rawQuery2(" SELECT ZTI_TRIPROLE_RELATION.ZVOYAGEID, ZTI_TRIPROLE_RELATION.ZSTARTDATE, ZTI_TRIPROLE_RELATION.ZENDDATE,"
                + " (SELECT min(ZTI_CRUISE.ZSTARTDATE) FROM ZTI_CRUISE WHERE ZTI_CRUISE.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID AND ZTI_CRUISE.ZSTARTDATE > 0" + cruise + "),"
                + " (SELECT max(ZTI_CRUISE.ZENDDATE) FROM ZTI_CRUISE WHERE ZTI_CRUISE.ZVOYAGEID=ZTI_TRIPROLE_RELATION.ZVOYAGEID AND ZTI_CRUISE.ZENDDATE > 0" + cruise + ")"
                + " FROM ZTI_TRIPROLE_RELATION WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 LIMIT 1", args);
    }

    /** connectionState = voyage id, connection = voyage dates, pending = cruise dates (or null). */
    public static DiskBitmapCache readTripDetails(Cursor cursor) {
        DiskBitmapCache details = new DiskBitmapCache();
        details.connectionState = cursor.getInt(0);
        details.connection = new OffsetDateTime[]{toOffset(cursor.getLong(1)), toOffset(cursor.getLong(2))};
        if (!cursor.isNull(3) && !cursor.isNull(4)) {
            details.pending = new OffsetDateTime[]{toOffset(cursor.getLong(3)), toOffset(cursor.getLong(4))};
        }
        return details;
    }

    // ---- voyage values -------------------------------------------------------------------

    public static String loadMainVoyageName(DatabaseAccessor db) {
        return stringQuery(" SELECT ZVOYAGE.ZNAME FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 LIMIT 1", null, db);
    }

    /** The main voyage's booking identifier, "" when none. */
    public static String loadMainVoyageIdentifier(DatabaseAccessor db) {
        String identifier = stringQuery(" SELECT ZVOYAGE.ZIDENTIFIER FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 LIMIT 1", null, db);
        return identifier == null ? "" : identifier;
    }

    /** The current destination id of the main voyage, "" when none. */
    public static String queryCurrentDestinationId(DatabaseAccessor db) {
        int id = intQuery(" SELECT ZCURRENT_DESTINATIONID FROM ZTI_TRIPROLE_RELATION WHERE ZISMAIN=1 LIMIT 1", null, -1, db);
        return id > 0 ? String.valueOf(id) : "";
    }

    /** The main voyage's JSON; null when there is no main voyage. */
    public static JSONObject loadVoyageJsonObject(DatabaseAccessor db) {
        return mainVoyageJson(db);
    }

    public static JSONObject loadTripSettings(DatabaseAccessor db) {
        return mainVoyageJson(db);
    }

    public static JSONObject loadVoyageSettings(DatabaseAccessor db) {
        return mainVoyageJson(db);
    }

    /** A blank status counts as confirmed. */
    public static boolean isConfirmedBooking(String bookingStatus) {
        return bookingStatus == null || bookingStatus.trim().isEmpty() || "confirmed".equalsIgnoreCase(bookingStatus);
    }

    /**
     * Whether the voyage (main one for -1) can take bookings: it exists, its booking is confirmed
     * and its role is not locked.
     */
    public static boolean isTripBookable(int voyageId, DatabaseAccessor db) {
        try (Cursor cursor = mainRole(voyageId, db)) {
            if (cursor != null && cursor.moveToFirst()) {
                return isConfirmedBooking(cursor.getString(4))
                        && !TripRole.isLocked(TripRole.getRoleById(cursor.getInt(1)).getName());
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /** [0] the main voyage exists, [1] its data must be fetched again; null when no voyage is main. */
    public static Boolean[] queryAccessFlags(DatabaseAccessor db) {
        try (Cursor cursor = mainRole(-1, db)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new Boolean[]{cursor.getInt(0) > 0, cursor.isNull(8) || cursor.getInt(8) == 1};
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * [0] the group offers a contact ancillary (mtrip://contact), [1] it offers booking ancillaries
     * (the types the booking options list, AncillaryInfo.queryGroupAncillaries).
     */
    public static boolean[] queryGroupContactFlags(int groupId, DatabaseAccessor db) {
        String sql = " SELECT count(*) FROM ZGROUPANCILLARY LEFT JOIN ZANCILLARY ON ZANCILLARY.ZIDMTRIP=ZGROUPANCILLARY.ZANCILLARY AND ZANCILLARY.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM WHERE ZGROUPANCILLARY.ZGROUPID=? AND ";
        String group = String.valueOf(groupId);
        return new boolean[]{
                intQuery(sql + "ZANCILLARY.ZURL LIKE ?", new String[]{group, "mtrip://contact%"}, 0, db) > 0,
                intQuery(sql + "ZANCILLARY.ZTYPE IN ('flights', 'accommodation', 'car_rental', 'airport_transfer', 'insurance', 'visa', 'train', 'airport_lounge', 'others')",
                        new String[]{group}, 0, db) > 0};
    }

    /** Whether the current group's stored menu offers an item with this URL. */
    public static boolean hasMenuItemUrl(String url, DatabaseAccessor db) {
        GroupInfo group = loadVoyageGroupInfo(db).groupInfo;
        if (group == null || group.groupId < 1) {
            return false;
        }
        try {
            String cached = UserPrefs.getInstance(db.context).getString("KEY_MENU_ITEMS_LIST" + group.groupId, "");
            if (cached == null || cached.trim().isEmpty()) {
                return false;
            }
            JSONArray items = new JSONObject(cached).optJSONArray("voyage_list_menu_items_" + group.groupId);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && url.equalsIgnoreCase(item.optString("url"))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The main voyage's menu state (trip.TripUtils.getMenuState: name, dates, role, booking …; empty without a
     * main voyage), its group, and the group's trip menu as the trip list stored it (MenuItemsLoader) as its
     * actions; state.groupInfo stays null without a group.
     */
    public static TaltaNixState loadVoyageGroupInfo(DatabaseAccessor db) {
        TaltaNixState state = db instanceof TripDatabase ? trip.TripUtils.getMenuState((TripDatabase) db) : null;
        if (state == null) {
            state = new TaltaNixState();
        }
        try (Cursor cursor = db.rawQuery2(" SELECT ZGROUPINFO.ZGROUPID, ZGROUPINFO.ZNAME, ZGROUPINFO.ZGROUPCONTACTS FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID LEFT JOIN ZGROUPINFO ON ZGROUPINFO.ZGROUPID=ZVOYAGE.ZGROUPID AND ZGROUPINFO.ZUSER=? WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 AND ZGROUPINFO.ZGROUPID > 0 LIMIT 1",
                new String[]{String.valueOf(UserSessionManager.getShareId(db.context))})) {
            if (cursor != null && cursor.moveToFirst()) {
                GroupInfo group = new GroupInfo();
                group.groupId = cursor.getInt(0);
                group.name = cursor.getString(1);
                state.groupInfo = group;
                state.groupId = group.groupId;
                state.isGroupTrip = true;
            }
        } catch (Exception ignored) {
        }
        if (state.groupInfo != null) {
            try {
                String cached = UserPrefs.getInstance(db.context).getString("KEY_MENU_ITEMS_LIST" + state.groupId, "");
                JSONArray items = cached == null || cached.trim().isEmpty() ? null
                        : new JSONObject(cached).optJSONArray("voyage_list_menu_items_" + state.groupId);
                if (items != null) {
                    boolean[] flags = queryGroupContactFlags(state.groupId, db);
                    state.buildActions(true, flags[1], flags[0], false, true, false, false, items, state.isReadOnly, db.context);
                }
            } catch (Exception ignored) {
            }
        }
        return state;
    }

    /** Reads the menu row of trip.TripUtils.getMenuCursor. */
    public static TaltaNixState readVoyageFull(Cursor cursor, Context context) {
        TaltaNixState state = new TaltaNixState();
        state.tripId = column(cursor, "ZVOYAGE_ZIDMTRIP");
        TripRole role = TripRole.getRoleById(column(cursor, "ZTI_T_ROLE_ZTRIPROLEID"));
        state.tripId2 = role.getName();
        state.isTraveller = role == TripRole.ROLE_TRAVELER;
        state.isTourLeader = role == TripRole.ROLE_TOUR_LEADER;
        state.isReadOnly = TripRole.isLocked(role.getName());
        state.dates = new LocalDateTime[]{toLocal(longColumn(cursor, "ZTI_T_ROLE_ZSTARTDATE")), toLocal(longColumn(cursor, "ZTI_T_ROLE_ZENDDATE"))};
        state.name = stringColumn(cursor, "ZVOYAGE_ZNAME");
        state.summary = stringColumn(cursor, "ZVOYAGE_ZDESCRIPTION");
        // The menu's "About your trip" opens this description (DeepLinkHandler), so it is offered when there is one.
        state.showAboutTrip = !util.AppUtils.isBlank(state.summary);
        state.identifier = stringColumn(cursor, "ZVOYAGE_IDENTIFIER");
        state.bookingStatus = stringColumn(cursor, "ZVOYAGE_ZBOOKINGSTATUS");
        state.data = com.bumptech.glide.g_2.F("ZZVOYAGEJSON", cursor, context);
        // Its creator (the dashboard offers the trip's edit to them alone): the voyage JSON's creator_id.
        try {
            state.creatorId = state.data == null ? -1 : new JSONObject(state.data).optInt("creator_id", -1);
        } catch (Exception notJson) {
            state.creatorId = -1;
        }
        state.groupId = column(cursor, "ZVOYAGE_ZGROUPID");
        state.isGroupTrip = state.groupId > 0;
        state.isOffline = column(cursor, "ZISONLINE") != 1;
        state.isShared = column(cursor, "share_voyage") > 0;
        state.isSynced = column(cursor, "ZTI_T_ROLE_ZSHOULDUPDATE") != 1;
        // The group's offline data and add-to-itinerary ancillaries: the download row's and the add button's labels.
        state.startDate = AncillaryInfo.fromColumn("download_data", cursor, context);
        state.bookingDate = AncillaryInfo.fromColumn("ZANCIDAADDTOITI", cursor, context);
        long expiration = longColumn(cursor, "ZVOYAGE_ZEXPIRATION");
        if (expiration > 0) {
            state.expiresAt = toOffset(expiration);
        }
        return state;
    }

    /** A menu-style row with the voyage id, its group and the group info text. */
    public static TaltaNixState readVoyageGroup(Cursor cursor) {
        TaltaNixState state = new TaltaNixState();
        state.tripId = column(cursor, "ZVOYAGE_ZIDMTRIP");
        state.groupId = column(cursor, "ZVOYAGE_ZGROUPID");
        state.isGroupTrip = state.groupId > 0;
        state.summary = stringColumn(cursor, "ZVOYAGE_ZGROUPINFO_DATA");
        return state;
    }

    /** A row with the voyage id, name, identifier, group and role dates. */
    public static TaltaNixState readVoyageBasic(Cursor cursor) {
        TaltaNixState state = new TaltaNixState();
        state.tripId = column(cursor, "ZVOYAGE_ZIDMTRIP");
        state.name = stringColumn(cursor, "ZVOYAGE_ZNAME");
        state.identifier = stringColumn(cursor, "ZVOYAGE_IDENTIFIER");
        state.groupId = column(cursor, "ZVOYAGE_ZGROUPID");
        state.isGroupTrip = state.groupId > 0;
        state.dates = new LocalDateTime[]{toLocal(longColumn(cursor, "ZTI_T_ROLE_ZSTARTDATE")), toLocal(longColumn(cursor, "ZTI_T_ROLE_ZENDDATE"))};
        return state;
    }

    /** Main voyage row for the share dialog: name, its group's share_voyage ancillary, role and dates. */
    public static Cursor queryFlightShareStatus(DatabaseAccessor db) {
        return db.rawQuery2(" SELECT ZVOYAGE.ZNAME, " + AncillaryInfo.buildDetailsSubquery("share_voyage") + " AS ZSHARE_VOYAGE, ZTI_TRIPROLE_RELATION.ZTRIPROLEID, ZTI_TRIPROLE_RELATION.ZSTARTDATE, ZTI_TRIPROLE_RELATION.ZENDDATE FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 LIMIT 1", null);
    }

    /** ownerName = voyage name; endDate = the group's share_voyage ancillary (null without one), named in the app's language. */
    public static TaltaNixState readFlightShareInfo(Cursor cursor, Context context) {
        TaltaNixState state = new TaltaNixState();
        state.ownerName = cursor.getString(0);
        state.name = state.ownerName;
        state.endDate = AncillaryInfo.fromColumn("ZSHARE_VOYAGE", cursor, context);
        state.tripId2 = TripRole.getRoleById(cursor.getInt(2)).getName();
        state.dates = new LocalDateTime[]{toLocal(cursor.getLong(3)), toLocal(cursor.getLong(4))};
        return state;
    }

    /** Whether the voyage allows sharing the user's place, by the rule of the menu row below. */
    private static boolean isSharingEnabled(int voyageId, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(" SELECT ZVOYAGE.ZBOOKINGSTATUS as ZVOYAGE_ZBOOKINGSTATUS, ZVOYAGE.zjson as ZZVOYAGEJSON FROM ZVOYAGE WHERE ZVOYAGE.ZIDMTRIP=?",
                new String[]{String.valueOf(voyageId)})) {
            return cursor != null && cursor.moveToFirst() && isSharingEnabled(cursor, db.context);
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the voyage JSON of the menu row allows sharing the user's place. */
    public static boolean isSharingEnabled(Cursor cursor, Context context) {
        if (!isConfirmedBooking(stringColumn(cursor, "ZVOYAGE_ZBOOKINGSTATUS"))) {
            return false;
        }
        String json = com.bumptech.glide.g_2.F("ZZVOYAGEJSON", cursor, context);
        try {
            return json != null && !json.trim().isEmpty() && new JSONObject(json).optBoolean("user_can_share_location");
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the main voyage's group offers the Uber car service ancillary. */
    public static boolean hasCarServiceUber(DatabaseAccessor db) {
        return intQuery(" SELECT count(*) FROM ZTI_TRIPROLE_RELATION LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID LEFT JOIN ZGROUPANCILLARY ON ZGROUPANCILLARY.ZGROUPID=ZVOYAGE.ZGROUPID LEFT JOIN ZANCILLARY ON ZANCILLARY.ZIDMTRIP=ZGROUPANCILLARY.ZANCILLARY AND ZANCILLARY.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM WHERE ZTI_TRIPROLE_RELATION.ZISMAIN=1 AND ZANCILLARY.ZISACTIVE=1 AND (ZANCILLARY.ZTYPE='uber' OR ZANCILLARY.ZURL LIKE '%uber%')", null, 0, db) > 0;
    }

    public static boolean isUberAvailable(DatabaseAccessor db) {
        return hasCarServiceUber(db);
    }

    /**
     * Stores the voyage values of a voyage JSON into ZVOYAGE (the JSON itself encrypted in zjson)
     * and updates the role row's dates.
     */
    public static void storeVoyageValues(int voyageId, TripRole role, JSONObject voyage, ContentValues values, DatabaseAccessor db) {
        if (voyage == null || voyageId < 1) {
            return;
        }
        values.put("ZIDMTRIP", voyageId);
        values.put("ZNAME", voyage.optString("name"));
        values.put("ZDESCRIPTION", voyage.optString("description"));
        values.put("ZIDENTIFIER", voyage.optString("identifier"));
        values.put("ZBOOKINGSTATUS", voyage.optString("booking_status"));
        values.put("ZHEADERURL", voyage.optString("header_url"));
        values.put("ZPUBLIC_URL", voyage.optString("public_url"));
        values.put("ZGROUPID", voyage.optInt("group_id", -1));
        values.put("ZCREATORID", voyage.optInt("creator_id", -1));
        values.put("ZMAINTRIP", voyage.optInt("trip_id", -1));
        values.put("zjson", com.bumptech.glide.g_2.x(db.context, voyage.toString()));
        if (db.updateRows("ZVOYAGE", "ZIDMTRIP=?", values, new String[]{String.valueOf(voyageId)}) < 1) {
            db.insertRow("ZVOYAGE", values);
        }
        ContentValues dates = new ContentValues();
        dates.put("ZTIMESTAMP", nowSeconds());
        dates.put("ZSHOULDUPDATE", 0);
        db.updateRows("ZTI_TRIPROLE_RELATION", "ZVOYAGEID=? AND ZTRIPROLEID=?", dates,
                new String[]{String.valueOf(voyageId), String.valueOf((role == null ? TripRole.ROLE_TRAVELER : role).getId())});
    }

    /** Stores the voyage of a server reply ({"voyage": {...}}) that changed. */
    public static void applyVoyageUpdate(int voyageId, String body, TripRole role, Object worker, DatabaseAccessor db) {
        try {
            JSONObject reply = new JSONObject(body);
            JSONObject voyage = reply.optJSONObject("voyage");
            storeVoyageValues(voyageId, role, voyage != null ? voyage : reply, new ContentValues(), db);
        } catch (Exception ignored) {
        }
    }

    /** Marks whether the voyage's scheduled notifications are set up. */
    public static void updateScheduledFlag(int voyageId, DatabaseAccessor db, boolean scheduled) {
        ContentValues values = new ContentValues();
        values.put("ZISSCHEDULED", scheduled ? 1 : 0);
        db.updateRows("ZVOYAGE", "ZIDMTRIP=?", values, new String[]{String.valueOf(voyageId)});
    }

    /** Forgets the saved ship stop of the main voyage. */
    public static void clearShipStopData(DatabaseAccessor db) {
        db.executeSqlSafely(" UPDATE ZVOYAGE SET ZUSERSHIPSTOPLAT=NULL, ZUSERSHIPSTOPLON=NULL, ZUSERSHIPSTOPEXPIRATION=NULL WHERE ZIDMTRIP IN (SELECT ZVOYAGEID FROM ZTI_TRIPROLE_RELATION WHERE ZISMAIN=1)", null);
    }

    /** Removes the per-item user infos of a voyage (the other per-voyage tables are cleared by the caller). */
    public static void deleteAirlineCompanies(int voyageId, DatabaseAccessor db) {
        db.deleteRows("ZTI_USER_INFO", "ZTRAVELID=?", new String[]{String.valueOf(voyageId)});
    }

    /**
     * Deletes a voyage's local data and role rows. Returns true when the voyage is gone; the
     * listener is not called here (the caller posts its own result).
     */
    public static Boolean deleteVoyage(int voyageId, boolean forceSync, Object listener, DatabaseAccessor db) {
        if (voyageId < 1) {
            return Boolean.FALSE;
        }
        try {
            db.beginTransaction2();
            app.database.TripDatabase.deleteTripData(voyageId, (app.database.TripDatabase) db);
            db.deleteRows("ZTI_TRIPROLE_RELATION", "ZVOYAGEID=?", new String[]{String.valueOf(voyageId)});
            db.deleteRows("ZTI_USER_INFO", "ZTRAVELID=?", new String[]{String.valueOf(voyageId)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return Boolean.FALSE;
        } finally {
            db.endTransaction();
        }
        return !voyageExists(voyageId, db);
    }

    // ---- guide items of the voyage -------------------------------------------------------

    /** The epub ancillary shown by a guide screen item: id and URL. */
    public static EpubInfo getEpubInfo(int rowType, int screenItemId, String name, DatabaseAccessor db) {
        EpubInfo info = new EpubInfo();
        try (Cursor cursor = db.rawQuery2(" SELECT ZANCILLARY.ZIDMTRIP, ZANCILLARY.ZURL FROM ZGUIDESCREENITEM LEFT JOIN ZANCILLARY ON ZANCILLARY.ZIDMTRIP=ZGUIDESCREENITEM.ZANCILLARY WHERE ZGUIDESCREENITEM.ZIDMTRIP=? AND ZANCILLARY.ZTYPE='epub' LIMIT 1",
                new String[]{String.valueOf(screenItemId)})) {
            if (cursor != null && cursor.moveToFirst()) {
                info.id = cursor.getLong(0);
                info.url = cursor.getString(1);
            }
        } catch (Exception ignored) {
        }
        return info;
    }

    /** The same epub item for the guide page: its id as timestamp and its URL as label. */
    public static ArticleSummary loadArticleSummary(int screenItemId, int rowType, String name, DatabaseAccessor db) {
        EpubInfo info = getEpubInfo(rowType, screenItemId, name, db);
        ArticleSummary summary = new ArticleSummary();
        summary.timestamp = info.id;
        summary.label = info.url;
        return summary;
    }

    /**
     * The pass-tour list: the guide's tours that lead to a place of this subject (the relation the
     * subject list's tour card follows), in the list's sort order, matching the search text.
     */
    public static Cursor querySubjectPois(int subjectId, String sortKey, String search, DatabaseAccessor db) {
        return queries.TourQueries.queryPoiList(" AND zsubject.ztype='tour' AND ZPOI.ZIDMTRIP IN (SELECT ZPOIRELATION.ZFROMPOI"
                        + " FROM ZPOIRELATION JOIN ZPOI TOPOI ON TOPOI.ZIDMTRIP=ZPOIRELATION.ZTOPOI AND TOPOI.ZCITY=ZPOI.ZCITY"
                        + " WHERE TOPOI.ZSUBJECT=? AND TOPOI.ZISACTIVE=1 AND TOPOI.ZHIDDEN=0)",
                new String[]{String.valueOf(subjectId)}, sortKey, search, null, (app.database.TripDatabase) db);
    }

    // ---- app-wide data -------------------------------------------------------------------

    /** Loads the airline list shipped in assets (airlines.json: [{"iata","name"}]) into ZAIRLINECOMPANIES. */
    public static void loadAirlinesFromAssets(Object listener, GuideRepository repository, Context context) {
        try (java.io.InputStream in = context.getAssets().open("airlines.json")) {
            AirlineCompany[] companies = GuideRepository.mapper.readValue(in, AirlineCompany[].class);
            repository.saveAll(companies, -1);
            repository.clearAll();
        } catch (Exception ignored) {
        }
    }

    /** Records now (seconds) as the last journal fetch. */
    public static void saveLastJournalFetch(Context context) {
        UserPrefs.getInstance(context).putLong(nowSeconds(), "LAST_JOURNAL_FETCH1");
    }

    /** Wraps a provider so that its value is made once, on first use. */
    public static ParcelableContainer wrapParcelable(ParcelableContainer provider) {
        return new ParcelableContainer() {
            private Object value;
            private boolean made;

            @Override
            public synchronized Object get() {
                if (!made) {
                    value = provider.get();
                    made = true;
                }
                return value;
            }
        };
    }

    // ---- syncing with the server ---------------------------------------------------------

    /**
     * Downloads and stores the signed-in traveller's journals (the server's list replaces the shared
     * ones), then records the fetch time. Nothing happens when the request fails.
     */
    public static void fetchJournals(Context context) {
        app.database.TripDatabase db = app.database.TripDatabase.getInstance(context);
        try {
            app.network.ApiResponse response = app.remote.TravelApi.getJournals(context);
            if (app.network.ApiResponse.isNonNullHttpOk(response) && app.network.ApiResponse.hasNonEmptyData(response)) {
                app.journal4.JournalList list = GuideRepository.mapper.readValue((String) response.data, app.journal4.JournalList.class);
                app.poi2.TripJournal.syncJournalList(list, db);
                saveLastJournalFetch(context);
            }
        } catch (Exception ignored) {
        }
    }

    /** Downloads the media of journal entries that have a URL but no local file yet. */
    public static void downloadJournalFiles(Context context) {
        app.database.TripDatabase db = app.database.TripDatabase.getInstance(context);
        app.support.GuidePaths paths = app.support.GuidePaths.getInstance(context);
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        try (Cursor cursor = db.rawQuery2(" SELECT ZIMAGEFILENAME, ZURL FROM ZJOURNALENTRY WHERE ZISDOWNLOADED=0 AND ifnull(ZREMOVED,0)=0 AND ifnull(ZURL,'')!='' AND ifnull(ZIMAGEFILENAME,'')!=''", null)) {
            while (cursor != null && cursor.moveToNext()) {
                String fileName = cursor.getString(0);
                okhttp3.Request request = new okhttp3.Request.Builder().url(cursor.getString(1)).build();
                try (okhttp3.Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        java.io.File file = new java.io.File(paths.getJournalPicPath(fileName));
                        java.nio.file.Files.write(file.toPath(), response.body().bytes());
                        app.poi2.JournalQueries.setDownloaded(fileName, true, db);
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Uploads the pictures of the main journal not uploaded yet to the picture store (S3, bucket cdn.example) under
     * user_pictures/<share id>/journal/<file> where the journal rows load them from, a video's file after its
     * thumbnail (cloud.zallario.UploadListener), and waits for them: each finished upload marks its entry
     * uploaded, so the next journal sync sends it.
     */
    public static void uploadPendingJournalImages(DatabaseAccessor db) {
        Context context = db.context;
        app.support.GuidePaths paths = app.support.GuidePaths.getInstance(context);
        java.util.List<app.journal4.JournalEntry> pending = new java.util.ArrayList<>();
        try (Cursor cursor = db.rawQuery2(" SELECT ZJOURNALENTRY.ZIDLOCAL, ZJOURNALENTRY.ZTYPE, ZJOURNALENTRY.ZIMAGEFILENAME, ZJOURNALENTRY.ZVIDEOFILENAME FROM ZJOURNALENTRY LEFT JOIN ZJOURNAL ON ZJOURNAL.ZIDLOCAL=ZJOURNALENTRY.ZJOURNALIDLOCAL WHERE ZJOURNAL.ZISMAIN=1"
                + app.poi2.TripJournal.buildUserClause(context) + " AND ZJOURNALENTRY.ZISUPLOADED=0 AND ifnull(ZJOURNALENTRY.ZREMOVED,0)=0 AND ifnull(ZJOURNALENTRY.ZIMAGEFILENAME,'')!=''", null)) {
            while (cursor != null && cursor.moveToNext()) {
                app.journal4.JournalEntry entry = new app.journal4.JournalEntry();
                entry.idLocal = cursor.getString(0);
                entry.entryType = cursor.getString(1);
                entry.imageFileName = cursor.getString(2);
                entry.videoFileName = cursor.getString(3);
                pending.add(entry);
            }
        } catch (Exception ignored) {
        }
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(pending.size());
        for (app.journal4.JournalEntry entry : pending) {
            java.io.File file = new java.io.File(paths.getJournalPicPath(entry.imageFileName));
            try {
                com.amazonaws.services.s3.model.ObjectMetadata metadata = new com.amazonaws.services.s3.model.ObjectMetadata();
                metadata.setContentLength(file.length());
                metadata.setContentMD5(java.util.Base64.getEncoder().encodeToString(com.amazonaws.util.Md5Utils.computeMD5Hash(file)));
                String key = "user_pictures/" + UserSessionManager.getShareId(context) + "/journal/" + entry.imageFileName;
                app.util3.CloudClients.getTransferUtility(context).upload("cdn.example", key.toLowerCase(java.util.Locale.getDefault()),
                        file, metadata, null, new cloud.zallario.UploadListener(entry, latch, db));
            } catch (Exception missingOrFailed) {
                latch.countDown();
            }
        }
        try {
            latch.await(5, java.util.concurrent.TimeUnit.MINUTES);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends the user's reviews of the main voyage that have no share id yet, one POST each to
     * the voyage's user_reviews resource; the answer wraps the stored review as {"user_reviews": {"id": …}},
     * and a stored review gets that id and its share time.
     */
    public static void syncUserReviews(com.velbevik.workers.BaseWorker worker, Context context) {
        app.database.TripDatabase db = app.database.TripDatabase.getInstance(context);
        int voyageId = loadFirstMainVoyageId(db);
        if (voyageId < 1) {
            return;
        }
        String url = "https://" + app.config.ApiEndpoints.GUIDES_PATH + "/" + voyageId + "/user_reviews";
        try (Cursor cursor = db.rawQuery2(" SELECT rowid, ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL, ZRATING, ZTEXT, ZNAME, ZLANGUAGE, ZCREATEDAT FROM ZUSERREVIEW WHERE ZVOYAGEID=? AND ZUSERID=? AND ifnull(ZIDSHARE,-1)<1",
                new String[]{String.valueOf(voyageId), String.valueOf(UserSessionManager.getShareId(context))})) {
            while (cursor != null && cursor.moveToNext() && worker.isRunning()) {
                JSONObject review = new JSONObject();
                review.put("poi_id", cursor.getInt(1));
                review.put("user_poi_id", cursor.getInt(2));
                review.put("id_local", cursor.getString(3));
                review.put("rating", cursor.getDouble(4));
                review.put("text", cursor.getString(5));
                review.put("name", cursor.getString(6));
                review.put("language", cursor.getString(7));
                review.put("created_at", cursor.getString(8));
                app.network.ApiResponse response = org.slf4j.helpers.k_2.h("POST", url, app.util.AppHelpers.buildJsonHeaders(context), review.toString(), true, context);
                if (response != null && (response.responseCode == 200 || response.responseCode == 201) && app.network.ApiResponse.hasNonEmptyData(response)) {
                    ContentValues values = new ContentValues();
                    JSONObject stored = new JSONObject((String) response.data).optJSONObject("user_reviews");
                    values.put("ZIDSHARE", stored == null ? -1 : stored.optInt("id", -1));
                    values.put("ZSHAREDAT", nowSeconds());
                    db.updateRows("ZUSERREVIEW", "rowid=?", values, new String[]{String.valueOf(cursor.getLong(0))});
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Installs the metro routes of the guide being downloaded and records them as the guide's "routes"
     * download, which areRoutesGenerated checks.
     */
    public static void generateRoutes(String sku, com.velbevik.workers.BaseWorker caller, GuideRepository repository, Context context) {
        app.records.GuideInfo guide = new app.records.GuideInfo();
        guide.sku = sku;
        if (app.guide.sync.GuideSyncHelper.downloadRoutes(guide, caller, context)) {
            app.sync2.DownloadRecord record = new app.sync2.DownloadRecord();
            record.timestamp = nowSeconds();
            record.language = "";
            record.file = "routes";
            record.sku = sku;
            repository.saveSafely(record, true);
        }
    }

    /** Whether the guide's routes are recorded as installed. */
    public static boolean areRoutesGenerated(String sku, DatabaseAccessor db) {
        return intQuery(" SELECT count(*) FROM ZDATADOWNLOAD WHERE ZSKU=? AND ZFILE='routes'", new String[]{String.valueOf(sku)}, 0, db) > 0;
    }

}
