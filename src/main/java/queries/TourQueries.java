package queries;

import android.database.Cursor;

import com.globus.avalon.guides.R;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.poi2.PointOfInterest2;
import app.prefs.UserPrefs;
import geo.GeoCoordinate;
import util.AppUtils;

/**
 * POI lists of the selected guide for the POI pager: the stops of a tour, and the shared list
 * query that the tag and search lists narrow with their own condition.
 */
public final class TourQueries {
    private TourQueries() {
    }

    /** The POIs a tour POI leads to (its ZPOIRELATION rows), sorted by {@code sort}. */
    public static Cursor queryTourPois(int tourPoiId, String sort, String search, boolean withBasicInformations, TripDatabase db) {
        return queryPoiList(" AND ZPOI.ZIDMTRIP IN (SELECT ZPOIRELATION.ZTOPOI FROM ZPOIRELATION WHERE ZPOIRELATION.ZFROMPOI=?)",
                new String[]{String.valueOf(tourPoiId)}, sort, search, null, db);
    }

    /**
     * Active, visible POIs of the selected guide's city that meet {@code condition} (bound to
     * {@code args}) and, when given, whose name matches {@code search}. "distance" sorts from
     * {@code center} when it is known.
     */
    public static Cursor queryPoiList(String condition, String[] args, String sort, String search, GeoCoordinate center,
                                      TripDatabase db) {
        String language = UserPrefs.getLanguageCode(db.context);
        String joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject"
                + " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinGuideCity()
                + " left join zpoi on zpoi.zcity=city.zidmtrip "
                + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language)
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language)
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language)
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                + " LEFT JOIN ztrip ON ztrip.zismain=1"
                + DatabaseAccessor.joinVisitRelations(false, false);
        String where = " zguide.zisselected=1 AND ZPOI.zsubject=zsubject.zidmtrip AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN = 0"
                + condition
                + (AppUtils.isBlank(search) ? "" : " AND " + DatabaseAccessor.buildPoiNameFilter(search))
                + PoiSqlQueries.buildOrderBy(sort, center == null ? -500.0d : center.b, center == null ? -500.0d : center.a,
                center != null, db.context.getString(R.string.Others), false);
        return db.queryTable("zsubject", joins, PointOfInterest2.buildArgs(center, PoiSqlQueries.poiCityColumns), where, args, null);
    }
}
