/*
 * Maps a row of the ZTRIP table to a mutable trip model and holds the SQL that reads and writes
 * trips, their visits and their day numbers. load runs queryMainTrip and fills a Trip through
 * readFromCursor. When no active main trip exists, load builds and saves a new one instead.
 * getCurrent keeps the result in the static current field. clearMain, clearCurrent and undoRemove
 * reset or reload that field, and updateCurrentDay patches it in place. save clears ZISMAIN on
 * every row before it writes a main non-template trip. Many of these methods catch any Throwable
 * and return a fallback such as -1, false, null or the unchanged model.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import util.AppUtils;
import app.text.ConcatUtils;
import dates.DateUtils;
import v3.TripUtils;
import app.util3.UserSessionManager;
import app.voyage.VoyageDao;
import com.velbevik.dao.model.container.travel.TripRole;

import java.time.OffsetDateTime;

/**
 * Modèle d'un voyage (table ZTRIP) et opérations de base de données associées.
 * Le voyage principal est gardé en cache dans {@link #current}.
 */
public final class Trip {

    /**
     * Cached main trip shared by all callers. getCurrent and load fill it, clearMain and
     * clearCurrent set it to null, and updateCurrentDay changes its day and period in place.
     */
    public static Trip current;
    /**
     * A value of -1 (or 0 from the bare constructor) marks a trip with no row yet. save writes
     * z_pk only when this is positive, so the database then assigns a key.
     */
    public int primaryKey;
    public int currentDayNumber;
    public int currentPeriod;
    public long duration;

    public OffsetDateTime startDate;
    public OffsetDateTime endDate;

    public int userId;
    public int guideId;
    public int shareId;

    public String localId;
    public String name;
    public boolean isMain;
    public boolean isActive;
    public boolean isTemplate;
    public String webPage;
    public OffsetDateTime createdAt;
    public OffsetDateTime updatedAt;
    public OffsetDateTime sharedAt;

    public boolean hasReviewActivities;

    public boolean hasVisit;
    public boolean hasVisitOnly;
    public boolean hasVisitInCd;
    public boolean isBookingLocked;

    /**
     * Defaults for a new trip: day 1, period 1, creation time now, empty text fields, and -1 for
     * the user, share and guide ids. The -1 ids make save skip ZGUIDE and the repeated ZIDSHARE
     * write.
     */
    public Trip() {
        primaryKey = -1;
        currentDayNumber = 1;
        currentPeriod = 1;
        createdAt = OffsetDateTime.now();
        name = "";
        isMain = false;
        hasVisit = false;
        hasVisitOnly = false;
        hasVisitInCd = false;
        webPage = "";
        userId = -1;
        shareId = -1;
        guideId = -1;
        isActive = false;
        // A fresh random local id, so two new trips never start with the same ZIDLOCAL.
        localId = AppUtils.randomUuid();
    }

    // construit un voyage sans valeurs par défaut
    public Trip(int unused) {
    }


    /**
     * Returns false at once for keys below 1, and also when the query throws. Otherwise it is true
     * only when a row with that Z_PK exists.
     */
    public static boolean existsByPk(int pk, DatabaseAccessor db) {
        if (pk < 1) {
            return false;
        }
        try (final Cursor c = db.query2("ZTRIP", new String[]{"Z_PK"}, "Z_PK=?",
                new String[]{"" + pk}, null)) {
            // A cursor with no row gives false. A found row is confirmed by its key being
            // positive.
            return c != null && c.moveToFirst() && c.getInt(0) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Same check as existsByPk, but on the ZIDSHARE column. Share ids below 1 return false without
     * a query.
     */
    public static boolean existsByShareId(int shareId, DatabaseAccessor db) {
        if (shareId < 1) {
            return false;
        }
        try (final Cursor c = db.query2("ZTRIP", new String[]{"Z_PK"}, "ZIDSHARE=?",
                new String[]{"" + shareId}, null)) {
            return c != null && c.moveToFirst() && c.getInt(0) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * charge les données du voyage depuis un cursor ; shared : lecture sans les colonnes de rôle et de réservation
     */
    public static void readFromCursor(boolean shared, Trip t, Cursor c) {
        t.primaryKey = com.bumptech.glide.g_2.H("Z_PK", c);
        t.currentDayNumber = com.bumptech.glide.g_2.H("ZCURRENTDAYNUMBER", c);
        t.currentPeriod = com.bumptech.glide.g_2.H("ZCURRENTPERIOD", c);
        t.duration = com.bumptech.glide.g_2.I("ZDURATION", c);
        // Boolean flags are stored as integers, and only the value 1 counts as true.
        t.isMain = com.bumptech.glide.g_2.H("ZISMAIN", c) == 1;
        t.isActive = com.bumptech.glide.g_2.H("ZISACTIVE", c) == 1;
        t.isTemplate = com.bumptech.glide.g_2.H("ZISTEMPLATE", c) == 1;
        t.webPage = com.bumptech.glide.g_2.L("ZWEBPAGE", c);

        // The three timestamps are stored as epoch seconds and turned into UTC offsets here.
        t.createdAt = TripUtils.epochSecondsToOffsetUtc(com.bumptech.glide.g_2.I("ZCREATEDAT", c));
        t.updatedAt = TripUtils.epochSecondsToOffsetUtc(com.bumptech.glide.g_2.I("ZUPDATEDAT", c));
        t.sharedAt = TripUtils.epochSecondsToOffsetUtc(com.bumptech.glide.g_2.I("ZSHAREDAT", c));

        t.localId = com.bumptech.glide.g_2.L("ZIDLOCAL", c);
        t.shareId = com.bumptech.glide.g_2.H("ZIDSHARE", c);

        // For a non-shared read, the dates are narrowed to the overlap of the trip and its main
        // role. Example: trip 1000 to 9000 and role 1500 to 8000 give 1500 to 8000.
        if (!shared) {

            t.startDate = TripUtils.epochSecondsToOffsetUtc(Math.max(com.bumptech.glide.g_2.I("ZTI_T_ROLE_ZSTARTDATE", c),
                    com.bumptech.glide.g_2.I("ZSTARTDATE", c)));
            t.endDate = TripUtils.epochSecondsToOffsetUtc(Math.min(com.bumptech.glide.g_2.I("ZTI_T_ROLE_ZENDDATE", c),
                    com.bumptech.glide.g_2.I("ZENDDATE", c)));

        } else {

            t.startDate = TripUtils.epochSecondsToOffsetUtc(com.bumptech.glide.g_2.I("ZSTARTDATE", c));
            t.endDate = TripUtils.epochSecondsToOffsetUtc(com.bumptech.glide.g_2.I("ZENDDATE", c));

        }
        t.name = com.bumptech.glide.g_2.L("ZNAME", c);


        // Each of these columns holds a visit or POI key from a subquery, or null when none
        // matched, so a positive value means at least one match.
        t.hasVisit = com.bumptech.glide.g_2.H("ZVISIT_HAS_VISIT", c) > 0;
        t.hasVisitOnly = com.bumptech.glide.g_2.H("ZVISIT_HAS_VISIT_ONLY", c) > 0;
        t.hasVisitInCd = com.bumptech.glide.g_2.H("ZVISIT_HAS_VISIT_IN_CD", c) > 0;
        t.guideId = com.bumptech.glide.g_2.H("ZGUIDE", c);

        // Shared reads skip the role and booking columns. hasReviewActivities and isBookingLocked
        // then keep whatever the model already held.
        if (!shared) {
            t.hasReviewActivities = com.bumptech.glide.g_2.H("ZGROUPINFO_ZHAS_REVIEW_ACTIVITIES", c) == 1;
            final String bookingStatus = com.bumptech.glide.g_2.L("ZVOYAGE_ZBOOKINGSTATUS", c);
            final boolean roleLocked = TripRole.isLocked(TripRole.getRoleById(com.bumptech.glide.g_2.H("ZTI_T_ROLE_ZTRIPROLEID", c)).getName());
            // A booking counts as locked when the main role is locked, or when the voyage's
            // booking status is not a confirmed booking.
            t.isBookingLocked = roleLocked || !VoyageDao.isConfirmedBooking(bookingStatus);
        }

    }

    /**
     * Reads the active, non-template main trip. If none exists, it builds one and gives it the
     * next free key. The new trip is saved only when asCurrent is true. The returned value is
     * always the local t, even when current receives the reloaded copy that save returns.
     */
    public static Trip load(boolean asCurrent, DatabaseAccessor db) {
        final Trip t = new Trip();
        Cursor c = null;
        try {
            c = queryMainTrip(db);
            // A found row is read with role and booking columns, because queryMainTrip selects
            // them.
            if (c != null && c.moveToFirst()) {
                readFromCursor(false, t, c);
            } else {

                // aucun voyage principal : prochaine clé après la plus grande existante
                int pk = 1;
                try {
                    final Cursor p = db.query2("ztrip",
                            new String[]{"ztrip.Z_PK"},
                            null,
                            null, "ztrip.Z_PK desc");
                    // The keys are sorted in descending order, so the first row holds the largest
                    // Z_PK. Example: largest key 7 gives pk 8; an empty table or a failed query
                    // leaves pk at 1.
                    if (p != null) {
                        try {
                            if (p.moveToFirst()) {
                                int j = p.getInt(0);
                                if (j > -1) {
                                    pk = j + 1;
                                }
                            }
                        } finally {
                            p.close();
                        }
                    }
                } catch (Throwable ignored) {
                    pk = 1;
                }
                t.primaryKey = pk;
                t.isMain = true;
                // save is called with asCurrent true, so it calls load(false) again. That second
                // call finds the row just written and never saves.
                if (asCurrent) {
                    t.isActive = true;
                    current = save(t, true, true, db);
                }
            }
        } catch (Throwable ignore) {
        } finally {
            // The cursor is closed on every path, including after a swallowed exception.
            try {
                if (c != null)
                    c.close();
            } catch (Throwable ignore) {
            }
        }
        return t;
    }

    /**
     * Builds a single-row query for the trip that is both main and active and not a template. Next
     * to the trip columns it adds three visit flags, the review-activities flag, the main voyage's
     * booking status and the main role id, which is the set readFromCursor(false, …) reads.
     */
    public static Cursor queryMainTrip(DatabaseAccessor db) {
        final StringBuilder conditionQuery = new StringBuilder(" , ");
        final int shareId = UserSessionManager.getShareId(db.context);
        // With a positive session share id, the review flag falls back to the ZGROUPINFO row whose
        // zuser matches that id, used when the main-role lookup gives null. Without one, only the
        // main-role lookup is used.
        final String conditionQuerySql = conditionQuery.append(shareId > 0
                        ? ConcatUtils.wrapInt(shareId,
                        " ( select coalesce(( SELECT ZGROUPINFO.ZHAS_REVIEW_ACTIVITIES  from ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ZGROUPINFO on ZGROUPINFO.zgroupid>0 and zgroupinfo.zgroupid=zvoyage.ZGROUPID  where  ZTI_TRIPROLE_RELATION.zismain=1  limit 1 ),(  SELECT ZGROUPINFO.ZHAS_REVIEW_ACTIVITIES  FROM ZGROUPINFO  WHERE  zgroupinfo.zuser=",
                        "  limit 1  ) ) ) as ZGROUPINFO_ZHAS_REVIEW_ACTIVITIES ")
                        : "( SELECT ZGROUPINFO.ZHAS_REVIEW_ACTIVITIES  from ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ZGROUPINFO on ZGROUPINFO.zgroupid>0 and zgroupinfo.zgroupid=zvoyage.ZGROUPID  where  ZTI_TRIPROLE_RELATION.zismain=1  limit 1 ) as ZGROUPINFO_ZHAS_REVIEW_ACTIVITIES ").append(", ( select ZVOYAGE.ZBOOKINGSTATUS   from ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  where  ZTI_TRIPROLE_RELATION.zismain=1  ) as ZVOYAGE_ZBOOKINGSTATUS, ( select ZTI_TRIPROLE_RELATION.ZTRIPROLEID   from ZTI_TRIPROLE_RELATION  where  ZTI_TRIPROLE_RELATION.zismain=1  ) as ZTI_T_ROLE_ZTRIPROLEID").toString();
        final StringBuilder query2 = new StringBuilder(" SELECT ");
        // ZVISIT_HAS_VISIT_IN_CD looks only at visits on the trip's current day whose POI is
        // active, not hidden and has a non-zero coordinate.
        query2.append(PoiSqlQueries.joinColumns(PoiSqlQueries.tripColumns)).append(", (select ZVISIT.Z_pk FROM zvisit WHERE ZVISIT.Ztrip= ztrip.z_pk LIMIT 1) AS ZVISIT_HAS_VISIT , (SELECT zvisit.z_pk FROM zvisit LEFT JOIN zperiodtype ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE WHERE zperiodtype.ZISACCOMMODATION  = 0 AND zvisit.ztrip=Ztrip.z_pk) AS ZVISIT_HAS_VISIT_ONLY , (  SELECT ZPOI.Z_PK  FROM  ZTI_VISIT_RELATION left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK and ZTRIP.Z_PK = ZVISIT.ZTRIP  left join zpoi on zpoi.zidmtrip=zvisit.zpoi and zpoi.zidshare=zvisit.zpoiidshare and  ZPOI.zidlocal=ZVISIT.zpoiidlocal       where  ZTI_VISIT_RELATION.ZVISITPK>-1  and zvisit.zdaynumber= ztrip.zcurrentdaynumber  and ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)    limit 1 ) AS ZVISIT_HAS_VISIT_IN_CD").append(conditionQuerySql).append(" FROM ztrip  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  WHERE  ztrip.zismain=1  AND ZTRIP.zisactive=1 ");

        return db.rawQuery2(query2.append(" AND ZTRIP.ZISTEMPLATE = 0 ").append(" order by ztrip.zismain DESC LIMIT 1 ")
                .toString(), null);
    }

    /**
     * Returns at most one visit key. The visit must belong to an active, non-template trip and
     * fall on that trip's current day and period.
     */
    public static Cursor queryVisitIds(PointOfInterest2 poi, TripDatabase db) {
        final StringBuilder query = new StringBuilder(" SELECT zvisit.Z_PK FROM zvisit LEFT JOIN ztrip ON (ztrip.z_pk=zvisit.ztrip AND zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER AND zvisit.zperiodType=ztrip.ZCURRENTPERIOD) WHERE  ZTRIP.zisactive=1  AND ZTRIP.ZISTEMPLATE = 0 ");
        final String condOpt;
        String[] args = null;

        // The POI is matched by the first usable identifier, in this order: the positive tripId
        // against ZPOI, then a non-blank localId, then a positive shareId.
        if (poi.tripId > 0) {
            condOpt = " AND zvisit.ZPOI=" + poi.tripId;
        } else if (!AppUtils.isBlank(poi.localId)) {
            // The local id is text, so it is passed as a bound argument rather than joined into
            // the SQL.
            condOpt = " AND zvisit.ZPOIIDLOCAL=?";
            args = new String[]{poi.localId};
        } else if (poi.shareId > 0) {
            condOpt = " AND zvisit.ZPOIIDSHARE=" + poi.shareId;
        } else {
            // With no usable identifier there is no POI filter, so any visit on a current day and
            // period can match.
            condOpt = " ";
        }
        query.append(condOpt);

        query.append(" LIMIT 1 ");
        return db.rawQuery2(query.toString(), args);
    }

    /**
     * Selects one POI key, named _id, for the main trip. It is the first accommodation visit of
     * the trip's current day, ordered by ZORDERINPERIOD.
     */
    public static Cursor queryAccommodationPois(DatabaseAccessor db) {

        return db.queryTable("ztrip",
                " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE  LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI and ZPOI.zidshare=ZVISIT.zpoiidshare and ZPOI.zidlocal=ZVISIT.zpoiidlocal"
                        + DatabaseAccessor.getPoiCityInnerJoin()
                        + " left join zguide on city.zguide>0  AND city.zguide=zguide.zidmtrip  OR ( (city.zguide is null OR city.zguide<1) AND zguide.zguidetype ='app') ",
                new String[]{"ZPOI.Z_PK AS _id"},
                " ztrip.zismain=1  AND zperiodtype.ZISACCOMMODATION=1  AND zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER ",
                new String[0], "ZVISIT.ZORDERINPERIOD asc LIMIT 1");
    }

    /**
     * Gives the POI key from queryAccommodationPois, or -1 when there is no row or the query
     * fails.
     */
    public static int firstAccommodationPoiId(TripDatabase db) {
        try {
            final Cursor c = queryAccommodationPois(db);
            if (c != null) {
                try {
                    if (c.moveToNext()) {
                        return com.bumptech.glide.g_2.H("_id", c);
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Throwable ignored) {

        }
        return -1;
    }

    /**
     * Maps each day number to the location of an accommodation POI of the given trip, skipping
     * zero coordinates. It returns null for a negative tripId or any failure, and an empty array
     * when nothing matches.
     */
    public static SparseArray<SelectablePoint> loadDayLocations(int tripId, DatabaseAccessor db) {
        if (tripId < 0)
            return null;
        final SparseArray<SelectablePoint> zeroOrLessArray = new SparseArray<>();
        try {
            // The IS_IN_GUIDE subquery is not tied to the current row, so every row carries the
            // same value. It is 1 when any guide bounding box with a positive model id exists.
            final Cursor c = db.queryTable("ztrip",
                    " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE  LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI and ZPOI.zidshare=ZVISIT.zpoiidshare and ZPOI.zidlocal=ZVISIT.zpoiidlocal",
                    new String[]{
                            "ZPOI.ZLATITUDE AS ZA_ZLATITUDE",
                            "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE",
                            "ZVISIT.ZDAYNUMBER AS ZCURRENTDAYNUMBER",
                            "(  select ZBOUNDINGBOX.zmodelid from ZBOUNDINGBOX  left join zguide on zguide.zisselected=1  where  ZBOUNDINGBOX.ZMODELID > 0  AND ( ZBOUNDINGBOX.zmodeltype = 'guide'  ) limit 1 ) >0  as  IS_IN_GUIDE "
                    },
                    ConcatUtils.wrapInt(tripId, " ztrip.z_pk=",
                            " AND zperiodtype.ZISACCOMMODATION=1  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0) "),
                    new String[0], "zvisit.zdaynumber desc ");
            try {
                int day;
                while (c != null && c.moveToNext()) {
                    day = com.bumptech.glide.g_2.H("ZCURRENTDAYNUMBER", c);
                    final double latitude = com.bumptech.glide.g_2.E("ZA_ZLATITUDE", c);
                    final double longitude = com.bumptech.glide.g_2.E("ZA_ZLONGITUDE", c);
                    final boolean focused = com.bumptech.glide.g_2.H("IS_IN_GUIDE", c) == 1;

                    final SelectablePoint selectablePoint = new SelectablePoint(latitude, longitude);
                    selectablePoint.selected = focused;
                    // Only points that pass isValid are stored.
                    if (selectablePoint.isValid()) {

                        // Rows come by day in descending order. When a day has several
                        // accommodations, the last row read for that day replaces the earlier
                        // ones.
                        zeroOrLessArray.put(day, selectablePoint);
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } catch (Throwable t) {
            return null;
        }
        return zeroOrLessArray;
    }

    /**
     * Reads the trip with the given share id as a shared trip, so role dates, booking status and
     * review flag are not read. When no row matches, it returns a default new Trip whose
     * primaryKey is -1.
     */
    public static Trip loadByShareId(int shareId, TripDatabase db) {
        final Trip t = new Trip();
        try {
            // The role id column is filled with a blank constant, so the column exists even though
            // readFromCursor(true, …) does not read it.
            final Cursor c =
                    db.rawQuery2(" SELECT " + PoiSqlQueries.joinColumns(PoiSqlQueries.tripColumns)
                            + ", (select ZVISIT.Z_pk FROM zvisit WHERE ZVISIT.Ztrip= ztrip.z_pk LIMIT 1) AS ZVISIT_HAS_VISIT , (SELECT zvisit.z_pk FROM zvisit LEFT JOIN zperiodtype ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE WHERE zperiodtype.ZISACCOMMODATION  = 0 AND zvisit.ztrip=Ztrip.z_pk) AS ZVISIT_HAS_VISIT_ONLY , (  SELECT ZPOI.Z_PK  FROM  ZTI_VISIT_RELATION left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK and ZTRIP.Z_PK = ZVISIT.ZTRIP  left join zpoi on zpoi.zidmtrip=zvisit.zpoi and zpoi.zidshare=zvisit.zpoiidshare and  ZPOI.zidlocal=ZVISIT.zpoiidlocal       where  ZTI_VISIT_RELATION.ZVISITPK>-1  and zvisit.zdaynumber= ztrip.zcurrentdaynumber  and ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND (ZPOI.zlatitude !=0.0 OR ZPOI.zlongitude !=0.0)    limit 1 ) AS ZVISIT_HAS_VISIT_IN_CD,' ' as ZTI_T_ROLE_ZTRIPROLEID FROM ztrip left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  WHERE ztrip.zidshare="
                            + shareId, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        readFromCursor(true, t, c);
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Throwable ignored) {
        }
        return t;
    }

    /**
     * Calls getCurrent(false), which always reloads the main trip and replaces the cache.
     */
    public static Trip refreshCurrent(DatabaseAccessor db) {
        return getCurrent(false, db);
    }

    /**
     * renvoie le voyage courant en cache, rechargé s'il est absent ou si asCurrent est faux
     */
    public static Trip getCurrent(boolean asCurrent, DatabaseAccessor db) {
        if (current == null || !asCurrent) {
            // load(true) can create and save a main trip when none exists, so this call may write
            // to the database.
            current = load(true, db);
        }
        return current;
    }

    /**
     * Gives the Z_PK of the first trip with this share id. It returns -1 for share ids below 1,
     * when no row matches, or when the query fails.
     */
    public static int findPkByShareId(int shareId, TripDatabase db) {
        final int foundTripId = -1;
        if (shareId >= 1) {
            try {
                final Cursor c = db.query2("ztrip",
                        new String[]{"ztrip.z_pk"},
                        "ztrip.zidshare=" + shareId, null, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            return c.getInt(0);
                        }
                    } finally {
                        c.close();
                    }
                }
            } catch (Throwable ignored) {

            }
        }

        return foundTripId;
    }

    /**
     * insère ou remplace le voyage dans ZTRIP
     *
     * @param t         modèle à insérer ou mettre à jour
     * @param resave    écrit aussi la date de mise à jour
     * @param asCurrent recharge et renvoie le voyage principal après l'écriture
     */
    public static Trip save(Trip t, boolean resave, boolean asCurrent, DatabaseAccessor db) {
        final ContentValues cv = new ContentValues();
        try {
            // Clearing other main rows first keeps this the only trip with ZISMAIN=1. It also sets
            // the cache to null, so the next getCurrent reloads.
            if (t.isMain && !t.isTemplate) {
                clearMain(db);
            }
            cv.put("ZCURRENTDAYNUMBER", t.currentDayNumber);
            cv.put("ZCURRENTPERIOD", t.currentPeriod);
            cv.put("ZSTARTDATE", DateUtils.toEpochSeconds(t.startDate));
            cv.put("ZENDDATE", DateUtils.toEpochSeconds(t.endDate));
            // A null local id is replaced with a new UUID in the row, but t.localId itself stays
            // null.
            cv.put("ZIDLOCAL", t.localId == null ? AppUtils.randomUuid() : t.localId);
            cv.put("ZNAME", t.name);
            cv.put("ZUSERID", t.userId);
            // Template trips are always written with ZISMAIN=0, whatever the value of isMain.
            cv.put("ZISMAIN", t.isMain && !t.isTemplate ? 1 : 0);
            cv.put("ZWEBPAGE", t.webPage);
            cv.put("ZDURATION", t.duration);
            cv.put("ZISTEMPLATE", t.isTemplate ? 1 : 0);
            cv.put("ZCREATEDAT", DateUtils.toEpochSeconds(t.createdAt));
            cv.put("ZIDSHARE", t.shareId);
            cv.put("ZISACTIVE", t.isActive ? 1 : 0);
            cv.put("ZSHAREDAT", DateUtils.toEpochSeconds(t.sharedAt));

            // With a positive key, INSERT OR REPLACE rewrites that row. Without one, a new row is
            // inserted and its key is assigned by the database.
            if (t.primaryKey > 0) {
                cv.put("z_pk", t.primaryKey);
            }
            if (t.guideId > 0) {
                cv.put("ZGUIDE", t.guideId);
            }
            if (t.shareId > 0) {
                cv.put("ZIDSHARE", t.shareId);
            }
            // ZUPDATEDAT is written only when resave is true.
            if (resave) {
                cv.put("ZUPDATEDAT", DateUtils.toEpochSeconds(t.updatedAt));
            }
            // sans guide connu, on prend le guide sélectionné
            final String sql = TripDatabase.buildInsertSql("INSERT OR replace into ZTRIP", cv,
                    (t.guideId < 1) ?
                            new String[][]{new String[]{"ZGUIDE",
                                    "(select zguide.zidmtrip FROM zguide WHERE zguide.zisselected=1 LIMIT 1)"}} :
                            null);
            db.executeSqlArgs(sql, null);
            // With asCurrent, the return value is the main trip re-read by load(false), which is
            // not t when t is not the main trip. On failure, t is returned unchanged.
            return (asCurrent) ? load(false, db) : t;
        } catch (Throwable ignored) {
        } finally {
            cv.clear();
        }
        return t;
    }

    /**
     * True when no visit of the main trip uses this day number. It also returns true when the
     * query fails.
     */
    public static boolean isDayNumberFree(int dayNumber, DatabaseAccessor db) {
        try {
            final Cursor c = db.rawQuery2("select ZVISIT.ZDAYNUMBER  from ZVISIT  LEFT JOIN ZTRIP ON ZVISIT.ztrip=ztrip.z_pk  where  ZTRIP.zismain=1  AND ZVISIT.ZDAYNUMBER= ? ",
                    new String[]{"" + dayNumber});
            boolean free = true;
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        free = false;
                    }
                } finally {
                    c.close();
                }
            }
            return free;
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * True when either trip is null or both have the same template flag.
     */
    public static boolean sameTemplateKind(Trip trip, Trip other) {
        return trip == null || other == null || trip.isTemplate == other.isTemplate;
    }

    /**
     * Sets ZISMAIN to 0 on every trip and drops the cache, so the next getCurrent reloads.
     */
    public static void clearMain(DatabaseAccessor db) {
        final ContentValues g = new ContentValues();
        g.put("zismain", "0");
        db.updateRows("ZTRIP", "ZISMAIN=1", g, null);
        current = null;
        g.clear();
    }

    /**
     * && binds tighter than ||. So with two non-null trips, the result is true only when their
     * updatedAt values differ under != and their template flags are equal.
     */
    public static boolean differsInUpdate(Trip trip, Trip other) {
        return trip == null || other == null || trip.updatedAt != other.updatedAt && trip.isTemplate == other.isTemplate;
    }

    public static void clearCurrent() {
        current = null;
    }

    /**
     * Removes this trip's visits and resets the POI markers of the selected guide's city. It then
     * cleans up orphaned visit relations, touches the trip and reloads the cache.
     */
    public static void undoRemove(int tripId, TripDatabase db) {
        final int shareId = UserSessionManager.getShareId(db.context);
        // remet à zéro les marqueurs des POI de la ville du guide sélectionné, sauf ceux visités par un autre créateur
        final ContentValues values = new ContentValues();
        final Integer v = 0;
        values.put("ZUSEDINTRIP", v);
        values.put("ZMANUALLYDELETEDFROMTRIP", v);
        db.updateRows("ZPOI",
                " (ZUSEDINTRIP=1 OR (ZPOI.zmanuallydeletedfromtrip=1 OR ZPOI.zmanuallydeletedfromtrip is Null))  AND  zpoi.zcity IN ( SELECT city.zidmtrip FROM zguide "
                        + DatabaseAccessor.joinGuideCity()
                        + " WHERE  zguide.zidmtrip=city.zguide  AND zguide.zisselected=1 LIMIT 1 )  and zpoi.zidmtrip not in ( select  zvisit.zpoi   from  zvisit where zvisit.ZCREATORID>0 and zvisit.ZCREATORID!="
                        + shareId + ") ", values, null);

        values.clear();
        // With a session share id, only visits created locally or with creator id -1 are deleted.
        // Without one, every visit of the trip is removed.
        if (shareId > 0) {
            db.deleteWhere("ZVISIT", " zvisit.ztrip=" + tripId + " and ( ZVISIT.ZCREATORID ==-1  or ZVISIT.ZISLOCAL=1)");
        } else {
            db.deleteWhere("ZVISIT", " zvisit.ztrip=" + tripId);
        }

        // supprime les relations dont la visite n'existe plus
        db.deleteWhere("ZTI_VISIT_RELATION",
                " ZVISITPK>0 and (  SELECT  ZVISIT.Z_PK  FROM ZVISIT   where   ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  limit 1 ) is null");
        // The trip's update time is bumped so the removal is synced. getCurrent(false) then
        // reloads current from the database.
        touch(tripId, db);
        // recharge le voyage courant
        getCurrent(false, db);
    }

    /**
     * echange deux numéros de jour de façon sûre
     *
     * @param fromDay jour associé à la première position
     * @param toDay   jour associé à la seconde position
     */
    public static void swapDayNumbers(int fromDay, int toDay, TripDatabase db) {
        // The swap runs only when at least one of the two days has visits in the main trip. When
        // both days are empty there is nothing to move.
        if (!isDayNumberFree(fromDay, db) || !isDayNumberFree(toDay, db)) {
            final ContentValues cv = new ContentValues();
            try {
                // jour temporaire pendant l'échange
                cv.put("ZDAYNUMBER", "-400");
                final Context context = db.context;
                // Step 1: the visits of fromDay move to the temporary day. The main non-template
                // trip and creatorFilter for the session share id limit every step.
                db.updateRows("zvisit",
                        "zvisit.z_pk IN (select zvisit.z_pk FROM zvisit LEFT JOIN ztrip ON ztrip.z_pk=zvisit.ztrip WHERE ztrip.zismain=1 AND ztrip.zistemplate = 0 AND zvisit.zdaynumber="
                                + fromDay + " AND " + VisitEntry.creatorFilter(UserSessionManager.getShareId(context)) + ")", cv, null);
                cv.put("ZDAYNUMBER", "" + fromDay);

                // Step 2: the visits of toDay take fromDay. If step 1 were skipped, they would
                // merge with the visits already there.
                db.updateRows("zvisit",
                        "zvisit.z_pk IN (select zvisit.z_pk FROM zvisit LEFT JOIN ztrip ON ztrip.z_pk=zvisit.ztrip WHERE ztrip.zismain=1 AND ztrip.zistemplate = 0 AND zvisit.zdaynumber="
                                + toDay + " AND " + VisitEntry.creatorFilter(UserSessionManager.getShareId(context)) + ")", cv, null);
                cv.put("ZDAYNUMBER", "" + toDay);

                // Step 3: the parked visits take toDay. Example: fromDay 2 and toDay 5 gives 2 →
                // -400, then 5 → 2, then -400 → 5.
                db.updateRows("zvisit",
                        "zvisit.z_pk IN (select zvisit.z_pk FROM zvisit LEFT JOIN ztrip ON ztrip.z_pk=zvisit.ztrip WHERE ztrip.zismain=1 AND ztrip.zistemplate = 0 AND zvisit.zdaynumber=-400 AND "
                                + VisitEntry.creatorFilter(UserSessionManager.getShareId(context)) + ")", cv, null);
            } catch (Throwable ignored) {

            } finally {
                cv.clear();
            }
        }
    }


    /**
     * Sets the current day and period of one trip row, found by its primary key or, failing that,
     * by its share id. When neither key is positive, the call does nothing.
     */
    public static void updateCurrentDay(int dayNumberInput, int periodInput, int primaryKey, int shareId, TripDatabase db) {
        if (primaryKey < 1 && shareId < 1) {
            return;
        }
        final String[] bindArgs = new String[]{ConcatUtils.joinInt(dayNumberInput, ""), ConcatUtils.joinInt(periodInput, "")};
        // A positive primary key wins, and the share id is used only when the key is below 1.
        if (primaryKey > 0) {
            db.executeSqlArgs(("update ztrip set ZCURRENTDAYNUMBER = ? , ZCURRENTPERIOD = ?  where  ztrip.z_pk=" + primaryKey), bindArgs);
        } else if (shareId > 0) {
            db.executeSqlArgs(("update ztrip set ZCURRENTDAYNUMBER = ? , ZCURRENTPERIOD = ?  where  ztrip.zidshare=" + shareId), bindArgs);
        } else {
            // Not reached, since the guard above returns when neither key is positive. This
            // statement has no WHERE and would set every ZTRIP row.
            db.executeSqlArgs("update ztrip set ZCURRENTDAYNUMBER = ? , ZCURRENTPERIOD = ? ", bindArgs);
        }

        // The cached trip is updated only when it is the row that was written.
        final Trip tripModel = Trip.current;
        // When a share id was used, the cache is matched on shareId instead of primaryKey.
        if (tripModel != null && (primaryKey > 0 ? tripModel.primaryKey == primaryKey : tripModel.shareId == shareId)) {
            tripModel.currentPeriod = periodInput;
            tripModel.currentDayNumber = dayNumberInput;
        }
    }

    /**
     * Writes a new current day to a trip, found by key and then by share id; if neither exists, it
     * inserts a row. Negative days are ignored, and errors are swallowed.
     */
    public static void updateDayNumber(int dayNumberInput, int pk, int shareId, boolean silent, TripDatabase db) {
        if (dayNumberInput < 0) {
            return;
        }
        final ContentValues g = new ContentValues();
        try {
            g.put("ZCURRENTDAYNUMBER", dayNumberInput);
            // A silent update keeps ZUPDATEDAT unchanged, so the change does not show as a new
            // edit.
            if (!silent) {
                g.put("ZUPDATEDAT", DateUtils.currentEpochSeconds());
            }
            if (Trip.existsByPk(pk, db)) {
                db.updateRows("ZTRIP", "Z_PK=" + pk, g, null);
                return;
            }
            if (Trip.existsByShareId(shareId, db)) {
                db.updateRows("ZTRIP", "ZIDSHARE=" + shareId, g, null);
                return;
            }
            // When neither key matches a row, a new ZTRIP row is inserted with only the day
            // number, plus the update time when not silent.
            db.insertRow("ZTRIP", g);
        } catch (Throwable t) {

        }
    }

    /**
     * Each drag of the visit order list already wrote its visits' new places; this marks the
     * current trip as changed so the new order is synced. False for an empty list.
     */
    public static Boolean saveVisitOrder(java.util.List items, TripDatabase db) {
        // Uses the cached trip without reloading. The result is true only when touch actually
        // updated a row.
        Trip trip = getCurrent(true, db);
        return trip != null && items != null && !items.isEmpty() && touch(trip.primaryKey, db);
    }

    /**
     * Sets ZUPDATEDAT to now. It returns true when a row with that key was updated, and false when
     * no row has that key.
     */
    public static boolean touch(int tripId, DatabaseAccessor db) {
        final ContentValues up = new ContentValues();
        up.put("ZUPDATEDAT", DateUtils.currentEpochSeconds());
        return db.updateRows("ZTRIP", "ztrip.z_pk=" + tripId, up, null) > 0;
    }




    public final OffsetDateTime getStartDate() {
        return startDate;
    }

    /**
     * True only when both the start and end dates are set.
     */
    public final boolean hasDates() {
        return startDate != null && endDate != null;
    }

}
