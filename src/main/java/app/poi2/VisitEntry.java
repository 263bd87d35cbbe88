/*
 * Stores, orders, moves and reads itinerary visits in the trip's SQLite tables, building SQL that
 * joins ZVISIT with POIs, period types, the selected guide, and the main voyage and role through
 * ZTI_VISIT_RELATION. addVisitToTrip picks the slot with the smallest detour, shifts later visits
 * through queryNextVisits and updateVisitPosition, then inserts with addVisitAt, which writes the
 * visit through GuideRepository and links it with insertVisitRelation. syncVisitsFromJson imports
 * a server trip: user POIs in one transaction, each visit through saveVisit, then tags through
 * addVisitTag in a second transaction. Query methods return open cursors that callers must close,
 * and the writers call Trip.touch after a change.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.document2.DocumentRelation;
import app.document.model.ReservationInfo;
import app.guide.sync.GuideSyncHelper;
import app.logging.ResultLogger;
import app.map.util.CameraHelper;
import app.prefs.UserPrefs;
import format.SqlFormatter;
import app.state4.RunStatus;
import app.sync.db.VisitRecord;
import app.trip.model2.Voyage;
import app.trip.util.TripUtils;
import app.travel.model.DayPeriod;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsLogger2;
import app.util3.AnalyticsParams;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import app.util3.UserSessionManager;
import com.bumptech.glide.g_2;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.dao.model.container.travel.TripRole;
import com.zentatec.ngx.SKCoordinate;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One visit row as getVisitEntries reads it: the day, the period and a PointOfInterest2 filled
 * from the same cursor row. Instances are built only by getVisitEntries in this class.
 */
public final class VisitEntry extends g_2 {
    /**
     * Day of the trip, copied from the ZVISIT_ZDAYNUMBER column.
     */
    public int dayNumber;
    /**
     * Period id copied from ZVISIT_ZPERIODTYPE, the same value that zperiodtype.zidmtrip holds.
     */
    public int periodType;
    /**
     * POI of the visit; only the fields that getVisitEntries copies from the cursor are set, the
     * rest keep their defaults.
     */
    public PointOfInterest2 visit;

    /**
     * Adds POI poiId to the given day and period at the slot that lengthens the route least, and
     * returns what addVisitAt returns. It finds the period's position in the selected guide,
     * fetches the neighbouring visits with their distances to the new POI, scores every slot
     * between two neighbours, moves the visits after the winning slot one order up, then inserts.
     * With no neighbours, or when the POI has no stored location, the visit goes to order 1.
     */
    public static boolean addVisitToTrip(int poiId, int dayNumber, int periodType, int tripId, TripDatabase tripDatabase) {
        ArrayList<PointOfInterest2> arrayList = new ArrayList<>();

        int position = -1;
        try {
            // Reads the zposition that the selected guide's period configuration gives this period
            // type. That position is the pivot for splitting the later query into earlier, same
            // and later periods.
            Cursor cursor = tripDatabase.rawQuery2("SELECT  ZPERIODTYPECONFITEM.zposition  FROM zperiodtype LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.zperiodtype=zperiodtype.zidmtrip LEFT JOIN zguide ON zguide.ZPERIODTYPECONF= ZPERIODTYPECONFITEM.ZPERIODTYPECONF WHERE  zguide.ZPERIODTYPECONF=ZPERIODTYPECONFITEM.ZPERIODTYPECONF AND zguide.zisselected=1 AND zperiodtype.zidmtrip= " + periodType, null);
            if (cursor != null) {
                try {
                    // Only the first row counts; with no row at all, position keeps its starting
                    // value of -1.
                    if (cursor.moveToFirst()) {
                        position = cursor.getInt(0);
                    }
                } catch (Throwable e) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
                cursor.close();
            }
        } catch (Throwable e) {
            // Any failure of the lookup falls back to -1, so the later query then compares period
            // positions against -1.
            position = -1;
        }

        // Without a location for the POI, no neighbours are read; the list stays empty, the
        // scoring loop never runs, bestOrder stays 0, and the visit is inserted at order 1 after
        // every visit with an order above 0 is moved up.
        SKCoordinate coordinate = PointOfInterest2.loadLocation(poiId, tripDatabase);
        if (coordinate != null) {
            String lang = UserPrefs.getLanguageCode(tripDatabase.context);
            StringBuilder s1 = new StringBuilder();
            // Joins poiPictureColumns with commas and no trailing comma, then adds the period
            // position under the alias that the final ORDER BY of the UNION uses.
            for (int j = 0; j < PoiSqlQueries.poiPictureColumns.length; j++) {
                s1.append(PoiSqlQueries.poiPictureColumns[j]);
                if (j < PoiSqlQueries.poiPictureColumns.length - 1)
                    s1.append(",");
            }
            s1.append(",ZPERIODTYPECONFITEM.zposition AS zperiodtype_zposition");

            // Join clause shared by all three sub-selects: the selected guide, its period
            // configuration items, the trip's visits in those periods, the POI matched on all
            // three ids, subject, category, translations in the user's language and the POI's
            // picture.
            String s = " LEFT JOIN zguide ON zguide.zisselected=1 "
                    + " LEFT JOIN ZPERIODTYPECONFITEM ON zguide.ZPERIODTYPECONF= ZPERIODTYPECONFITEM.ZPERIODTYPECONF "
                    + " LEFT JOIN zvisit ON ztrip.z_pk=zvisit.ztrip AND zvisit.zperiodtype=ZPERIODTYPECONFITEM.zperiodtype "
                    + DatabaseAccessor.joinGuideCity()
                    + " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND "
                    + "ZPOI.zidlocal=ZVISIT.zpoiidlocal "
                    + " left join zsubject on ZPOI.zsubject=zsubject.zidmtrip "
                    + " " + "left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                    DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", lang)
                    + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", lang)
                    + DatabaseAccessor.joinPoiTranslation("zpoi.zidmtrip", lang)
                    + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ";

            // UNION of three sub-selects: the last visit of the period before (position below the
            // pivot, order descending, LIMIT 1), every visit of the same period, and the first
            // visit of the period after (order ascending, LIMIT 1). Example: pivot 2 with periods
            // at positions 1, 2 and 3 gives the last visit of period 1, all visits of period 2 and
            // the first of period 3, sorted by position then order, which is itinerary order.
            // UNION also drops duplicate rows.
            String q = " SELECT * FROM ( SELECT " + s1 + " FROM ztrip " + s + " WHERE "
                    + SqlFormatter.wrapWithInt(dayNumber, " ztrip.zismain=1  AND zguide.zisselected=1  AND ZVISIT.ZDAYNUMBER=", " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 AND ZPERIODTYPECONFITEM.zposition ")
                    + "<" + position + " order by zvisit.zorderinperiod desc LIMIT 1 ) " +
                    " UNION SELECT * FROM ( SELECT " + s1 + " FROM ztrip " + s + " WHERE " +
                    SqlFormatter.wrapWithInt(dayNumber, " ztrip.zismain=1  AND zguide.zisselected=1  AND ZVISIT.ZDAYNUMBER=", " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 AND ZPERIODTYPECONFITEM.zposition ")
                    + "=" + position + " " +
                    " ) UNION SELECT * FROM ( SELECT " + s1 + " FROM ztrip " + s + " WHERE " +
                    SqlFormatter.wrapWithInt(dayNumber, " ztrip.zismain=1  AND zguide.zisselected=1  AND ZVISIT.ZDAYNUMBER=", " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 AND ZPERIODTYPECONFITEM.zposition ")
                    + ">" + position + " " +
                    " order by zvisit.zorderinperiod asc LIMIT 1 ) order by zperiodtype_zposition , ZVISIT_ZORDERINPERIOD";

            Cursor cursor = tripDatabase.rawQuery2(q, null);
            // Walks every row; on an error the cursor is closed before the rethrow, and after the
            // loop it is closed normally.
            while (cursor != null) {
                try {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    int poiPk = g_2.H("_id", cursor);
                    String name = g_2.L("ZA_ZNAME", cursor);

                    // position here holds the visit's period type id read from ZVISIT_ZPERIODTYPE,
                    // which is why the scoring loop compares it with periodType.
                    PointOfInterest2 poi = new PointOfInterest2(poiPk);
                    poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
                    poi.name = name;
                    poi.position = g_2.H("ZVISIT_ZPERIODTYPE", cursor);
                    // sortOrder keeps the visit's order in its period; the winning slot is derived
                    // from it.
                    poi.sortOrder = g_2.H("ZVISIT_ZORDERINPERIOD", cursor);

                    poi.b = g_2.E("ZA_ZLATITUDE", cursor);
                    poi.a = g_2.E("ZA_ZLONGITUDE", cursor);
                    // colorIndex receives the day number for every neighbour.
                    poi.colorIndex = dayNumber;

                    // The POI being added is left out so it never counts as its own neighbour. Its
                    // distance to each neighbour comes from GeoUtils.distanceMeters and is
                    // truncated to int.
                    if (poiPk != poiId) {
                        poi.distance = (int) GeoUtils.distanceMeters(coordinate.b, coordinate.a, poi.b, poi.a);
                        arrayList.add(poi);
                    }
                } catch (Throwable e) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // Pick the slot between two neighbouring visits that adds the smallest detour.
        Iterator<PointOfInterest2> it = arrayList.iterator();
        // d is the smallest extra distance found so far. bestOrder is the order the new visit will
        // get, and 0 means in front of the first visit of the period.
        double d = Double.MAX_VALUE;
        PointOfInterest2 nextPoi = null;
        int count = 0;
        int bestOrder = 0;
        // Scores slots pair by pair in itinerary order. On the first pass the iterator takes the
        // first two neighbours as the pair (first, second). After that, the second member of each
        // pair becomes the first of the next, and the next element becomes the second. The else
        // branch runs when the first member is null: it takes the next element as the first member
        // and has no second.
        while (it.hasNext()) {
            PointOfInterest2 poi2;
            if (count == 0) {
                PointOfInterest2 poi = it.next();
                if (it.hasNext()) {
                    nextPoi = it.next();
                }
                poi2 = nextPoi;
                nextPoi = poi;
            } else if (it.hasNext() && nextPoi != null) {
                poi2 = it.next();
            } else {
                if (it.hasNext()) {
                    nextPoi = it.next();
                } else {
                    nextPoi = null;
                }
                poi2 = null;
            }
            // Only on the first pass: when the first neighbour is in the target period, the slot
            // in front of it costs just the distance to it. Example: a first neighbour 300 m away
            // gives d 300 and bestOrder 0.
            if (nextPoi != null && nextPoi.position == periodType && count == 0) {
                double min = Math.min(d, nextPoi.distance);
                if (min != d) {
                    bestOrder = 0;
                }
                d = min;
            }
            // A first member with no second, which happens when there is a single neighbour: the
            // loop stops if that neighbour is in another period, otherwise its distance is the
            // cost.
            if (nextPoi != null && poi2 == null) {
                if (nextPoi.position != periodType) {
                    break;
                }
                d = Math.min(d, nextPoi.distance);
            } else if (nextPoi != null) {
                // Detour of placing the new POI between the two neighbours: the distance to each
                // of them minus the distance they already have between them. Example: 400 + 500 −
                // 600 gives 300 m, which replaces d only if it is strictly smaller. On a tie the
                // earlier slot is kept.
                double k = GeoUtils.distanceMeters(nextPoi.b, nextPoi.a, poi2.b, poi2.a);
                double a = nextPoi.distance + poi2.distance - k;
                double min = Math.min(d, a);
                // The winning slot is just after nextPoi, at its order plus one, or at order 1 when
                // nextPoi is in another period. Example: nextPoi at order 3 gives bestOrder 4.
                int order = nextPoi.position == periodType ? nextPoi.sortOrder + 1 : 1;
                if (min != d) {
                    bestOrder = order;
                }
                d = min;
            }
            // The second member moves up to be the first member of the next pair.
            count++;
            nextPoi = poi2;
        }

        // bestOrder 0 becomes order 1. Visits whose order is above max − 1 are then moved up.
        // Example: bestOrder 4 moves orders 4 and 5 to 5 and 6, which frees order 4.
        int max = Math.max(1, bestOrder);

        // Each later visit is moved up by one through updateVisitPosition, keyed by its POI ids
        // and its own period, and limited to visits whose creator is -1 or the current user. An
        // exception ends the moving silently, and the insert below still runs.
        try (Cursor cursor2 = queryNextVisits(poiId, dayNumber, periodType, max - 1, tripDatabase)) {
            int shareId = UserSessionManager.getShareId(tripDatabase.context);
            while (cursor2 != null && cursor2.moveToNext()) {
                updateVisitPosition(g_2.H("ZA_ZIDMTRIP", cursor2), g_2.H("ZA_ZIDSHARE", cursor2), g_2.L("ZA_ZIDLOCAL", cursor2), g_2.H("ZVISIT_ZORDERINPERIOD", cursor2) + 1, dayNumber, g_2.H("ZVISIT_ZPERIODTYPE", cursor2), tripId, shareId, tripDatabase);
            }
        } catch (Exception e2) {
        }
        // The insert always passes logItem true, so a successful add also sends a create-item
        // analytics event.
        boolean hasVisitToTrip = addVisitAt(poiId, dayNumber, periodType, max, tripId, true, tripDatabase);
        // Trip.current is reset on every call, whether or not the insert succeeded.
        Trip.current = null;

        // The user action is logged only when the insert reported success.
        if (hasVisitToTrip)
            AnalyticsLogger2.logUserAction(tripDatabase.context, "Add visit to trip");

        return hasVisitToTrip;
    }

    /**
     * Stores one visit that came from the server. The arguments must include a positive poiLocalId
     * or poiIdShare, otherwise nothing is written; syncVisitsFromJson passes poi_id and
     * user_poi_id here. The comments go through CameraHelper.insertUserInfo before the visit
     * record is built. Both timestamps take the same value, and any failure after that first call
     * is swallowed.
     */
    public static void saveVisit(int id, int poiLocalId, int poiIdShare, int dayNumber, int periodType, int orderInPeriod, int tripId, String reservationCode, String roomType, String comments, String startTime, int visitDuration, boolean isOptional, String bookingUrl, String reminder, int creatorId, String creatorType, long timestamp, String data, int voyageId, TripRole tripRole, org.json.JSONArray documents, DatabaseAccessor databaseAccessor) {
        if (poiLocalId > 0 || poiIdShare > 0) {
            CameraHelper.insertUserInfo(id, voyageId, ItemType.VISIT, tripRole, comments, databaseAccessor);
            try {
                VisitRecord entity = new VisitRecord();
                entity.id = id;
                entity.dayNumber = dayNumber;
                entity.periodType = periodType;
                entity.orderInPeriod = orderInPeriod;
                entity.poiLocalId = poiLocalId;
                entity.poiIdShare = poiIdShare;
                entity.tripId = tripId;
                entity.createdAt = timestamp;
                entity.updatedAt = timestamp;
                entity.reservationCode = reservationCode;
                entity.roomType = roomType;
                entity.startTime = startTime;
                entity.visitDuration = visitDuration;
                entity.isOptional = isOptional;
                entity.bookingUrl = bookingUrl;
                entity.reminder = reminder;
                entity.creatorId = creatorId;
                entity.creatorType = creatorType;
                entity.data = data;

                // Builds one DocumentRelation per entry of documents. Model type 14 is the same
                // value that queryTripPois joins on to list a POI's documents. optInt gives 0 for
                // an entry that is not a number.
                if (!AppUtils.isJsonArrayEmpty(documents)) {
                    DocumentRelation[] relationEntities = new DocumentRelation[documents.length()];
                    for (int i = 0; i < documents.length(); i++) {
                        DocumentRelation relation = new DocumentRelation();
                        relation.travelId = voyageId;
                        relation.documentId = documents.optInt(i);
                        relation.poiIdMtrip = poiLocalId;
                        relation.poiIdShare = poiIdShare;
                        relation.modelType = 14;
                        relation.tripRoleId = tripRole.getId();

                        relationEntities[i] = relation;
                    }
                    entity.attachments = relationEntities;
                }

                // insertRecord's result is used as the visit's key in ZTI_VISIT_RELATION, which
                // ties it to the voyage and role. queryTripPois, queryTripVisits and
                // queryMainTripVisits reach visits only through that table, so a visit without the
                // row stays out of their results.
                long visitId = GuideRepository.getInstance(
                        databaseAccessor.context
                ).insertRecord(entity);

                int roleId = tripRole.getId();

                ContentValues c = new ContentValues();
                c.put("ZVISITPK", (int) visitId);
                c.put("ZVOYAGEID", voyageId);
                c.put("ZTRIPROLEID", roleId);

                databaseAccessor.insertRow("ZTI_VISIT_RELATION", c);

            } catch (Throwable e) {
            }
        }
    }

    /**
     * True for "general", "activity", "tour" and "accommodation" in any letter case. Any other
     * string, and null, gives false.
     */
    public static boolean isPlannableType(String str) {
        return "general".equalsIgnoreCase(str) || "activity".equalsIgnoreCase(str) || "tour".equalsIgnoreCase(str) || "accommodation".equalsIgnoreCase(str);
    }

    /**
     * Deletes every visit of that day and trip whose period type is flagged as accommodation,
     * whoever created it. The trip is touched only when deleteWhere reports a deletion.
     */
    public static boolean deleteAccommodationVisits(int dayNumber, int tripId, DatabaseAccessor databaseAccessor) {
        String where = "ztrip=" + tripId + " AND zdaynumber=" + dayNumber + " AND zperiodType IN (SELECT zidmtrip FROM ZPERIODTYPE WHERE ZISACCOMMODATION=1) ";
        boolean deleted = databaseAccessor.deleteWhere("zvisit", where);
        if (deleted)
            Trip.touch(tripId, databaseAccessor);
        return deleted;
    }

    /**
     * Deletes the visits of the POI with primary key poiId from the day and period, but only those
     * whose creator is -1 or the current user. The other steps depend on flags: the POI's
     * used-in-trip state, the trip timestamp, a delete_item event, and a user action log. The
     * return value is deleteWhere's result, whatever the later steps do.
     */
    public static boolean removeVisit(int poiId, int dayNumber, int periodType, boolean isUpdatePoiDetails, boolean logAndUpdateUsedInTrip, int tripId, boolean touchTrip, boolean logItem, DatabaseAccessor databaseAccessor) {
        String q = " zperiodType=" + periodType + " AND zdaynumber=" + dayNumber + " AND ztrip=" + tripId + " AND " + creatorFilter(UserSessionManager.getShareId(databaseAccessor.context)) + " AND " + poiFilter(poiId);
        Context context = databaseAccessor.context;
        boolean remove = databaseAccessor.deleteWhere("zvisit", q);
        if (isUpdatePoiDetails) {
            PointOfInterest2.updateUsedInTrip(poiId, databaseAccessor, logAndUpdateUsedInTrip);
        }
        if (touchTrip)
            Trip.touch(tripId, databaseAccessor);
        if (logItem) {
            // The POI row is still present here, because only zvisit rows were deleted, so its
            // name and category can still be read for the event.
            PointOfInterest2 loadPoiDetails = PointOfInterest2.loadPoiDetails(poiId, databaseAccessor);
            // When the POI cannot be loaded, the event still goes out with an empty category, item
            // id -1 and an empty name.
            String itemCategory = "";
            if (loadPoiDetails != null)
                itemCategory = CategoryQuery.getCategoryName(loadPoiDetails.categoryId, databaseAccessor);

            AnalyticsParams params = new AnalyticsParams();
            params.putParam("type", "visit");
            params.putParam("item_category", itemCategory);
            params.putIdParam(loadPoiDetails != null ? loadPoiDetails.tripId : -1, "item_id");
            params.putParam("item_name", loadPoiDetails != null ? loadPoiDetails.name : "");

            AnalyticsLogger.logEvent2((Context) context, "delete_item", params.bundle);
        }

        if (logAndUpdateUsedInTrip)
            AnalyticsLogger2.logUserAction(databaseAccessor.context, "Removed visit from trip");

        return remove;
    }

    /**
     * Correlated scalar subquery that lists a visit's tag names. It needs zvisit and ZVOYAGE in
     * the outer query and picks only tags stored for the voyage's main trip. Each name is the
     * translation in lang when there is one, else the plain name, chosen through
     * PoiSqlQueries.coalesceExpression. Example: tags Museum and Free give "Museum---###---Free".
     */
    public static String tagsSubquery(String lang) {
        String sb = "   (SELECT group_concat( " +
                PoiSqlQueries.coalesceExpression("tagtranslation.zname", "ztagtravel.zname") +
                ",'---###---')" +
                "    FROM ZMODELTRAVELTAG " +
                "    LEFT JOIN ztagtravel ON ztagtravel.zidshare= ZMODELTRAVELTAG.ztag " +
                "    left join ZTRANSLATION TAGTRANSLATION on TAGTRANSLATION.ZMODELTYPE='tag_travel' " +
                "    " + "and TAGTRANSLATION.zlanguage= '" + lang + "' " + "" + "" + "" + "   and ztagtravel.zidshare" +
                " = TAGTRANSLATION.ZMODELIDshare " +
                "    WHERE ZMODELTRAVELTAG.zmodelid=zvisit.z_pk " +
                "     AND ZMODELTRAVELTAG.zmodeltype='visit' " +
                " and ZMODELTRAVELTAG.ZDESTINATIONID=ZVOYAGE.ZMAINTRIP " +
                " ) AS ZVISIT_ZTAGS";
        return sb;
    }

    /**
     * Condition that matches visits whose creator is -1 or the given id. The id is placed between
     * the two fragments through SqlFormatter.wrapWithInt.
     */
    public static String creatorFilter(int i) {
        return SqlFormatter.wrapWithInt(i, " (  ZVISIT.ZCREATORID ==-1 or ZVISIT.ZCREATORID=", ")");
    }

    /**
     * Matches the visit's three POI references against the zpoi row with primary key i. When no
     * such row exists, ifnull compares them with 0, 0 and '' instead.
     */
    public static String poiFilter(int i) {
        return " ZVISIT.zpoi = ifnull((select zidmtrip FROM zpoi WHERE z_pk=" + i + " ),0) " + " AND ZVISIT.zpoiidshare = ifnull((select zidshare FROM zpoi WHERE z_pk=" + i + " ),0) " + " AND ZVISIT.zpoiidlocal = ifnull((select zidlocal FROM zpoi WHERE z_pk=" + i + " ),'') ";
    }

    /**
     * Sets the order of one POI's visit, picking the key by precedence: the POI id when positive,
     * else the share id when positive, else the local id, which is bound as a parameter. With a
     * blank local id nothing is updated. Day and period are written with the values they are
     * filtered by, so only the order and ZUPDATEDAT change. Example: addVisitToTrip passes the old
     * order plus one. The trip is touched only when rows changed.
     */
    public static void updateVisitPosition(int poiIdMtrip, int poiIdShare, String poiIdLocal, int orderInPeriod, int dayNumber, int periodType, int tripId, int creatorId, DatabaseAccessor databaseAccessor) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("zorderinperiod", Integer.valueOf(orderInPeriod));
        contentValues.put("zperiodType", Integer.valueOf(periodType));
        contentValues.put("zdayNumber", Integer.valueOf(dayNumber));
        contentValues.put("ZUPDATEDAT", Long.valueOf(app.dispatch3.AppUtils.currentEpochSeconds()));
        if (poiIdMtrip > 0) {
            if (databaseAccessor.updateRows("zvisit", "ztrip=" + tripId + " AND ZPOI=" + poiIdMtrip + " AND zdayNumber=" + dayNumber + " AND zperiodType=" + periodType + " AND " + creatorFilter(creatorId), contentValues, null) > 0)
                Trip.touch(tripId, databaseAccessor);
        } else if (poiIdShare > 0) {
            if (databaseAccessor.updateRows("zvisit", "ztrip=" + tripId + " AND ZPOIIDSHARE=" + poiIdShare + " AND zdayNumber=" + dayNumber + " AND zperiodType=" + periodType + " AND " + creatorFilter(creatorId), contentValues, null) > 0)
                Trip.touch(tripId, databaseAccessor);
        } else {
            if (!AppUtils.isBlank(poiIdLocal)) {
                StringBuilder sb = new StringBuilder();
                sb.append("ztrip=");
                sb.append(tripId);
                sb.append(" AND ZPOIIDLOCAL=?");
                sb.append("  AND zdayNumber=");
                sb.append(dayNumber);
                sb.append(" AND zperiodType=");
                sb.append(periodType);
                sb.append(" AND ");
                sb.append(creatorFilter(creatorId));
                if (databaseAccessor.updateRows("zvisit", sb.toString(), contentValues, new String[]{poiIdLocal}) > 0) {
                    Trip.touch(tripId, databaseAccessor);
                }
            }

        }
        contentValues.clear();
    }

    /**
     * Moves the POI's visit from periodType into newPeriodType at orderInPeriod within the same
     * day and trip. The two new values are bound as arguments, and the filter is built into the
     * SQL text.
     */
    public static void updateVisitPeriod(int poiId, int orderInPeriod, int dayNumber, int newPeriodType, int periodType, int tripId, TripDatabase tripDatabase) {

        String sql = " update ZVISIT set "
                + " zorderinperiod = ? "
                + " ,zperiodType = ? "
                + " where "
                + " ztrip = " + tripId
                + " AND zdayNumber = " + dayNumber
                + " AND zperiodtype=" + periodType
                + " AND " + poiFilter(poiId);

        tripDatabase.executeSqlArgs(sql,
                new String[]{SqlFormatter.intToStringArg(orderInPeriod, ""), SqlFormatter.intToStringArg(newPeriodType, "")});
    }

    /**
     * Puts the visit with this primary key at the given order, day and period of the trip (the
     * itinerary's drag-and-drop). Nothing changes when the visit does not belong to the trip.
     */
    public static void setVisitOrder(int visitPk, int orderInPeriod, int dayNumber, int periodType, int tripPk, DatabaseAccessor db) {
        // Day and period are overwritten as well, so the same call serves moves inside a period
        // and across periods.
        db.executeSqlArgs(" update ZVISIT set zorderinperiod = ? , zdaynumber = ? , zperiodtype = ? where Z_PK = ? AND ztrip = ? ",
                new String[]{String.valueOf(orderInPeriod), String.valueOf(dayNumber), String.valueOf(periodType),
                        String.valueOf(visitPk), String.valueOf(tripPk)});
    }

    /** Whether visit visitPk of the trip is already on that day and in that period. */
    public static boolean isInPeriod(int visitPk, int dayNumber, int periodType, int tripPk, DatabaseAccessor db) {
        // The existence of any matching row is the whole answer; an exception also gives false.
        try (Cursor cursor = db.rawQuery2("SELECT 1 FROM ZVISIT WHERE Z_PK = ? AND ztrip = ? AND zdaynumber = ? AND zperiodtype = ? LIMIT 1",
                new String[]{String.valueOf(visitPk), String.valueOf(tripPk), String.valueOf(dayNumber), String.valueOf(periodType)})) {
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        }
    }

    /** The highest order in the period of that day, 0 for an empty period. */
    public static int getMaxOrderInPeriod(int dayNumber, int periodType, int tripPk, DatabaseAccessor db) {
        // Visits of every creator count here, unlike queryVisitsByPeriod, which applies
        // creatorFilter.
        try (Cursor cursor = db.rawQuery2("SELECT MAX(zorderinperiod) FROM ZVISIT WHERE ztrip = ? AND zdaynumber = ? AND zperiodtype = ?",
                new String[]{String.valueOf(tripPk), String.valueOf(dayNumber), String.valueOf(periodType)})) {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The visits of the period of that day in their order: column 0 the row's z_pk, column 1 its order. */
    public static Cursor queryVisitsInPeriod(int dayNumber, int periodType, int tripPk, DatabaseAccessor db) {
        // moveToPeriod renumbers the source period from this cursor. The caller must close it.
        return db.rawQuery2("SELECT Z_PK, zorderinperiod FROM ZVISIT WHERE ztrip = ? AND zdaynumber = ? AND zperiodtype = ? ORDER BY zorderinperiod",
                new String[]{String.valueOf(tripPk), String.valueOf(dayNumber), String.valueOf(periodType)});
    }

    /**
     * Puts visit visitPk at that order in targetPeriod of the day; the visits left in sourcePeriod
     * close the gap it leaves.
     */
    public static void moveToPeriod(int visitPk, int orderInPeriod, int dayNumber, int targetPeriod, int sourcePeriod, int tripPk,
            DatabaseAccessor db) {
        // The moved visit is updated before the source period is read, so it has already left that
        // period and is not renumbered with the rest. Within a single period only the moved row
        // changes, and the other visits keep their orders.
        setVisitOrder(visitPk, orderInPeriod, dayNumber, targetPeriod, tripPk, db);
        if (sourcePeriod == targetPeriod) {
            return;
        }
        // Renumbers the visits left in the source period as 1, 2, 3 and so on, in their current
        // order. Example: orders 1, 2, 4, 5 after the visit at 3 moves out become 1, 2, 3, 4.
        int order = 1;
        try (Cursor cursor = queryVisitsInPeriod(dayNumber, sourcePeriod, tripPk, db)) {
            while (cursor != null && cursor.moveToNext()) {
                setVisitOrder(cursor.getInt(0), order++, dayNumber, sourcePeriod, tripPk, db);
            }
        } catch (Exception ignored) {
            // the remaining orders keep their gap
        }
    }

    /**
     * Same as updateVisitPeriod, but only the order is rewritten and the visit stays in
     * periodType.
     */
    public static void updateVisitOrder(int poiId, int orderInPeriod, int dayNumber, int periodType, int tripId, TripDatabase tripDatabase) {

        String sql = " update ZVISIT set "
                + " zorderinperiod = ? "
                + " where "
                + " ztrip = " + tripId
                + " AND zdayNumber = " + dayNumber
                + " AND zperiodtype=" + periodType
                + " AND " + poiFilter(poiId);

        tripDatabase.executeSqlArgs(sql,
                new String[]{SqlFormatter.intToStringArg(orderInPeriod, "")});
    }

    /**
     * True when the POI with primary key poiId has a visit on that day and period of the trip that
     * is reachable through ZTI_VISIT_RELATION. A day or period of 0 or less, no row, a z_pk of 0
     * or less, and any exception all give false.
     */
    public static boolean hasVisit(int poiId, int dayNumber, int periodType, int tripId, TripDatabase tripDatabase) {
        if (dayNumber > 0 && periodType > 0) {
            try {
                String q = " select zvisit.z_pk  from ZTI_VISIT_RELATION "
                        + " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 "
                        + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                        + " left JOIN ZVISIT ON " + tripId + "  =ZVISIT.ztrip "
                        + " AND  ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK and ZTI_VISIT_RELATION.ZVISITPK>-1 "
                        + " where "
                        + " zdayNumber = " + dayNumber + " AND zperiodtype=" + periodType
                        + " AND " + poiFilter(poiId)
                        + "  limit 1";

                Cursor cursor = tripDatabase.rawQuery2(q, null);
                if (cursor != null) {
                    boolean found;
                    try {
                        found = cursor.moveToFirst() && cursor.getInt(0) > 0;
                    } catch (Throwable e) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                        throw e;
                    }
                    cursor.close();
                    return found;
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * Returns a Trip saved through Trip.save. With fromJson and a JSON object, the trip is built
     * from trip_id and timestamp, marked active, with the updated time equal to the created time
     * and the given dates. Otherwise it takes tripShareId and fills the destination from the first
     * row of TripUtils.getDestinationCursor, and errors there leave the trip partly filled. The
     * primary key is looked up by tripShareId in both cases.
     */
    public static Trip loadTripVisit(boolean fromJson, int tripShareId, org.json.JSONObject tripJson, OffsetDateTime startDate, OffsetDateTime endDate, DatabaseAccessor databaseAccessor) {
        Trip trip;
        if (fromJson && tripJson != null) {
            Trip trip2 = new Trip();
            trip2.shareId = tripJson.optInt("trip_id");
            trip2.createdAt = v3.TripUtils.epochSecondsToOffsetUtc(tripJson.optLong("timestamp"));
            trip2.isActive = true;
            trip2.updatedAt = trip2.createdAt;
            trip2.startDate = startDate;
            trip2.endDate = endDate;
            trip = trip2;
        } else {
            databaseAccessor.getClass().toString();
            trip = new Trip();
            trip.shareId = tripShareId;
            try {
                Cursor destinationCursor = TripUtils.getDestinationCursor(tripShareId, databaseAccessor);
                if (destinationCursor != null) {
                    try {
                        if (destinationCursor.moveToFirst())
                            TripUtils.fillDestinationFromCursor(trip, destinationCursor);
                    } catch (Throwable e) {
                        try {
                            destinationCursor.close();
                        } catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                        throw e;
                    }
                }
                if (destinationCursor != null)
                    destinationCursor.close();
            } catch (Throwable e) {
            }
        }
        trip.primaryKey = TripDatabase.findTripId(tripShareId, databaseAccessor);
        Trip.save(trip, false, false, databaseAccessor);
        // The lookup is repeated after Trip.save only when the first one gave a key below 1, so a
        // trip saved here for the first time can still get its key.
        if (trip.primaryKey < 1)
            trip.primaryKey = TripDatabase.findTripId(tripShareId, databaseAccessor);

        return trip;
    }

    /**
     * Cursor over the visits of the main, active, non-template trip on that day, limited to the
     * morning and afternoon periods and reached through the main role's ZTI_VISIT_RELATION rows.
     * The WHERE clause and the sort use the aliases ZVISIT_ZDAYNUMBER and ZVISIT_ZPERIODTYPE, so
     * PoiSqlQueries.visitColumns must define both. The caller closes the cursor.
     */
    public static Cursor queryMainTripVisits(int day, DatabaseAccessor databaseAccessor) {

        String lang = UserPrefs.getLanguageCode(databaseAccessor.context);

        String s = " left join zguide ON zguide.zisselected=1 "
                + " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 "
                + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "

                + " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP "
                + "AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID "
                + " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK "

                + " LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN = 0 "
                + "AND ZPOI.zidmtrip=ZVISIT.ZPOI "
                + " AND ZPOI.zidshare=ZVISIT.zpoiidshare  AND ZPOI.zidlocal=ZVISIT.zpoiidlocal  left join ZCATEGORY ON" +
                " ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", lang);

        String[] COLUMNS = PoiSqlQueries.visitColumns;

        String w = " ztrip.zismain=1 AND ZTRIP.zisactive=1 AND ZTRIP" +
                ".ZISTEMPLATE = 0 AND ZVISIT_ZDAYNUMBER = " + day + " AND ZVISIT_ZPERIODTYPE in ( "
                + DayPeriod.MORNING.id + " , " +
                DayPeriod.AFTERNOON.id + ")";

        return databaseAccessor.queryTable("ztrip", s, COLUMNS, w, null,
                "ZVISIT_ZDAYNUMBER ASC, ZVISIT_ZORDERINPERIOD ASC ");
    }

    /**
     * Cursor over the day's visits whose period type is flagged as accommodation:
     * ifnull(ZISACCOMMODATION,-1)==1 in the WHERE clause keeps only those. Returns null when
     * tripId is below 1. Rows are sorted by the guide's period position, then order, then
     * accommodation end date, then checkout time, with '11:00' standing in for a blank time. The
     * caller closes the cursor.
     */
    public static Cursor queryTripVisits(int day, int tripId, TripDatabase databaseAccessor) {
        if (tripId < 1)
            return null;

        // All 32 slots must be filled before queryTable is called; adding a column means raising
        // the size as well.
        String[] COLUMNS = new String[32];

        COLUMNS[0] = " zperiodtype.zidmtrip AS ZPERIODTYPE_ZIDMTRIP";
        COLUMNS[1] = "ZPERIODTYPECONFITEM.zposition AS ZPERIODTYPE_ZPOSITION";

        COLUMNS[2] = "ZPOI.Z_PK AS _id";
        COLUMNS[3] = "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP";
        COLUMNS[4] = "ZPOI.ZRATING AS ZA_ZRATING";

        String lang = UserPrefs.getLanguageCode(databaseAccessor.context);

        String tagsSubquery = tagsSubquery(lang);
        String COLUMN32A = tagsSubquery;

        // The trip primary key is placed into the first join through SqlFormatter.wrapWithInt; the
        // voyage and visit joins follow it.
        String s = SqlFormatter.wrapWithInt(tripId, " left join ztrip on ztrip.z_pk=", " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 "
                + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK and ZTRIP.Z_PK = ZVISIT.ZTRIP ");

        // The guide is the one of the POI's city when city.zguide is above 0, and otherwise the
        // guide of type 'app'. That guide's period configuration provides the ZPOSITION used for
        // sorting.
        String r = s + " LEFT JOIN zperiodtype on ZVISIT.zperiodtype=ZPERIODTYPE.zidmtrip  "
                + "LEFT JOIN  ZPOI ON  ZPOI.ZISACTIVE = 1 AND  ZPOI.ZHIDDEN = 0 " + " AND  ZVISIT.ZPOI= ZPOI.zidmtrip  "
                + "AND ZVISIT.zpoiidshare= ZPOI.zidshare  AND ZPOI.zidlocal = ZVISIT.zpoiidlocal " +
                "" + DatabaseAccessor.joinPoiCity() + " left join zguide on city.zguide>0 " +
                "AND city.zguide=zguide.zidmtrip OR ( (city.zguide is null OR city.zguide<1) AND " +
                "zguide.zguidetype ='app') " +
                " LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPECONF=zguide" +
                ".ZPERIODTYPECONF " +
                "AND zperiodtype.zidmtrip=ZPERIODTYPECONFITEM.ZPERIODTYPE " +
                " LEFT JOIN zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECT.zidmtrip = ZSUBJECTCONFITEM.ZSUBJECT  AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF" +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", lang) +
                DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", lang) +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", lang) +
                " LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                "LEFT JOIN ZACCOMMODATION ON ZACCOMMODATION.ZVOYAGEID = ZVOYAGE.zidmtrip  AND " +
                "ZACCOMMODATION.ZPOIIDSHARE = ZPOI.zidshare  AND ZACCOMMODATION.ZPOI = ZPOI" +
                ".zidmtrip   ";

        COLUMNS[5] = PoiSqlQueries.coalesceExpression("POITRANSLATION.ZNAME", "ZPOI.ZNAME") + " " +
                "AS ZA_ZNAME";

        // First picture of the POI, ordered by picture position then date, given as
        // "filename###pictureId".
        COLUMNS[6] = "(  select " +
                "zpicture.zimagefilename || '###' || coalesce(zpicture.zidmtrip ,' ') " +
                "from zpicture " +
                " where  ZPOI.zpicture>0 AND ZPOI.zpicture=zpicture.zidmtrip  OR  ZPOI" +
                ".zidshare=zpicture.zpoiidshare  AND ZPOI.zidlocal=zpicture.zpoiidlocal  AND " +
                "zpicture.zpoi=ZPOI.ZIDMTRIP " +
                " order by  zpicture.zposition , zpicture.zdate asc " +
                " limit 1 " +
                " ) AS ZA_ZPICTURE";

        COLUMNS[7] = PoiSqlQueries.coalesceExpression("CATEGORYTRANSLATION.zname", "ZCATEGORY" +
                ".zname") +
                " as ZCATEGORY_ZNAME";

        COLUMNS[8] = "ZVISIT.ZORDERINPERIOD AS ZVISIT_ZORDERINPERIOD";
        COLUMNS[9] = "ZVISIT.zperiodType AS ZVISIT_ZPERIODTYPE";
        COLUMNS[10] = "ZPOI.ZLATITUDE AS ZA_ZLATITUDE";
        COLUMNS[11] = "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE";
        COLUMNS[12] = "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP";
        COLUMNS[13] = PoiSqlQueries.cityAreaNameColumn();

        COLUMNS[14] = "ZPOI.ZSUBJECT AS ZA_ZSUBJECT";
        COLUMNS[15] = "ZCATEGORY.ZIDMTRIP AS ZA_ZCATEGORY_ZIDMTRIP";

        COLUMNS[16] = " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL";

        COLUMNS[17] = " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR";
        COLUMNS[18] = "ZPOI.ZMUNICIPALITY AS ZA_ZMUNICIPALITY";

        COLUMNS[19] = "ZVISIT.ZSTART_TIME AS ZVISIT_ZSTART_TIME";
        COLUMNS[20] = "ZVISIT.ZVISIT_DURATION AS ZVISIT_ZVISIT_DURATION";

        COLUMNS[21] = "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE";

        COLUMNS[22] = "ZCATEGORY.ZSYMBOL AS ZCATEGORY_ZSYMBOL";

        COLUMNS[23] = "ZPOI.ZIDSHARE AS ZA_ZIDSHARE";

        COLUMNS[24] = "ZVISIT.Z_PK AS ZVISIT_Z_PK";

        COLUMNS[25] = "ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID";
        COLUMNS[26] = "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE";

        COLUMNS[27] = "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL";

        // For a shared POI whose subject is an activity or an accommodation, lists every picture
        // as "rowid##file##poiPk##uri##pictureId", joined by '||' and ordered by position. Any
        // other POI gets ''.
        String sb = " (CASE WHEN  " + "  ZPOI.zidshare >0 " + " and " + " (ZSUBJECT.ZTYPE ='activity' " + " " + " or " + "ZSUBJECT.ZTYPE ='accommodation' " + " ) " + " THEN " + " (SELECT group_concat( zpicture.rowid || '##' || zpicture.ZIMAGEFILENAME || '##' || " + "ZPOI.Z_PK || '##' || zpicture.zuri || '##' || zpicture.zidmtrip,'||')" + " FROM zpicture" + " WHERE " + " " + " ( " + " ZPOI.zpicture>0 " + "AND ZPOI.zpicture=zpicture.zidmtrip " + " or" + "  ZPOI.zidmtrip=zpicture.zpoi   " + "AND ZPOI.zidshare=zpicture.zpoiidshare  AND ZPOI.zidlocal=zpicture.zpoiidlocal)" + " ORDER BY zposition asc " + " ) " + " ELSE " + " ''" + " END) AS ZPICTURE_CURSOR";
        COLUMNS[28] = sb;

        COLUMNS[29] = COLUMN32A;

        COLUMNS[30] = " ZPOI.zreviewable as ZA_REVIEWABLE";

        COLUMNS[31] = "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING";

        // The day is placed between the two fragments through SqlFormatter.wrapWithInt. When a
        // visit references a POI in any way, that POI must have matched the active and non-hidden
        // join; a visit with no POI reference at all is kept. The ORDER BY is part of this string,
        // which is why queryTable gets null as its order.
        String w = SqlFormatter.wrapWithInt(day, " ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE" +
                ".ZIDMTRIP  " +
                "AND ZTI_VISIT_RELATION.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID AND " +
                "ZTI_VISIT_RELATION.ZVISITPK>-1  " +
                "AND ifnull(zperiodtype.ZISACCOMMODATION,-1)==1 " +

                " AND ZVISIT.ZDAYNUMBER=", " AND case when ZVISIT.ZPOI > 0 or ZVISIT.zpoiidshare > 0 " +
                "or ZVISIT.zpoiidlocal != '' then ZPOI.Z_PK>0 else 1==1 end " +
                " ORDER BY  " +
                " ZPERIODTYPECONFITEM.ZPOSITION ASC, " +
                " ZVISIT.ZORDERINPERIOD ASC, " +
                " ZACCOMMODATION.ZENDDATE ASC, " +
                " COALESCE(NULLIF(ZACCOMMODATION.ZCHECKOUTTIME, ''), '11:00')  asc " +
                " ");

        return databaseAccessor.queryTable("ZTI_VISIT_RELATION", r, COLUMNS, w, new String[0], null);
    }

    /**
     * Reads queryPoisForTrip into VisitEntry objects. If anything fails, the entries collected up
     * to that point are returned, and the cursor is closed first when the failure happens while
     * reading rows.
     */
    public static ArrayList<VisitEntry> getVisitEntries(int minDayNumber, int maxDayNumber, int cityId, String periodTypes, DatabaseAccessor databaseAccessor) {
        Cursor cursor;
        ArrayList<VisitEntry> arrayList = new ArrayList<>();
        try {
            cursor = queryPoisForTrip(minDayNumber, maxDayNumber, cityId, periodTypes, databaseAccessor);
            while (cursor != null) {
                try {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    VisitEntry entity = new VisitEntry();
                    int poiPk = g_2.H("_id", cursor);
                    entity.dayNumber = g_2.H("ZVISIT_ZDAYNUMBER", cursor);
                    entity.periodType = g_2.H("ZVISIT_ZPERIODTYPE", cursor);
                    PointOfInterest2 poi = new PointOfInterest2(poiPk);
                    poi.b = g_2.E("ZA_ZLATITUDE", cursor);
                    poi.a = g_2.E("ZA_ZLONGITUDE", cursor);
                    poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
                    poi.duration = g_2.E("ZA_ZDURATION", cursor);
                    poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
                    poi.creatorId = g_2.H("ZVISIT_ZCREATORID", cursor);
                    poi.creatorType = g_2.L("ZVISIT_ZCREATORTYPE", cursor);
                    // active2 is true only when ZVISIT_ZISLOCAL is exactly 1.
                    poi.active2 = g_2.H("ZVISIT_ZISLOCAL", cursor) == 1;
                    poi.cityId = g_2.H("ZA_ZCITY", cursor);

                    entity.visit = poi;
                    arrayList.add(entity);
                } catch (Throwable e) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
            }
            if (cursor != null)
                cursor.close();

        } catch (Throwable e) {
        }
        return arrayList;
    }

    /**
     * Builds one ReservationInfo per accommodation of the POI, in the order of
     * queryAccommodations. On any failure the list collected so far is returned.
     */
    public static ArrayList<ReservationInfo> getAccommodations(PointOfInterest2 poi, boolean withUserData, boolean isUser, TripDatabase databaseAccessor) {
        ArrayList<ReservationInfo> arrayList = new ArrayList<>();
        try {
            Cursor cursor = queryAccommodations(poi, withUserData, databaseAccessor);
            try {
                Context context = databaseAccessor.context;
                DateTimeFormatter longDateTimeFormatter = AppUtils.getLongDateTimeFormatter(context);
                Boolean isBooker = null;
                // The booker flag is worked out from the role on the first row and reused for
                // every later row. A blank role name counts as not a booker.
                while (cursor != null && cursor.moveToNext()) {
                    LocalDateTime startDate = app.dispatch3.AppUtils.epochToLocalDateTime(g_2.I("ZACCO_ZSTARTDATE", cursor));
                    LocalDateTime endDate = app.dispatch3.AppUtils.epochToLocalDateTime(g_2.I("ZACCO_ZENDDATE", cursor));
                    String checkInRaw = g_2.L("ZACCO_ZCHECKINTIME", cursor);
                    // A blank check-in or check-out time stays ""; any other value is parsed with
                    // v3.TripUtils.parseLocalTime and formatted with the app's time format.
                    String checkInTime = AppUtils.isBlank(checkInRaw) ? "" : v3.TripUtils.parseLocalTime(checkInRaw).format(AppUtils.getTimeFormatter(context));
                    String checkOutRaw = g_2.L("ZACCO_ZCHECKOUTTIME", cursor);
                    String checkOutTime = AppUtils.isBlank(checkOutRaw) ? "" : v3.TripUtils.parseLocalTime(checkOutRaw).format(AppUtils.getTimeFormatter(context));
                    String tags = g_2.L("ZACC_TAG", cursor);
                    if (isBooker == null) {
                        String name = TripRole.getRoleById(g_2.H("ZTI_T_ROLE_ZTRIPROLEID", cursor)).getName();
                        isBooker = AppUtils.isBlank(name) ? false : TripRole.isBooker(name);
                    }
                    ReservationInfo reservationInfo = new ReservationInfo(cursor.getPosition());
                    // ReservationInfo's field names are crossed (see ShareOrCalendarTask and
                    // AppUtils.buildReservationText, which read them): endDate/email/roomType hold
                    // the stay's start (date-time, check-in time, formatted date), startDate/
                    // address/reservationCode its end, checkIn the reservation code, roomName the
                    // room type, userInfoJson the user data and hasOtherUsers the booker flag.
                    if (isUser) {
                        reservationInfo.endDate = startDate;
                        reservationInfo.startDate = endDate;
                    }
                    reservationInfo.roomType = startDate.format(longDateTimeFormatter);
                    reservationInfo.reservationCode = endDate.format(longDateTimeFormatter);
                    // Whole days between the two date-times, made positive and at least 1, then
                    // formatted as a localized number. Example: an end three days after the start
                    // gives "3", and start and end on the same day give "1".
                    reservationInfo.guestName = AppUtils.formatLocalized(context, "%d", Math.max(1, (int) ((double) Math.abs(ChronoUnit.DAYS.between(endDate, startDate)))));
                    reservationInfo.checkIn = g_2.L("ZACCO_zreservation_code", cursor);
                    reservationInfo.roomName = g_2.L("ZACCO_ZTYPE_OF_ROOM", cursor);
                    reservationInfo.checkOut = g_2.F("ZVISIT_ZCOMMENTS", cursor, context);
                    reservationInfo.phone = tags;
                    reservationInfo.email = checkInTime;
                    reservationInfo.address = checkOutTime;
                    reservationInfo.benefits = g_2.L("ZACCO_ZBENEFITS", cursor);
                    reservationInfo.cancellationConditions = g_2.L("ZACCO_ZCANCELLATION_CONDITIONS", cursor);

                    String userData = "";
                    if (withUserData) {
                        userData = g_2.F("ZACCOMMODATION_ZDATA", cursor, context);
                    }
                    reservationInfo.userInfoJson = userData;
                    reservationInfo.hasOtherUsers = isBooker;
                    // buildItems runs only when user data was requested, after userInfoJson is
                    // set.
                    if (withUserData)
                        reservationInfo.buildItems(context);

                    arrayList.add(reservationInfo);
                }
            } catch (Throwable e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
        }
        return arrayList;
    }

    /**
     * Cursor over the accommodations of the main voyage that belong to the POI, with their
     * reservation details, visit-type user info for the same item as ZVISIT_ZCOMMENTS, and their
     * tags joined by '---###---'. With withUserData, the accommodation-type user info is added as
     * ZACCOMMODATION_ZDATA. The caller closes the cursor.
     */
    public static Cursor queryAccommodations(PointOfInterest2 poi, boolean withUserData, DatabaseAccessor databaseAccessor) {
        String S = withUserData ? ",  ( " + " SELECT " + "  ZTI_USER_INFO" + ".ZDATA as ZTI_USER_INFO_ZDATA " + " FROM ZTI_USER_INFO " + " WHERE " + " ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + " and ZTI_USER_INFO.ZTRIPITEMID = ZACCOMMODATION.ZIDMTRIP" + " and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID" + " and ZTI_USER_INFO.ZTRIPTYPEID =" + ItemType.ACCOMMODATION.getId() + ") " + " as ZACCOMMODATION_ZDATA " : "";

        StringBuilder sb = SqlFormatter.concatSql("SELECT " + "    ZACCOMMODATION.zreservation_code as " + "ZACCO_zreservation_code," + "ZACCOMMODATION.ZTYPE_OF_ROOM as ZACCO_ZTYPE_OF_ROOM," + "ZACCOMMODATION.ZSTARTDATE as ZACCO_ZSTARTDATE," + "ZACCOMMODATION.ZENDDATE as ZACCO_ZENDDATE", ",  ( " + " SELECT " + "  ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA " + "FROM ZTI_USER_INFO " + " WHERE " + " ZTI_USER_INFO.ZTRAVELID = ZTI_TRIPROLE_RELATION" + ".ZVOYAGEID " + " and ZTI_USER_INFO.ZTRIPITEMID = ZACCOMMODATION.ZIDMTRIP " + " and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID " + " and ZTI_USER_INFO.ZTRIPTYPEID = " + ItemType.VISIT.getId() + ") " + " as " + " ZVISIT_ZCOMMENTS", ",ZACCOMMODATION.ZCHECKINTIME as " + "ZACCO_ZCHECKINTIME," + "ZACCOMMODATION.ZCHECKOUTTIME as " + "ZACCO_ZCHECKOUTTIME," + "ZACCOMMODATION.ZBENEFITS as " + "ZACCO_ZBENEFITS," + "ZACCOMMODATION.ZCANCELLATION_CONDITIONS as " + "ZACCO_ZCANCELLATION_CONDITIONS," + " ZACCOMMODATION.ZUTCOFFSET as ZACCO_ZUTCOFFSET," + "ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID", S, ",( SELECT " + " group_concat( ");

        SqlFormatter.appendGroupConcat("tagtranslation.zname", "ztagtravel.zname", ", '---###---') FROM " + "ZMODELTRAVELTAG " + "  LEFT JOIN ztagtravel ON ztagtravel.zidShare=ZMODELTRAVELTAG.ztag", sb);

        sb.append(DatabaseAccessor.joinTagTravelTranslation("ZMODELTRAVELTAG.ztag", UserPrefs.getLanguageCode(databaseAccessor.context))).append(" WHERE ").append("   ZACCOMMODATION.zidmtrip=ZMODELTRAVELTAG.zmodelid " +
                "AND " + "ZMODELTRAVELTAG.zmodeltype='accommodation'" + " ) " + "as ZACC_TAG " + "FROM " + "ZACCOMMODATION " + " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 " + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + " WHERE " + " ZACCOMMODATION.zvoyageid=zvoyage.zidmtrip ");

        String[] args = null;
        // The POI is matched by the first id it has: the POI id when positive, else the local id
        // (bound as a parameter), else the share id when positive. When it has none of these, no
        // POI filter is added and every accommodation of the main voyage is returned.
        if (poi.tripId > 0)
            sb.append(" AND ZACCOMMODATION.ZPOI=" + poi.tripId);
        else if (!AppUtils.isBlank(poi.localId)) {
            sb.append(" AND ZACCOMMODATION.ZPOIIDLOCAL=?");
            args = new String[]{poi.localId};
        } else {
            sb.append(poi.shareId > 0 ? " AND ZACCOMMODATION.ZPOIIDSHARE=" + poi.shareId : " ");
        }
        // Sorted by start, then end, then check-in time, with '11:00' standing in for a blank
        // time.
        sb.append(" order by  ZACCO_ZSTARTDATE asc, ZACCO_ZENDDATE asc, COALESCE(NULLIF" +
                "(ZACCO_ZCHECKINTIME, ''), '11:00')  asc ");

        return databaseAccessor.rawQuery2(sb.toString(), args);
    }

    /**
     * Cursor over the main trip's visits from minDayNumber to maxDayNumber inclusive, with active,
     * non-hidden POIs, outside accommodation periods and without activity or free_text subjects.
     * Example: days 2 and 4 select days 2, 3 and 4. A cityId of 0 or less skips the city filter.
     * The caller closes the cursor.
     */
    public static Cursor queryPoisForTrip(int minDayNumber, int maxDayNumber, int cityId, String periodTypes, DatabaseAccessor databaseAccessor) {

        String joinsql = " LEFT JOIN ZVISIT ON ztrip.z_pk=zvisit.ztrip LEFT JOIN ZPERIODTYPE ON " + "ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE " + " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI " + "AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal " + "left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(databaseAccessor.context)) + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip ";

        String[] POI_VISITS_COLUMNS = PoiSqlQueries.visitColumns;

        StringBuilder sb2 = new StringBuilder();

        sb2.append(" ztrip.zismain=1 ");

        sb2.append(cityId > 0 ? " AND zpoi.zcity=" + cityId : "");

        sb2.append(" AND ZPOI.ZISACTIVE=1 "
                + " AND zpoi.ZHIDDEN  = 0 "
                + " AND zperiodtype.ZISACCOMMODATION = 0 "
                + " AND ZSUBJECT.ztype != 'activity' "
                + " AND ZSUBJECT.ztype != 'free_text' ");

        // periodTypes is pasted into IN (...) as it is, so it must be a comma-separated list of
        // ids such as "1,2". A blank value drops the period filter.
        sb2.append(!AppUtils.isBlank(periodTypes) ? " AND ZVISIT.zperiodType in (" + periodTypes + ")" : "")
                .append(" AND ZVISIT.ZDAYNUMBER >= ").append(minDayNumber).append(" AND ZVISIT" +
                        ".ZDAYNUMBER <=").append(maxDayNumber);

        // Rows are sorted by order in period only, so visits of different days and periods are
        // interleaved.
        return databaseAccessor.queryTable("ztrip", joinsql, POI_VISITS_COLUMNS, sb2.toString(),
                null, "ZVISIT_ZORDERINPERIOD");
    }

    /**
     * Cursor over z_pk and order of the period's visits whose creator is -1 or the current user,
     * sorted by order. The caller closes it.
     */
    public static Cursor queryVisitsByPeriod(int dayNumber, int periodType, int tripId, TripDatabase tripDatabase) {

        String[] columns = new String[2];
        columns[0] = "z_pk";
        columns[1] = "zorderinperiod";

        int shareId = UserSessionManager.getShareId(tripDatabase.context);

        String where = "zperiodType=" + periodType
                + " AND zdayNumber=" + dayNumber
                + " AND ztrip=" + tripId + " AND " + creatorFilter(shareId);

        return tripDatabase.query2("ZVISIT", columns, where, null, "zorderinperiod");
    }

    /**
     * Cursor over the day's visits outside accommodation periods, with 44 columns that carry the
     * POI, its period, the destination of the day, pictures, related POIs, documents, tags,
     * description and user comments. Returns null when tripId is below 1. It is sorted like
     * queryTripVisits, and the caller closes the cursor.
     */
    public static Cursor queryTripPois(int day, int tripId, TripDatabase databaseAccessor) {
        if (tripId < 1)
            return null;

        String[] COLUMNS = new String[44];

        String lang = UserPrefs.getLanguageCode(databaseAccessor.context);
        String langDevice = AppSettings.getLanguage(databaseAccessor.context);

        String tagsSubquery = tagsSubquery(lang);

        // For a shared POI, lists its related active, non-hidden POIs as
        // "pk##symbol##name##type##shareId##pictureId##filename", joined by '||' in relation
        // position order. A missing picture id becomes -1 and a missing file name becomes _none_.
        // The name part is added by SqlFormatter.appendGroupConcat from the translated and plain
        // names.
        StringBuilder relatedBuilder = new StringBuilder("(CASE WHEN ZPOI.zidshare>0 THEN (  SELECT group_concat( POIRELATED_z_pk  || '##'  || zsubject_zsymbol || '##'   || (");
        SqlFormatter.appendGroupConcat("POITRANSLATION_ZNAME", "POIRELATED_ZNAME",
                " )  || '##' || ZSUBJECT_ZTYPE || '##' || ZUSER_POI_RELATIONS_ZPOI_SHARE_ID || '##' || ifnull(zpicture_zidmtrip,'-1')  || '##' || ifnull(zpicture_zimagefilename,'_none_'), '||' )    FROM (            SELECT POIRELATED.z_pk AS POIRELATED_z_pk,                   zsubject.zsymbol AS zsubject_zsymbol,                   POITRANSLATION.ZNAME AS POITRANSLATION_ZNAME,                   POIRELATED.ZNAME AS POIRELATED_ZNAME,                   ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE,                   ZUSER_POI_RELATIONS.ZPOI_SHARE_ID AS ZUSER_POI_RELATIONS_ZPOI_SHARE_ID,                   ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION AS POIRELATED_zidmtrip  ,                  zpicture.zimagefilename AS zpicture_zimagefilename ,                  zpicture.zidmtrip AS zpicture_zidmtrip              FROM ZUSER_POI_RELATIONS                   LEFT JOIN                   ZPOI POIRELATED ON ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION = POIRELATED.zidmtrip                   LEFT JOIN                   zsubject ON zsubject.zidmtrip = POIRELATED.zsubject ",
                relatedBuilder);
        String relatedPoisColumn = relatedBuilder.append(DatabaseAccessor.joinPoiTranslation("ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION", lang))
                .append(" left join   zpicture   ON ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION = zpicture.zpoi             WHERE ZUSER_POI_RELATIONS.ZPOI_SHARE_ID = ZPOI.ZIDSHARE  AND POIRELATED.ZISACTIVE=1 AND POIRELATED.ZHIDDEN = 0             ORDER BY ZUSER_POI_RELATIONS.zposition ASC        )         )  ELSE '' END ) AS ZPOI_RELATED_CURSOR")
                .toString();

        // Destination active on that day: the trip start plus (day − 1) × 86 400 000 ms must fall
        // within the destination's dates. Example: day 3 adds 172 800 000. It is given as
        // "sku###travelType###id###pictureUri", with blanks replaced by ' ' or -1, and SQLite
        // takes the first row of this ordering.
        COLUMNS[0] = "( select " + "coalesce(ZTI_DESTINATION.zguidesku,' ') " + " || " + "'###'" + " || " + "coalesce(ZTI_TRIPROLE_RELATION.ztraveltype,' ')" + "" + " || " + "'###'" + " || " + "coalesce(ZTI_DESTINATION.zid ,-1) " + " || " + "'###'" + " || " + "coalesce(ZTI_DESTINATION.ZPICTUREURI,' ') " + " FROM " + " ZTI_TRIPROLE_RELATION" + " " + " left join ZVOYAGE ON " + "ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + DatabaseAccessor.joinTripRoleRelation(ItemType.DESTINATION) + " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = " + "ZTI_RELATION.ZTRIPITEMID " + " where " + " ZTI_TRIPROLE_RELATION.zismain=1 " + " and " + "   ( ZTI_TRIPROLE_RELATION.zstartdate +" + " ( 1000*60*60*24*(" + day + "-1) )" + "  between ZTI_DESTINATION.zstartdate and ZTI_DESTINATION.zenddate )" + " " + " ORDER BY  " + "ZTI_DESTINATION.ZDAYDESTINATION DESC," + " ZTI_DESTINATION.ZSTARTDATE DESC," + " ZTI_RELATION.Z_PK asc " + "" + " ) as ZGUIDE_TRAVEL_TYPE";

        COLUMNS[1] = " zperiodtype.zidmtrip AS ZPERIODTYPE_ZIDMTRIP";
        COLUMNS[2] = " zperiodtype.ZISACCOMMODATION AS ZPERIODTYPE_ZISACCOMMODATION";
        COLUMNS[3] = "ZPERIODTYPECONFITEM.zposition AS ZPERIODTYPE_ZPOSITION";

        String s = SqlFormatter.wrapWithInt(tripId, " left join ztrip on ztrip.z_pk=", " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 "
                + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                + " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK and ZTRIP.Z_PK = ZVISIT.ZTRIP ");

        String s3 = s + " left join zperiodtype on ZVISIT.zperiodtype=ZPERIODTYPE.zidmtrip " + " "
                + " LEFT JOIN  ZPOI ON  ZPOI.ZISACTIVE = 1 " + " AND  ZPOI.ZHIDDEN = 0 " + " AND" + "  ZVISIT.ZPOI= ZPOI.zidmtrip " + " AND ZVISIT.zpoiidshare= ZPOI.zidshare  and ZPOI.zidlocal = ZVISIT.zpoiidlocal " + DatabaseAccessor.joinPoiCity() + " left join zguide on city.zguide>0" + " AND city.zguide=zguide.zidmtrip OR ( (city.zguide is null OR city.zguide<1) AND zguide.zguidetype ='app') " + " LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPECONF=zguide.ZPERIODTYPECONF" + " AND zperiodtype.zidmtrip=ZPERIODTYPECONFITEM.ZPERIODTYPE" + " " + DatabaseAccessor.joinPeriodTypeTranslation(lang) + " LEFT JOIN zsubject ON ZPOI.zsubject=zsubject.zidmtrip " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", lang) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", lang) + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", lang) + DatabaseAccessor.joinPoiDescription(lang) + " LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY" + " LEFT JOIN ZACCOMMODATION ON ZACCOMMODATION.ZVOYAGEID = ZVOYAGE.zidmtrip " + " AND ZACCOMMODATION.ZPOIIDSHARE = ZPOI.zidshare " + " AND ZACCOMMODATION.ZPOI = ZPOI.zidmtrip  " + " ";

        COLUMNS[4] = PoiSqlQueries.coalesceExpression("PERIODTYPETRANSLATION.zname", "zperiodtype.zname") + " AS ZPERIODTYPE_ZNAME";
        COLUMNS[5] = " ZPOI.Z_PK AS _id";
        COLUMNS[6] = "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP";
        COLUMNS[7] = "ZPOI.ZRATING AS ZA_ZRATING";
        COLUMNS[8] = PoiSqlQueries.coalesceExpression("POITRANSLATION.ZNAME", "ZPOI.ZNAME") + " AS ZA_ZNAME";

        COLUMNS[9] = "(  select " + " zpicture.zimagefilename " + " || '###' || coalesce(zpicture.zidmtrip ,' ') " + "from zpicture" + " " + " where " + "  ZPOI.zpicture>0 AND ZPOI.zpicture=zpicture.zidmtrip " + " " + "or" + " zpicture.zpoi=ZPOI.ZIDMTRIP " + " and ZPOI" + ".zidshare=zpicture.zpoiidshare  AND ZPOI.zidlocal=zpicture.zpoiidlocal " + " order by zpicture.zposition, zpicture.zdate asc " + " limit 1 " + " " + ") AS ZA_ZPICTURE";

        COLUMNS[10] = PoiSqlQueries.coalesceExpression("CATEGORYTRANSLATION.zname", "ZCATEGORY" +
                ".zname") +
                " as ZCATEGORY_ZNAME";

        COLUMNS[11] = "ZVISIT.ZORDERINPERIOD AS ZVISIT_ZORDERINPERIOD";
        COLUMNS[12] = "ZVISIT.zperiodType AS ZVISIT_ZPERIODTYPE";
        COLUMNS[13] = "ZPOI.ZLATITUDE AS ZA_ZLATITUDE";
        COLUMNS[14] = "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE";
        COLUMNS[15] = "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP";
        COLUMNS[16] = PoiSqlQueries.cityAreaNameColumn();

        COLUMNS[17] = "ZPOI.ZSUBJECT AS ZA_ZSUBJECT";
        COLUMNS[18] = "ZCATEGORY.ZIDMTRIP AS ZA_ZCATEGORY_ZIDMTRIP";

        COLUMNS[19] = " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL";

        COLUMNS[20] = " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR";
        COLUMNS[21] = "ZPOI.ZMUNICIPALITY AS ZA_ZMUNICIPALITY";

        COLUMNS[22] = "ZVISIT.ZSTART_TIME AS ZVISIT_ZSTART_TIME";
        COLUMNS[23] = "ZVISIT.ZVISIT_DURATION AS ZVISIT_ZVISIT_DURATION";

        COLUMNS[24] = "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE";

        // Description joined in the user's language, or failing that the first description stored
        // in the device language from AppSettings.getLanguage, which may differ from lang.
        String sunbQ = " coalesce(ZDESCRIPTION.ZTEXTHTML, (select ZDESCRIPTION.ZTEXTHTML " +
                "" + " FROM ZDESCRIPTION " + " WHERE " + " " + " ZPOI.zidmtrip = ZDESCRIPTION .ZPOI " +
                " AND ZDESCRIPTION .ZPOIIDSHARE = ZPOI.zidshare  AND ZDESCRIPTION" +
                " .zpoiidlocal = ZPOI.zidlocal " + " AND ZDESCRIPTION.zlanguage= '" + langDevice + "'" +
                " limit 1 " + " ) ) " + "AS ZDESCRIPTION_ZTEXTHTML ";
        COLUMNS[25] = sunbQ;

        COLUMNS[26] = "ZCATEGORY.ZSYMBOL AS ZCATEGORY_ZSYMBOL";

        COLUMNS[27] = "ZPOI.ZIDSHARE AS ZA_ZIDSHARE";

        // Comments come from the main role's user info stored for the visit's ZID with the visit
        // item type.
        COLUMNS[28] = "   (  SELECT   ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA FROM ZTI_TRIPROLE_RELATION  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE   ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_USER_INFO.ZTRIPITEMID =ZVISIT.ZID     and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID = " + ItemType.VISIT.getId() + ")  as ZVISIT_ZCOMMENTS";

        COLUMNS[29] = "ZVISIT.ZBOOKING_URL AS ZVISIT_ZBOOKING_URL";
        COLUMNS[30] = "ZVISIT.ZISOPTIONEL AS ZVISIT_ZISOPTIONEL";
        COLUMNS[31] = "ZVISIT.ZRESERVATION_CODE AS ZVISIT_ZRESERVATION_CODE";
        COLUMNS[32] = "ZVISIT.ZTYPE_OF_ROOM AS ZVISIT_ZTYPE_OF_ROOM";
        COLUMNS[33] = "ZVISIT.Z_PK AS ZVISIT_Z_PK";

        COLUMNS[34] = "ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID";
        COLUMNS[35] = "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE";

        COLUMNS[36] = "ZVISIT.ZDATA AS ZVISIT_ZDATA";

        COLUMNS[37] = "ZVISIT.ZISLOCAL AS ZVISIT_ZISLOCAL";

        // Same picture list as in queryTripVisits, except that pictures are matched on the shared
        // id only.
        String colPicc = " (CASE WHEN " + "  ZPOI.zidshare>0 " + " and " + " (ZSUBJECT.ZTYPE ='activity' " + " or ZSUBJECT.ZTYPE ='accommodation' " + " ) " + " THEN" + "  (SELECT group_concat( zpicture.rowid || '##' || zpicture.ZIMAGEFILENAME || '##' || ZPOI.Z_PK || '##' || zpicture" + ".zuri || '##' || zpicture.zidmtrip,'||') " + " FROM " + "zpicture " + "WHERE" + " " + " zpicture.zpoiidshare>0 AND ZPOI.zidshare=zpicture.zpoiidshare  ORDER BY zposition asc " + ")  ELSE " + " ''" + "  END) AS ZPICTURE_CURSOR";

        COLUMNS[38] = colPicc;

        COLUMNS[39] = relatedPoisColumn;

        // Documents linked to the POI with model type 14 for the main role, as
        // "id##file##url##urlTmp##travelId", joined by '||' in ZORDER order. saveVisit writes
        // these links.
        String sb = "(CASE WHEN ZPOI.zidshare>0 or ZPOI.ZIDMTRIP>0 THEN (  SELECT group_concat(" + "ZDOC_ZIDMTRIP || '##'  || ZDOC_ZFILE_NAME || '##'   || ZDOC_ZURL || '##' || ZDOC_ZURL_TMP || '##' || ZDOC_ZTRAVELID, '||' )   " + " FROM ( " + " SELECT  ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,ZDOCUMENT.ZFILE_NAME as ZDOC_ZFILE_NAME,ZDOCUMENT.ZURL as ZDOC_ZURL,ZDOCUMENT.ZURL_TMP as ZDOC_ZURL_TMP,ZDOCUMENTRELATION.ZTRAVELID as ZDOC_ZTRAVELID FROM " + " ZTI_TRIPROLE_RELATION " + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + " LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=ZVOYAGE.ZIDMTRIP and ZDOCUMENTRELATION.ZPOIIDMTRIP=ZPOI.ZIDMTRIP and ZDOCUMENTRELATION.ZPOIIDSHARE=ZPOI.ZIDSHARE and ZDOCUMENTRELATION.ZMODELTYPE=14 " + "LEFT JOIN ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP " + " WHERE " + " ZTI_TRIPROLE_RELATION.zismain=1 " + " and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID " + " order by  ZDOCUMENT.ZORDER asc " + "       )  " + "       )  ELSE '' END ) " + " AS ZPOI_DOCUMENT_CURSOR";
        COLUMNS[40] = sb;

        COLUMNS[41] = tagsSubquery;

        COLUMNS[42] = " ZPOI.zreviewable as ZA_REVIEWABLE";
        // INTERNAL_DATA is always an empty string in this query.
        COLUMNS[43] = "'' as INTERNAL_DATA";

        // Same WHERE pattern as queryTripVisits, but with ZISACCOMMODATION = 0, so this query and
        // that one split a day's visits between them.
        String w = SqlFormatter.wrapWithInt(day, " ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP " + " " +
                " AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID and" + " " +
                "ZTI_VISIT_RELATION.ZVISITPK>-1 " + " AND zperiodtype.ZISACCOMMODATION = 0 " + " AND " + "ZVISIT.ZDAYNUMBER=", " AND case when ZVISIT.ZPOI > 0 or ZVISIT.zpoiidshare > 0" + " or ZVISIT.zpoiidlocal!= '' then ZPOI.Z_PK>0" + " else " + "1==1 end " + " " + " ORDER BY  " + " ZPERIODTYPECONFITEM.ZPOSITION ASC, " + " ZVISIT.ZORDERINPERIOD ASC, " + " ZACCOMMODATION.ZENDDATE ASC, " + " COALESCE(NULLIF(ZACCOMMODATION.ZCHECKOUTTIME, ''), '11:00')  asc " + " ");

        return databaseAccessor.queryTable("ZTI_VISIT_RELATION", s3, COLUMNS, w, new String[0], null);
    }

    /**
     * Highest order in the period of that day, taken from the first row of a descending sort
     * placed inside the selection. It is 0 for an empty period or on any error. Visits of every
     * creator count. addVisitAtEnd adds 1 to it.
     */
    public static int getLastVisitOrder(int dayNumber, int periodType, int tripId, DatabaseAccessor databaseAccessor) {
        try {

            Cursor cursor = databaseAccessor.query2("zvisit", new String[]{"zorderinperiod"},
                    "ztrip=" + tripId + " AND zdaynumber="
                            + dayNumber + " AND zperiodType= " + periodType + "  order by  zorderinperiod DESC ",
                    null,
                    null);

            if (cursor != null) {
                int order;
                try {
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        return 0;
                    }
                    order = cursor.getInt(0);
                } catch (Throwable e) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
                cursor.close();
                return order;
            }

        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * Visits in the given day and period with an order strictly above
     * orderInPeriod. They come from the main trip, are linked through ZTI_VISIT_RELATION, and are
     * sorted ascending by order.
     */
    public static Cursor queryNextVisits(int poiId, int dayNumber, int periodType, int orderInPeriod, DatabaseAccessor databaseAccessor) {
        String s = " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 "
                + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "

                + " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP "
                + "AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID "

                + "left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK "

                + " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE "
                + " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal"
                + DatabaseAccessor.joinPoiCity()
                + " left join zguide on city.zguide>0 AND city.zguide=zguide.zidmtrip OR ( " +
                "(city.zguide is null OR city.zguide<1) AND zguide.zguidetype ='app') "
                + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip ";

        // Only visits with active, non-hidden POIs match, so visits whose POI is inactive or
        // hidden are never moved up by addVisitToTrip.
        String q = "ztrip.zismain=1 "
                + "AND ZPOI.ZISACTIVE=1 "
                + "AND zpoi.ZHIDDEN  = 0 "
                + " AND ZVISIT.ZDAYNUMBER=" + dayNumber
                + " AND ZVISIT.zperiodType=" + periodType
                + " AND ZVISIT.ZORDERINPERIOD >" + orderInPeriod;

        return databaseAccessor.queryTable("ztrip", s, new String[]{
                        "ZPOI.Z_PK AS _id",
                        "ZPOI.ZIDSHARE AS ZA_ZIDSHARE",
                        "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP",
                        "ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL",
                        "ZVISIT.ZORDERINPERIOD AS ZVISIT_ZORDERINPERIOD",
                        "ZVISIT.zperiodType AS ZVISIT_ZPERIODTYPE"},
                q, new String[0], "ZVISIT_ZORDERINPERIOD");

    }

    /**
     * Cursor over the main trip's visits with active, non-hidden POIs on that day and period,
     * excluding free_text and activity subjects, with PoiSqlQueries.poiExtendedColumns. The caller
     * closes it.
     */
    public static Cursor queryPoisForDay(int dayNumber, int periodType, TripDatabase databaseAccessor) {

        String lang = UserPrefs.getLanguageCode(databaseAccessor.context);

        // Holds the day followed by the period condition, and is pasted into the ZVISIT join.
        // Example: day 2, period 3 give "ZVISIT.ZDAYNUMBER=2 AND ZVISIT.zperiodType=3".
        String dayperiod = dayNumber
                + " AND ZVISIT.zperiodType=" + periodType;

        // Here the guide must both have the period's configuration and be the city's guide, or the
        // 'app' guide when the city has none.
        String joinQ = " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE" +
                ".ZIDMTRIP "
                + "AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID "

                + "left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK "
                + " and ZTRIP.Z_PK = ZVISIT.ZTRIP "

                + " AND ZVISIT.ZDAYNUMBER=" + dayperiod
                + " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=zvisit.ZPERIODTYPE "

                + " LEFT JOIN ZPERIODTYPECONFITEM ON "
                + "ZPERIODTYPECONFITEM.ZPERIODTYPE=" +
                "ZPERIODTYPE.zidmtrip "

                + " LEFT JOIN ZPOI ON ZPOI.zidmtrip = ZVISIT.ZPOI AND  ZPOI.ZISACTIVE = 1 AND  zpoi.ZHIDDEN = 0 " +
                "AND ZPOI.zidshare = ZVISIT.zpoiidshare " +
                " AND ZPOI.zidlocal = ZVISIT.zpoiidlocal " +
                " "

                + " LEFT JOIN zcity city ON zpoi.zcity>0 AND city.zidmtrip = zpoi.zcity "
                + " left join zguide ON " + "zguide.ZPERIODTYPECONF = ZPERIODTYPECONFITEM.ZPERIODTYPECONF " + "AND (city.zguide>0 AND city.zguide=zguide.zidmtrip OR ( (city.zguide is " + "null OR" + " city.zguide<1) AND zguide.zguidetype ='app'))" + "  LEFT JOIN zsubject ON ZPOI" + ".zsubject>0 AND ZPOI.zsubject = zsubject.zidmtrip " + " LEFT JOIN ZCATEGORY ON ZPOI.Z_PK>0 AND ZPOI.ZCATEGORY = ZCATEGORY.ZIDMTRIP ";

        // The ORDER BY sits at the end of the selection string, so queryTable gets null as its
        // order.
        return databaseAccessor.queryTable("ztrip",
                " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 "
                        + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "

                        + joinQ
                        + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", lang)
                        + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", lang)
                        + DatabaseAccessor.joinPoiTranslationByLanguage(lang)

                        + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "

                        + " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECT.zidmtrip = ZSUBJECTCONFITEM" +
                        ".ZSUBJECT " +
                        " AND ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF"

                , PoiSqlQueries.poiExtendedColumns, "ztrip.zismain=1 "
                        + "AND ZPOI.ZISACTIVE=1 "
                        + "AND zpoi.ZHIDDEN  = 0 "
                        + " AND zsubject.ztype != 'free_text' "
                        + "AND zsubject.ztype != 'activity' "
                        + "ORDER BY ZVISIT.ZORDERINPERIOD ", new String[0], null);

    }

    /**
     * Saves a visit for a local or shared POI, with poiId -1 and the current user as creator.
     * As addVisitAt does, it also writes the visit's relation to the main voyage and role.
     * Needs poiLocalId or poiIdShare of at least 1 and periodType of at least 1; otherwise it does
     * nothing. Errors are swallowed.
     */
    public static void createVisit(int poiLocalId, int poiIdShare, String poiShareKey, int dayNumber, int periodType, int orderInPeriod, int tripId, TripDatabase databaseAccessor) {
        Context context = databaseAccessor.context;
        if (poiLocalId >= 1 || poiIdShare >= 1) {
            if (periodType >= 1) {
                try {
                    VisitRecord entity = new VisitRecord();
                    entity.dayNumber = dayNumber;
                    entity.periodType = periodType;
                    entity.orderInPeriod = orderInPeriod;
                    entity.poiId = -1;
                    entity.poiLocalId = poiLocalId;
                    entity.poiIdShare = poiIdShare;
                    entity.shareKey = poiShareKey;
                    entity.tripId = tripId;
                    entity.createdAt = app.dispatch3.AppUtils.currentEpochSeconds();
                    entity.updatedAt = app.dispatch3.AppUtils.currentEpochSeconds();
                    entity.creatorId = UserSessionManager.getShareId(context);

                    // insertRecord's result is narrowed to int and linked to the main voyage and
                    // role. Queries that go through ZTI_VISIT_RELATION only find the visit because
                    // of this row.
                    app.proto.TripUtils.insertVisitRelation((int) GuideRepository.getInstance(context).insertRecord(entity), databaseAccessor);

                    // The used-in-trip state is refreshed by poiLocalId, and the trip is touched
                    // only after both inserts succeed.
                    PointOfInterest2.refreshUsedInTrip(poiLocalId, tripId, databaseAccessor);
                    Trip.touch(tripId, databaseAccessor);

                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Imports a trip's visits and their tags from server JSON and returns true only if runStatus
     * is still running at the end. For trip types 3, 4 and 5, the visits come from
     * main_trip.destinations.visits and only days from firstDay to lastDay are kept. Otherwise all
     * of visit_infos is used. Every day is shifted by narrowDay. Example: day_number 2 with
     * narrowDay 3 gives day 5, which is kept for days 4 to 6.
     */
    public static boolean syncVisitsFromJson(int tripId, int tripShareId, boolean ignoreAccommodations, int voyageId, TripRole tripRole, org.json.JSONObject main_trip, org.json.JSONArray all_pois, org.json.JSONArray visit_infos, int narrowDay, int firstDay, int lastDay, RunStatus runStatus, DatabaseAccessor databaseAccessor, ResultLogger resultLogger) {
        int tripType = Voyage.parseTripType(main_trip.optString("voyage_type"));
        boolean limitToDays;
        Context context;
        ContentValues values = new ContentValues();
        if (4 == tripType || 5 == tripType || 3 == tripType) {
            limitToDays = true;
        } else {
            limitToDays = false;
        }
        values.clear();
        org.json.JSONObject mainTripJson = main_trip.optJSONObject("main_trip");
        org.json.JSONArray visits;
        if (limitToDays && mainTripJson != null) {
            visits = mainTripJson.optJSONObject("destinations").optJSONArray("visits");
            mainTripJson.optLong("timestamp");
        } else {
            visits = visit_infos;
        }
        // User POIs are imported in their own transaction. If runStatus stops, the transaction
        // ends without being marked successful, so SQLite rolls the import back and false is
        // returned.
        databaseAccessor.beginTransaction2();
        context = databaseAccessor.context;

        if (all_pois != null) {
            all_pois.length();
        }
        GuideSyncHelper.importUserPois(all_pois, runStatus, databaseAccessor);
        if (!runStatus.isRunning()) {
            databaseAccessor.endTransaction();
            return false;
        }
        databaseAccessor.setTransactionSuccessful();
        databaseAccessor.endTransaction();
        // The POIs are already committed by now, so a null visit list still leaves them stored.
        if (visits == null) {
            return false;
        }
        boolean tagTransactionOpen = false;
        try {
            int i = 0;
            int size = visits.length();
            org.json.JSONObject visitJsonObject = new org.json.JSONObject();
            while (i < size && runStatus.isRunning()) {
                // A fresh object for every visit, so one visit's other_user_infos never reach the
                // next. It is filled only when other_user_infos is not empty, and its text, passed
                // through g_2.x, is saved as the visit's data.
                visitJsonObject = new org.json.JSONObject();
                org.json.JSONObject visitJson = visits.optJSONObject(i);
                // With ignoreAccommodations, visits in the accommodation period are skipped in
                // this pass only.
                if (!ignoreAccommodations || visitJson.optInt("period_type_id") != DayPeriod.ACCOMMODATION.id) {
                    int day_number = visitJson.optInt("day_number") + narrowDay;
                    if (!limitToDays || (day_number >= firstDay && day_number <= lastDay)) {
                        org.json.JSONObject reminderJson = visitJson.optJSONObject("reminder");
                        int id = visitJson.optInt("id");
                        org.json.JSONArray otherUserInfos = visitJson.optJSONArray("other_user_infos");
                        if (!AppUtils.isJsonArrayEmpty(otherUserInfos)) {
                            visitJsonObject.put("active_for_every_traveler", visitJson.optBoolean("active_for_every_traveler")).put("other_user_infos", otherUserInfos);
                        }
                        // A missing id gives -1. saveVisit receives poi_id as poiLocalId and
                        // user_poi_id as poiIdShare, and stores nothing unless one of them is
                        // above 0.
                        int poiId = AppUtils.optIntOr(-1, "poi_id", visitJson);
                        int userPoiId = AppUtils.optIntOr(-1, "user_poi_id", visitJson);
                        int periodTypeId = visitJson.optInt("period_type_id");
                        int orderInPeriod = visitJson.optInt("order_in_period");
                        String reservationCode = visitJson.optString("reservation_code");
                        String roomType = visitJson.optString("type_of_room");
                        String comments = visitJson.optString("comments");
                        String startTime = AppUtils.nonNullOr(visitJson.optString("start_t"), "");
                        int visitDuration = visitJson.optInt("visit_duration");
                        boolean isOptional = visitJson.optBoolean("is_optional");
                        String bookingUrl = visitJson.optString("booking_url");
                        // The reminder is stored as JSON text, or as "" when it is missing or
                        // empty.
                        String reminder = reminderJson != null && reminderJson.length() > 0 ? reminderJson.toString() : "";
                        int creatorId = visitJson.optInt("creator_id");
                        String creatorType = visitJson.optString("creator_type");
                        long now = app.dispatch3.AppUtils.currentEpochSeconds();
                        String data = g_2.x(context, visitJsonObject.toString());
                        org.json.JSONArray documents = visitJson.optJSONArray("documents");
                        saveVisit(id, poiId, userPoiId, day_number, periodTypeId, orderInPeriod, tripId, reservationCode, roomType, comments, startTime, visitDuration, isOptional, bookingUrl, reminder, creatorId, creatorType, now, data, voyageId, tripRole, documents, databaseAccessor);
                    }
                }
                i++;
            }

            // A stop here returns false after the visits were saved but before the repository is
            // cleared and any tag is written.
            if (!runStatus.isRunning()) {
                return false;
            }
            GuideRepository.getInstance(context).clearAll();
            // The trip row is found by share id, and its update time is set only when the share id
            // is 0 or above.
            if (tripShareId >= 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("ZUPDATEDAT", Long.valueOf(app.dispatch3.AppUtils.currentEpochSeconds()));
                databaseAccessor.updateRows("ZTRIP", "ztrip.ZIDSHARE=" + tripShareId, contentValues, null);
            }
            // Tags are written in a second transaction, so a stop or an error drops all of them
            // together. This pass reads every visit again and does not skip accommodation periods.
            databaseAccessor.beginTransaction2();
            tagTransactionOpen = true;
            int index = 0;
            while (index < size && runStatus.isRunning()) {
                org.json.JSONObject visitJson = visits.optJSONObject(index);
                int day = visitJson.optInt("day_number") + narrowDay;
                if (!limitToDays || (day >= firstDay && day <= lastDay)) {
                    org.json.JSONArray tags = visitJson.optJSONArray("tags");
                    int poiId = AppUtils.optIntOr(-1, "poi_id", visitJson);
                    int userPoiId = AppUtils.optIntOr(-1, "user_poi_id", visitJson);
                    int dayNumber = day;
                    int periodTypeId = visitJson.optInt("period_type_id");
                    int orderInPeriod = visitJson.optInt("order_in_period");
                    if (!AppUtils.isJsonArrayEmpty(tags)) {
                        // Reads the visit's tags one by one. A malformed entry or a failing insert
                        // ends the tags of this visit only, and ids below 1 are skipped.
                        for (int tagIndex = 0; ; tagIndex++) {
                            int tagId;
                            try {
                                if (tagIndex >= tags.length() || !runStatus.isRunning()) {
                                    break;
                                }
                                tagId = tags.optJSONObject(tagIndex).optInt("id");
                            } catch (Throwable e) {
                                break;
                            }
                            if (tagId >= 1) {
                                try {
                                    addVisitTag(tripShareId, poiId, userPoiId, dayNumber, periodTypeId, orderInPeriod, tripId, tagId, databaseAccessor);
                                } catch (Throwable e) {
                                    break;
                                }
                            }
                        }
                    }
                }
                index++;
            }
            // A stop ends the transaction without marking it successful, which rolls back the tag
            // rows of this pass.
            if (!runStatus.isRunning()) {
                tagTransactionOpen = false;
                databaseAccessor.endTransaction();
                return false;
            }
            databaseAccessor.setTransactionSuccessful();
            tagTransactionOpen = false;
            databaseAccessor.endTransaction();
            // Deletes the visit tags of this destination whose visit lookup in addVisitTag found
            // no visit. Those rows carry -1 in both model id columns.
            databaseAccessor.deleteWhere("ZMODELTRAVELTAG", "ZMODELTRAVELTAG.ZMODELID=-1 " + "and ZMODELTRAVELTAG.ZMODELIDSHARE=-1 and ZMODELTRAVELTAG.ZDESTINATIONID=" + tripShareId + " and ZMODELTRAVELTAG.zmodeltype='visit'");
            return runStatus.isRunning();
        } catch (Exception e) {
            if (tagTransactionOpen) {
                databaseAccessor.endTransaction();
            }
            AppUtils.logException(e, app.trip.util.TripUtils.isNetworkAvailable(context), "" + tripShareId);
        }
        return false;
    }

    /**
     * Links tag tagId to a visit through ZMODELTRAVELTAG with model type 'visit'. The visit is
     * found by day, period, order and trip, plus ZPOI when poiId is positive, otherwise
     * ZPOIIDSHARE. Its z_pk becomes zmodelid, or -1 when no visit matches. ZMODELIDSHARE is always
     * -1. syncVisitsFromJson passes the trip share id as destinationId, which matches the cleanup
     * it runs afterwards.
     */
    public static void addVisitTag(int destinationId, int poiId, int poiIdShare, int dayNumber, int periodType, int orderInPeriod, int tripId, int tagId, DatabaseAccessor databaseAccessor) {

        String dayAndPeriod = "zdaynumber=" + dayNumber + " AND zperiodType=" + periodType;
        String visitKey = dayAndPeriod + " AND zorderinperiod=" + orderInPeriod + " AND ztrip=" + tripId;
        String visitWhere = poiId > 0 ? visitKey +
                " AND ZPOI =" + poiId : visitKey +
                " AND ZPOIIDSHARE =" + poiIdShare;

        // INSERT OR REPLACE replaces any existing row that clashes with the new one under the
        // table's constraints, instead of failing.
        String sql = "insert or replace into ZMODELTRAVELTAG ( ZDESTINATIONID,zmodelid,ZMODELIDSHARE,ZTAG,zmodeltype) ";
        sql += " VALUES (" +
                "?," +
                "COALESCE( (SELECT z_pk FROM zvisit WHERE " + visitWhere + " limit 1), -1)" +
                ",?,?,?" +
                ") ";

        String[] args = new String[]{
                SqlFormatter.intToStringArg(destinationId, ""),
                "-1",
                SqlFormatter.intToStringArg(tagId, ""),
                "visit"
        };
        databaseAccessor.executeSqlArgs(sql, args);

    }

    /**
     * Inserts a local visit for the POI with primary key poiId, created by the current user, at
     * the given order. The local and share ids are -1. It then updates the POI's used-in-trip
     * state, touches the trip, logs a create-item event if asked, and links the visit to the main
     * voyage and role. Needs poiId and periodType of at least 1. It returns true only when every
     * step got through, and the relation is written last.
     */
    public static boolean addVisitAt(int poiId, int dayNumber, int periodType, int orderInPeriod, int tripId, boolean logItem, DatabaseAccessor databaseAccessor) {

        boolean added = false;
        if (poiId >= 1 && periodType >= 1) {
            try {
                VisitRecord entity = new VisitRecord();
                entity.dayNumber = dayNumber;
                entity.periodType = periodType;
                entity.orderInPeriod = orderInPeriod;
                entity.poiId = poiId;
                entity.poiLocalId = -1;
                entity.poiIdShare = -1;
                entity.shareKey = null;
                entity.tripId = tripId;
                entity.createdAt = app.dispatch3.AppUtils.currentEpochSeconds();
                entity.updatedAt = app.dispatch3.AppUtils.currentEpochSeconds();
                entity.creatorId = UserSessionManager.getShareId(databaseAccessor.context);
                entity.isLocal = true;

                long visitId = GuideRepository.getInstance(
                        databaseAccessor.context
                ).insertRecord(entity);

                PointOfInterest2.updateUsedInTrip(poiId, databaseAccessor, false);
                Trip.touch(tripId, databaseAccessor);
                if (logItem) {
                    PointOfInterest2 loadPoiSummary = PointOfInterest2.loadPoiSummary(poiId, databaseAccessor);
                    if (loadPoiSummary != null) {
                        AnalyticsParams params = new AnalyticsParams();
                        params.putIdParam(loadPoiSummary.tripId, "item_id");
                        params.putParam("item_name", loadPoiSummary.name);
                        params.putParam("type", "visit");
                        params.putParam("item_category", "itinerary");
                        AnalyticsLogger.logCreateItem(databaseAccessor.context, params.bundle);
                    }
                }

                app.proto.TripUtils.insertVisitRelation((int) visitId, databaseAccessor);

                added = true;
            } catch (Throwable e) {
            }
        }
        return added;
    }

    /**
     * Puts the visit right after the last one of the period. Example: orders 1 to 3 give order 4,
     * and an empty period gives order 1. A poiId or periodType below 1 gives false without
     * touching the database.
     */
    public static boolean addVisitAtEnd(int poiId, int dayNumber, int periodType, int tripId, boolean logItem, DatabaseAccessor databaseAccessor) {
        if (poiId < 1 || periodType < 1)
            return false;
        else
            return addVisitAt(poiId, dayNumber, periodType, getLastVisitOrder(dayNumber, periodType, tripId, databaseAccessor) + 1, tripId, logItem, databaseAccessor);
    }
}
