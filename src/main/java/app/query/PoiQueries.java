/*
 * Builds SQL over the selected guide's subjects, POIs, translations, categories, areas and
 * pictures, and hands back cursors or map markers. from supplies the shared joins and the
 * visibility filter, and select puts the list columns in front of it. Each query then appends AND
 * clauses, so every condition it adds must start with AND, and its arguments must be added in the
 * same order as its placeholders. addPoiMarkers reads its own cursor and fills the caller's marker
 * list instead of returning one.
 */
package app.query;

import android.database.Cursor;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.guide.sync.GuideSyncHelper;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;
import geo.GeoCoordinate;
import map.poi2.RegionBounds;

/**
 * POI queries of the guide map screens: the active, visible POIs of the selected guide, read
 * with PoiSqlQueries.poiListColumns (_id, ZA_ZLATITUDE, ZA_ZLONGITUDE, ZA_ZNAME, ZSYMBOL,
 * ZA_MAINCOLOR, ZSUBJECT_ZIDMTRIP …).
 */
public final class PoiQueries {
    private PoiQueries() {
    }

    /**
     * Returns the FROM clause, its joins and the base WHERE clause. The translation joins use the
     * user's language, read again at each call, so a language change takes effect on the next
     * query.
     */
    private static String from(DatabaseAccessor db) {
        String language = app.prefs.UserPrefs.getLanguageCode(db.context);
        // A POI's own picture joins only when its id is above 0. When that join finds nothing, the
        // POI's lowest-rowid picture is joined under the DEFAULT_ZPICTURE alias instead, so each
        // row carries at most one picture per alias.
        return " FROM zsubject left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinGuideCity()
                + " left join zpoi on zpoi.zcity=city.zidmtrip AND zpoi.zsubject=zsubject.zidmtrip "
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language)
                + " LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language)
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language)
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                + " left join zpicture DEFAULT_ZPICTURE ON zpicture.rowid is null AND DEFAULT_ZPICTURE.rowid = (SELECT min(p.rowid) FROM zpicture p WHERE p.zpoi=ZPOI.zidmtrip AND ZPOI.zidmtrip>0) "
                + " WHERE zguide.zisselected=1 AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN = 0 ";
    }

    private static String select(DatabaseAccessor db) {
        return " SELECT " + PoiSqlQueries.joinColumns(PoiSqlQueries.poiListColumns) + from(db);
    }

    /**
     * The subject's POIs (every subject for an id below 1) inside the region, except the ids
     * (comma separated _id values) already on the map.
     */
    public static Cursor queryTripPois(int subjectId, String shownIds, RegionBounds region, DatabaseAccessor db) {
        // Arguments go in placeholder order: subject, then the latitude bounds, then the longitude
        // bounds, then the excluded ids.
        ArrayList<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder(select(db));
        if (subjectId > 0) {
            sql.append(" AND ZPOI.ZSUBJECT=? ");
            args.add(String.valueOf(subjectId));
        }
        // BETWEEN needs the minimum at or below the maximum on both axes; with a minimum above its
        // maximum, no row matches.
        if (region != null) {
            sql.append(" AND ZPOI.ZLATITUDE BETWEEN ? AND ? AND ZPOI.ZLONGITUDE BETWEEN ? AND ? ");
            args.add(String.valueOf(region.minLat));
            args.add(String.valueOf(region.maxLat));
            args.add(String.valueOf(region.minLon));
            args.add(String.valueOf(region.maxLon));
        }
        if (shownIds != null && !shownIds.trim().isEmpty()) {
            StringBuilder in = new StringBuilder();
            // Blank pieces are skipped, so " 3, ,7" yields "?,?" with arguments 3 and 7, and an
            // all-blank list adds no NOT IN clause.
            for (String id : shownIds.split(",")) {
                if (!id.trim().isEmpty()) {
                    in.append(in.length() == 0 ? "?" : ",?");
                    args.add(id.trim());
                }
            }
            if (in.length() > 0) {
                sql.append(" AND ZPOI.Z_PK NOT IN (").append(in).append(") ");
            }
        }
        return db.rawQuery2(sql.toString(), args.toArray(new String[0]));
    }

    /**
     * The subject's POIs inside the box; far from the deepest zoom (mainOnly) only the featured
     * ones.
     */
    public static Cursor queryPoisInArea(int subjectId, boolean mainOnly, double minLatitude, double minLongitude,
                                         double maxLatitude, double maxLongitude, DatabaseAccessor db) {
        // The filter conditions come before ORDER BY, and rows with the lowest popularity rank
        // value come first.
        String sql = select(db) + " AND ZPOI.ZSUBJECT=? AND ZPOI.ZLATITUDE BETWEEN ? AND ? AND ZPOI.ZLONGITUDE BETWEEN ? AND ? "
                + (mainOnly ? " AND ZPOI.ZFEATURED=1 " : "") + " ORDER BY ZPOI.ZPOPULARITYRANK ASC";
        // The method takes minLatitude, minLongitude, maxLatitude, maxLongitude but binds them as
        // min lat, max lat, min lon, max lon, to match the two BETWEEN pairs.
        return db.rawQuery2(sql, new String[]{String.valueOf(subjectId), String.valueOf(minLatitude), String.valueOf(maxLatitude),
                String.valueOf(minLongitude), String.valueOf(maxLongitude)});
    }

    /** The POI of this local id: with its details, or only its summary. */
    public static PointOfInterest loadPoi(int poiId, DatabaseAccessor db, boolean withDetails) {
        // A missing POI gives null from either loader, and that null is passed on instead of being
        // wrapped.
        PointOfInterest2 poi = withDetails ? PointOfInterest2.loadPoiDetails(poiId, db) : PointOfInterest2.loadPoiSummary(poiId, db);
        return poi == null ? null : new PointOfInterest(poi);
    }

    /**
     * Adds a marker per POI of the subject (of every subject unless tipMode), nearest to the
     * location first when one is known. In tip mode the tip list's tag and tip filters apply, the
     * distance counted from the location. The snippet is "_id,rating,subject id,colour,symbol".
     */
    public static void addPoiMarkers(int subjectId, ArrayList<MarkerOptions> markers, boolean tipMode, Location location, DatabaseAccessor db) {
        ArrayList<String> args = new ArrayList<>();
        // The start point exists only in tip mode with a known location; otherwise null goes to
        // both the column builder and the tip filter.
        GeoCoordinate startAt = tipMode && location != null ? new GeoCoordinate(location) : null;
        StringBuilder sql = new StringBuilder(" SELECT " + PoiSqlQueries.joinColumns(PointOfInterest2.buildArgs(startAt, PoiSqlQueries.poiListColumns)) + from(db));
        // Reserved ids are checked first, so they never reach the plain ZSUBJECT=? branch. Outside
        // tip mode, an id of 0 or below adds no subject condition, which gives every subject.
        if (subjectId == 900001 || subjectId == 900000 || subjectId == 900011) {
            // The lists' reserved ids (favourites, accommodations, proximity places) filter as the lists do.
            sql.append(DatabaseAccessor.buildFilterClause(subjectId, "zsubject.zidmtrip"));
        } else if (tipMode || subjectId > 0) {
            sql.append(" AND ZPOI.ZSUBJECT=? ");
            args.add(String.valueOf(subjectId));
        }
        if (tipMode) {
            sql.append(GuideSyncHelper.buildPoiFilterSql(startAt, db));
        }
        // The squared differences in degrees order rows without a square root. From (10, 20), a
        // POI at (11, 22) scores 1+4=5 and one at (12, 20) scores 4, so the second comes first.
        // Each coordinate is bound twice because it appears twice.
        if (location != null) {
            sql.append(" ORDER BY ((ZPOI.ZLATITUDE-?)*(ZPOI.ZLATITUDE-?)+(ZPOI.ZLONGITUDE-?)*(ZPOI.ZLONGITUDE-?)) ASC");
            String lat = String.valueOf(location.getLatitude());
            String lon = String.valueOf(location.getLongitude());
            args.add(lat);
            args.add(lat);
            args.add(lon);
            args.add(lon);
        } else {
            sql.append(" ORDER BY ZPOI.ZPOPULARITYRANK ASC");
        }
        // The cursor is closed by try-with-resources. Any exception, including a missing column
        // from getColumnIndexOrThrow, ends the loop silently, and the markers added before it stay
        // in the list.
        try (Cursor cursor = db.rawQuery2(sql.toString(), args.toArray(new String[0]))) {
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("ZA_ZLATITUDE"));
                double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("ZA_ZLONGITUDE"));
                String color = cursor.getString(cursor.getColumnIndexOrThrow("ZA_MAINCOLOR"));
                // Anchor (0.5, 0.5) centres the icon on the point, and the info window sits at the
                // icon's bottom centre. For example, POI 12 rated 4.5 in subject 3 gives a snippet
                // starting "12,4.5,3,".
                markers.add(new MarkerOptions().position(new LatLng(latitude, longitude))
                        .title(cursor.getString(cursor.getColumnIndexOrThrow("ZA_ZNAME")))
                        .snippet(id + "," + cursor.getFloat(cursor.getColumnIndexOrThrow("ZA_ZRATING")) + ","
                                + cursor.getInt(cursor.getColumnIndexOrThrow("ZSUBJECT_ZIDMTRIP")) + ","
                                + util.AppUtils.parseColorOr(0, color) + "," + cursor.getString(cursor.getColumnIndexOrThrow("ZSYMBOL")))
                        .anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, 1.0f));
            }
        } catch (Exception ignored) {
        }
    }
}
