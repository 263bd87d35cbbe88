package com.bumptech.glide;

import android.content.Context;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.work.Data;

import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.travel.sync.DestinationSyncBase;
import app.trip.db.TripColumns;
import com.velbevik.dao.model.container.travel.ItemType;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.util3.AppSettings;
import geo.GeoCoordinate;
import util.AppUtils;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;

import com.globus.avalon.guides.R;

/**
 * Texts shown when a request fails, the size check of work data, the Mercator projection of a
 * latitude and the in-memory cursor that POI rows are collected into.
 */
public final class e_2 {
    private e_2() {
    }

    /** The message for a request the server refused. */
    public static String r(Context context) {
        return context.getString(R.string.An_error_has_occured__please_try_later);
    }

    /** The message for a request that failed with an exception. */
    public static String j(Context context) {
        return context.getString(R.string.An_error_has_occured__please_try_later);
    }

    /** Serializes work data, failing as WorkManager does when it exceeds Data.MAX_DATA_BYTES. */
    public static byte[] A(Data data) {
        return Data.toByteArrayInternalV1(data);
    }

    /** The Mercator y of a latitude given in radians: ln(tan(lat / 2 + pi / 4)). */
    public static double v(double latitude) {
        return Math.log(Math.tan(latitude * 0.5 + Math.PI / 4));
    }

    /** An empty cursor with the POI row columns, filled with PointOfInterest2.toRowValues(). */
    public static MatrixCursor l() {
        return new MatrixCursor(PointOfInterest2.ROW_COLUMNS);
    }

    /**
     * The POI list of one subject (or of a reserved filter id such as 900001, the favourites),
     * sorted by {@code sort}. "distance" sorts from the position when it is known and location
     * permission is granted; "ac_date"/"trip_dates" with both dates keep only the POIs open in
     * that range, earliest first. Tours and tag subjects use the selected-tag rule instead of the
     * selected-category rule.
     */
    public static Cursor m(int subjectId, boolean isTour, boolean isByTag, String sort, OffsetDateTime startDate,
                           OffsetDateTime endDate, String search, boolean withBasicInformations, Location position,
                           TripDatabase db) {
        boolean tagRule = isTour || isByTag;
        if ("distance".equalsIgnoreCase(sort) && position != null && AppUtils.hasLocationPermission(db.context)) {
            return PointOfInterest2.queryNearbyPois(subjectId, search, new GeoCoordinate(position), tagRule, false, db);
        }
        if (("ac_date".equalsIgnoreCase(sort) || "trip_dates".equalsIgnoreCase(sort)) && startDate != null && endDate != null) {
            ArrayList<PointOfInterest2> open = new ArrayList<>();
            try (Cursor cursor = PointOfInterest2.queryPois(subjectId, search, sort, tagRule, false, db)) {
                boolean flag = AppSettings.getInstance(db.context).flagFromDevice;
                // Days as a fraction: the event list's one-day range (now to 23:59:59) checks today.
                double days = dates.DateUtils.between(startDate, endDate).toMillis() / 86_400_000.0;
                while (cursor != null && cursor.moveToNext()) {
                    PointOfInterest2 poi = PointOfInterest2.findFirstOpenDate(days, startDate, endDate, flag, cursor,
                            withBasicInformations, db);
                    // A POI with no open date in the range is left out.
                    if (poi.lastModified != null) {
                        open.add(poi);
                    }
                }
            } catch (Exception e) {
                // The rows collected before the failure are kept.
            }
            open.sort(Comparator.comparing(poi -> poi.lastModified));
            MatrixCursor table = l();
            for (PointOfInterest2 poi : open) {
                table.addRow(poi.toRowValues());
            }
            return table;
        }
        return PointOfInterest2.queryPois(subjectId, search, sort, tagRule, false, db);
    }

    /** The suggested itineraries: the template trips of the selected guide, by name. */
    public static Cursor s(TripDatabase db) {
        return db.rawQuery2("SELECT ZTRIP.Z_PK, ZTRIP.ZIDSHARE, ZTRIP.ZNAME, ZTRIP.ZSTARTDATE, ZTRIP.ZENDDATE FROM ZTRIP"
                + " LEFT JOIN zguide ON zguide.zidmtrip = ZTRIP.ZGUIDE"
                + " WHERE ZTRIP.ZISTEMPLATE = 1 AND zguide.zisselected = 1 ORDER BY ZTRIP.ZNAME COLLATE NOCASE", null);
    }

    /** Resets the trip: removes its visits (see Trip.undoRemove) and reloads the current trip. */
    public static boolean x(int tripId, Context context) {
        Trip.undoRemove(tripId, TripDatabase.getInstance(context));
        return true;
    }

    /**
     * The main voyage's trip items for the dashboard, one row per ZTI_RELATION entry in relation
     * order: the relation, voyage and transport projections and every item table's columns
     * (TripColumns aliases). A stay also gets the ZTIDES_* columns of the destination it belongs
     * to (same voyage and day destination).
     */
    public static Cursor t(TripDatabase db) {
        ArrayList<String> columns = new ArrayList<>();
        String[][] groups = {DestinationSyncBase.relationProjection, DestinationSyncBase.voyageProjection,
                DestinationSyncBase.transportProjection, TripColumns.idColumns, TripColumns.startDateColumns,
                TripColumns.endDateColumns, TripColumns.cruiseIdColumns, TripColumns.departureHasTimeColumns,
                TripColumns.departureCityColumns, TripColumns.arrivalCityColumns,
                TripColumns.transportStartDateTzrColumns, TripColumns.transportEndDateTzrColumns,
                TripColumns.dayNumberColumns, TripColumns.dayDestinationColumns, TripColumns.dataColumns,
                TripColumns.destinationColumns};
        for (String[] group : groups) {
            java.util.Collections.addAll(columns, group);
        }
        java.util.Collections.addAll(columns, "ZTI_CRUISE.ZGUIDESKU as ZTICRU_ZGUIDESKU",
                "ZTI_CRUISE.ZTRIPGEOPOINT as ZTICRU_ZTRIPGEOPOINT", "ZTI_DESTINATION.ZLATITUDE as ZTIDES_ZLATITUDE",
                "ZTI_DESTINATION.ZLONGITUDE as ZTIDES_ZLONGITUDE",
                "ZTI_DESTINATION.ZDOWNLOADPROGRESS as ZDS_ZDOWNLOADPROGRESS",
                "ZTI_MAINSCREENVISIT.ZPOIIDMTRIP as ZTIMAI_ZPOIIDMTRIP",
                "ZTI_MAINSCREENVISIT.ZPOIIDSHARE as ZTIMAI_ZPOIIDSHARE",
                // A destination's name in the user's language, else its stored name (its card's title).
                "coalesce(DESTINATIONTRANSLATION.ZNAME, ZTI_DESTINATION.ZNAME) as ZDS_ZNAME");
        String sql = "SELECT " + String.join(", ", columns)
                + " FROM ZTI_TRIPROLE_RELATION"
                + " LEFT JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP = ZTI_TRIPROLE_RELATION.ZVOYAGEID"
                + " JOIN ZTI_RELATION ON ZTI_RELATION.ZVOYAGEID = ZVOYAGE.ZIDMTRIP"
                + " AND ZTI_RELATION.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID"
                + itemJoin("ZTI_TRANSPORT", ItemType.TRANSPORT)
                + itemJoin("ZTI_SERVICE", ItemType.SERVICE)
                + itemJoin("ZTI_CRUISE", ItemType.CRUISE)
                + itemJoin("ZTI_MAINSCREENVISIT", ItemType.MAIN_SCREEN_VISIT)
                + itemJoin("ZTI_ACTIVITY", ItemType.ACTIVITY)
                + itemJoin("ZTI_ACCOMMODATION", ItemType.ACCOMMODATION)
                + " LEFT JOIN ZTI_DESTINATION ON (ZTI_RELATION.ZTRIPTYPEID = " + ItemType.DESTINATION.getId()
                + " AND ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID) OR (ZTI_RELATION.ZTRIPTYPEID = "
                + ItemType.ACCOMMODATION.getId() + " AND ZTI_DESTINATION.ZVOYAGEID = ZTI_ACCOMMODATION.ZVOYAGEID"
                + " AND ZTI_DESTINATION.ZDAYDESTINATION = ZTI_ACCOMMODATION.ZDAYDESTINATION)"
                + " LEFT JOIN ZTRANSLATION DESTINATIONTRANSLATION ON DESTINATIONTRANSLATION.ZMODELTYPE = 'Destination'"
                + " AND DESTINATIONTRANSLATION.ZLANGUAGE = ? AND ZTI_RELATION.ZTRIPTYPEID = " + ItemType.DESTINATION.getId()
                + " AND DESTINATIONTRANSLATION.ZMODELID = ZTI_RELATION.ZTRIPITEMID"
                + " LEFT JOIN ZAIRLINECOMPANY ON ZAIRLINECOMPANY.ZTRANSPORTID = ZTI_TRANSPORT.ZID"
                + " AND ZAIRLINECOMPANY.ZLANGUAGE = ?"
                + " WHERE ZTI_TRIPROLE_RELATION.ZISMAIN = 1"
                + " GROUP BY ZTI_RELATION.Z_PK ORDER BY ZTI_RELATION.ZPOSITION, ZTI_RELATION.Z_PK";
        String language = UserPrefs.getLanguageCode(db.context);
        return db.rawQuery2(sql, new String[]{language, language});
    }

    private static String itemJoin(String table, ItemType type) {
        return " LEFT JOIN " + table + " ON " + table + ".ZID = ZTI_RELATION.ZTRIPITEMID AND ZTI_RELATION.ZTRIPTYPEID = "
                + type.getId();
    }

    /**
     * The POI a locate map shows: the one whose local id the fragment's "ID_POI_KEY" argument
     * holds, with that id as its poiId; null when it is not stored.
     */
    public static PointOfInterest2 q(Fragment fragment) {
        int poiId = TripHelper.getIntOrDefault(fragment.getArguments(), "ID_POI_KEY");
        PointOfInterest2 poi = PointOfInterest2.loadPoiBasic(poiId, TripDatabase.getInstance(fragment.getContext()));
        if (poi != null) {
            poi.poiId = poiId;
        }
        return poi;
    }
}
