/*
 * Holds the city item list as gated live data and builds the cursor that CityLoader reads.
 * queryCities picks a reference point from user preferences: a fresh cached location, the given
 * AirportPoi, or none. With a reference preference on, it runs a joined guide and POI query that
 * can sort by distance. Otherwise it falls back to a name-ordered POI query.
 */
package app.cities;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.location3.LocationCache;
import app.poi2.PointOfInterest2;
import app.prefs.UserPrefs;
import app.trip.util.TripUtils;
import app.util3.GeoUtils;

import data.live.GatedMutableLiveData;

import geo.GeoCoordinate;

import map.poi2.AirportPoi;

public final class CityRepository extends GatedMutableLiveData {
    /**
     * The application context, used here for preferences and the database and by CityLoader for
     * its compass and location check.
     */
    public final Context context;

    public CityRepository(Application application) {
        this.context = application;
    }

    /**
     * Example: with distance_unit_key2 off, distance_unit_key3 on and a non-null airportPoi, the
     * AirportPoi itself becomes the reference coordinate. With key2 on but no fresh location, mode
     * is 0 with a null coordinate, so the joined query still runs but sorts by name.
     */
    public final Cursor queryCities(int i, AirportPoi airportPoi) {
        Context context = this.context;
        // 0: query with distance to a reference point, 2: plain query ordered by name
        int mode;
        GeoCoordinate geoCoordinate;
        // distance_unit_key2 is checked first, so it overrides distance_unit_key3 and ignores
        // airportPoi.
        if (UserPrefs.getInstance(context).getBoolean("distance_unit_key2", false)) {
            Location freshLocation = LocationCache.instance.getFreshLocation();
            if (freshLocation != null) {
                geoCoordinate = new GeoCoordinate(freshLocation);
            } else {
                geoCoordinate = null;
            }
            mode = 0;
        } else if (!UserPrefs.getInstance(context).getBoolean("distance_unit_key3", false) || airportPoi == null) {
            mode = 2;
            geoCoordinate = null;
        } else {
            geoCoordinate = airportPoi;
            mode = 0;
        }
        DatabaseAccessor instance = TripDatabase.getInstance(context);
        // Mode 2 returns PointOfInterest2.queryPois sorted by name, passing i through unchanged.
        if (mode != 0) {
            if (mode != 2) {
                if (geoCoordinate == null && TripUtils.hasLocationPermission(instance.context)) {
                    return PointOfInterest2.queryPois(i, null, "name", false, false, instance);
                }
                if (geoCoordinate == null) {
                    return PointOfInterest2.queryPois(i, null, "name", false, false, instance);
                }
                return PointOfInterest2.queryNearbyPois(i, null, geoCoordinate, false, false, instance);
            }
            return PointOfInterest2.queryPois(i, null, "name", false, false, instance);
        }
        String languageCode = UserPrefs.getLanguageCode(instance.context);
        // buildArgs combines the reference coordinate, which may be null, with the basic POI
        // column list to form the selection arguments.
        String[] selectionArgs = PointOfInterest2.buildArgs(geoCoordinate, PoiSqlQueries.poiBasicColumns);
        // Only POIs of selected guides that are active and not hidden are returned, grouped to one
        // row per _id. The subject filter is appended only when i is positive. Rows are sorted by
        // ZA_ZDISTANCE descending only for a valid coordinate, otherwise by name; for example, i =
        // 0 with no location gives all subjects in name order.
        return instance.query("ZGUIDE",
                DatabaseAccessor.guideJoins() + " LEFT JOIN ZPOI on ZPOI.ZCITY=CITY.zidmtrip " + DatabaseAccessor.localizedPoiJoin("ZPOI.ZIDMTRIP", languageCode)
                + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.localizedCategoryJoin("ZPOI.ZCATEGORY", languageCode) + DatabaseAccessor.localizedCityAreaJoin("ZPOI.ZCITYAREA", languageCode)
                + " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip "
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF ",
                selectionArgs,
                new StringBuilder(" zguide.zisselected=1 AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ")
                .append(i > 0 ? android.support.v4.media.a_2.k(i, " AND zpoi.zsubject = ") : "")
                .append(" group by _id ")
                .append(GeoUtils.isValidCoordinate(geoCoordinate) ? " order by ZA_ZDISTANCE DESC " : PoiSqlQueries.orderByForSort("name", null, false)).toString(),
                new String[0], null);
    }
}
