/*
 * Builds raw SQL against the trip database to list, count and select POI categories for the
 * selected guide and its subjects, and doubles as a small value holder whose equality rests on
 * code and name. Each static method joins literal SQL text with join fragments from
 * DatabaseAccessor, adds the user's language code where translated names are needed, and runs the
 * statement through rawQuery2 or updateRows. Cursor-returning methods hand the open cursor to the
 * caller, who owns and closes it. Boolean and string helpers read only the first row, close the
 * cursor themselves and map a null cursor or an exception to a fixed default.
 * ZCATEGORY.ZISSELECTED is the shared state: the check methods read it, the toggle and set methods
 * write it, and toggleAllCategories reads it through hasNoUnselectedCategories before choosing
 * what to write.
 */
package app.poi2;

import android.content.ContentValues;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.text.SqlFormatter;
import dates.DateUtils;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import geo.GeoCoordinate;
import map.poi2.RegionBounds;

public final class CategoryQuery {

    /**
     * Part of identity: equals compares it and hashCode returns it directly.
     */
    public int code;
    public double distance;
    public double altitude;
    public double longitude;
    public double latitude;
    /**
     * equals dereferences this.name whenever the other object is a CategoryQuery and compares it
     * ignoring case.
     */
    public String name;
    public int rank;
    public double weight;

    /**
     * Lists the categories of a subject that have at least one active, non-hidden POI in a city of
     * the selected guide, one row per category, sorted by localized name. If that finds nothing, a
     * wider fallback query runs instead.
     */
    public static Cursor queryCategoriesBySubject(int subjectId, TripDatabase tripDatabase) {
        StringBuilder sb = new StringBuilder("SELECT zcategory.zidmtrip AS _id, ");
        sb.append(" zcategory.zidmtrip AS ZCATEGORY_ZIDMTRIP, ");
        // The coalesce prefers the translated name over ZCATEGORY.zname, and the same call appends
        // the rest of the select list and FROM ZSUBJECT, so rows start from subjects and reach
        // categories only through their POIs.
        SqlFormatter.appendCoalesce("CATEGORYTRANSLATION.zname", "ZCATEGORY.zname", " AS ZCATEGORY_ZNAME,  zcategory.ZISSELECTED as ZCATEGORY_ZISSELECTED,  zcategory.zsubject as ZSUBJECT_ZIDMTRIP FROM ZSUBJECT ", sb);
        String languageCode = UserPrefs.getLanguageCode(tripDatabase.context);
        sb.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf");
        sb.append(DatabaseAccessor.joinGuideCity());
        sb.append(" left join ZCITY CITYAREA on CITY.zidmtrip=CITYAREA.zparentregion ");
        sb.append(" left join zpoi on zpoi.zcity=city.zidmtrip AND zpoi.zsubject=zsubject.zidmtrip ");
        sb.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        sb.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode));
        // These conditions test zguide and zpoi columns, so the left joins up to ZPOI act like
        // inner joins: a subject with no active, visible POI in a selected guide city yields no
        // row.
        sb.append(" WHERE  zguide.zisselected=1  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND 1=1");
        sb.append(DatabaseAccessor.buildFilterClause(subjectId, "zsubject.zidmtrip"));
        sb.append(" group by zcategory.zidmtrip ");
        sb.append(" ORDER BY ZCATEGORY_ZNAME asc ");
        Cursor cursor = tripDatabase.rawQuery2(sb.toString(), null);
        // A null cursor is returned unchanged. Only an empty non-null cursor triggers the
        // fallback, and it is closed first so the caller receives just the fallback cursor.
        if (cursor != null && cursor.getCount() < 1) {
            AppUtils.closeCursor(cursor);
            String fallbackLanguageCode = UserPrefs.getLanguageCode(tripDatabase.context);
            StringBuilder sb2 = new StringBuilder("SELECT zcategory.zidmtrip AS _id ");
            sb2.append(" , zcategory.zidmtrip as ZCATEGORY_ZIDMTRIP , ");
            sb2.append(PoiSqlQueries.coalesceExpression("CATEGORYTRANSLATION.zname", "ZCATEGORY.zname"));
            // The fallback starts FROM zcategory, and its cursor lacks the ZCATEGORY_ZISSELECTED
            // column that the first query returns, so the two result shapes differ.
            sb2.append(" AS ZCATEGORY_ZNAME , zcategory.zsubject as ZSUBJECT_ZIDMTRIP FROM zcategory left join zguide ON zguide.zisselected=1 ");
            sb2.append(DatabaseAccessor.joinGuideCity());
            sb2.append(" left join ZCITY CITYAREA on CITY.zidmtrip=CITYAREA.zparentregion ");
            sb2.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
            sb2.append(" LEFT JOIN zsubject ON zcategory.zsubject=zsubject.zidmtrip ");
            sb2.append(" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF ");
            sb2.append(DatabaseAccessor.joinCategoryTranslation("zcategory.zidmtrip", fallbackLanguageCode));
            // There are no active or hidden checks on zpoi here, so every category with a positive
            // id that passes the subject filter appears once, even if it has no POIs.
            sb2.append(" WHERE zcategory.zidmtrip>0 ");
            sb2.append(" AND 1=1");
            sb2.append(DatabaseAccessor.buildFilterClause(subjectId, "zsubject.zidmtrip"));
            sb2.append(" group by zcategory.zidmtrip ");
            sb2.append(" order by ZCATEGORY_ZNAME asc ");
            return tripDatabase.rawQuery2(sb2.toString(), null);
        }
        return cursor;
    }

    /**
     * Lists the categories of one subject that have at least one active, visible, still-open POI
     * with a picture, one row per category, sorted by localized name.
     */
    public static Cursor queryCategoryPoiPictures(int subjectId, TripDatabase tripDatabase) {
        String languageCode = UserPrefs.getLanguageCode(tripDatabase.context);
        // The join fragment is built separately and inserted right after FROM ZPOI. Its order
        // matters because the zsubject join refers to ZCATEGORY, which is joined earlier in the
        // same fragment.
        StringBuilder sb = new StringBuilder(" left join zguide ON zguide.zisselected=1 ");
        sb.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        sb.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode));
        sb.append(" LEFT JOIN zsubject ON zcategory.zsubject=zsubject.zidmtrip");
        sb.append(" LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip");
        sb.append(DatabaseAccessor.joinPicture(languageCode));
        sb.append(" LEFT JOIN zpicture ZPICTUREDEFAULT ON ZPOI.zpicture = ZPICTUREDEFAULT.zidmtrip   ");
        sb.append(DatabaseAccessor.joinCityRegionType("ZPOI.zcity"));
        sb.append(DatabaseAccessor.joinCityAreaTable("ZPOI.ZCITYAREA"));
        StringBuilder sb2 = new StringBuilder("SELECT  zcategory.zidmtrip AS ZCATEGORY_ZIDMTRIP, ");
        sb2.append(PoiSqlQueries.coalesceExpression("CATEGORYTRANSLATION.zname", "ZCATEGORY.zname"));
        sb2.append(" AS ZCATEGORY_ZNAME FROM ZPOI ");
        sb2.append(sb.toString());
        // A POI passes when its city belongs to a joined selected guide, or when it has no city
        // (zcity below 1 or null).
        sb2.append(" WHERE   (zguide.zidmtrip = city.zguide  or  zpoi.zcity<1  or zpoi.zcity is null )   ");
        sb2.append(" AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ");
        // A POI is kept when its hours end today or later, or when it has no hours row (null after
        // the left join). Example: if todayEpochSeconds gives 1700000000, an end date of
        // 1700000000 passes and 1699999999 does not.
        sb2.append(" AND (ZOPERATIONHOURS.zendDate >=");
        sb2.append(DateUtils.todayEpochSeconds());
        sb2.append(" OR ZOPERATIONHOURS.zendDate is null)");
        sb2.append(" AND zsubject.zidmtrip=");
        sb2.append(subjectId);
        sb2.append(" AND ");
        // The localized picture file is preferred, then the default picture. If both are null the
        // coalesce is null, and null != '' is not true in SQL, so the POI is dropped just as it is
        // for an empty file name.
        sb2.append(PoiSqlQueries.coalesceExpression("ZPICTURE.zimagefilename", "ZPICTUREDEFAULT.zimagefilename"));
        sb2.append(" != ''  ");
        sb2.append(" group by zcategory.zidmtrip");
        sb2.append(" ORDER BY ZCATEGORY_ZNAME asc ");
        return tripDatabase.rawQuery2(sb2.toString(), null);
    }

    /**
     * Returns the ZNAME of the category with this id from the first row. Returns an empty string
     * when there is no row, the cursor is null, or the query or read throws.
     */
    public static String getCategoryName(int categoryId, DatabaseAccessor databaseAccessor) {
        try {
            Cursor query2 = databaseAccessor.query2("ZCATEGORY", new String[]{"ZCATEGORY.ZNAME"}, " ZCATEGORY.zidmtrip=" + categoryId, null, null);
            if (query2 != null) {
                String str = "";
                // If reading fails, the cursor is closed before the throwable is rethrown, and any
                // failure from close is attached as suppressed. The outer catch then turns the
                // throwable into the empty-string result.
                try {
                    if (query2.moveToFirst()) {
                        str = query2.getString(0);
                    }
                } catch (Throwable t) {
                    try {
                        query2.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
                query2.close();
                return str;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Lists categories in three modes chosen by the flags. With both flags false it filters by
     * subject across the guide's cities. nearTripCenters is checked first, so it wins when both
     * are true, and limits POIs to boxes around two trip centers. Otherwise POIs are limited to a
     * box around the accommodation POI. Returns null when a needed center or accommodation is
     * missing.
     */
    public static Cursor queryCategoriesNearby(int subjectId, boolean nearAccommodation, boolean nearTripCenters, TripDatabase tripDatabase) {
        if (!nearAccommodation && !nearTripCenters) {
            StringBuilder sb;
            String str = "";
            // Subject filter by id: ids below 1 and 900001 add none; 900000 keeps subjects of type
            // accommodation; 900011 keeps subjects selected by the user; any other id matches
            // zcategory.zsubject. Example: 42 gives " AND zcategory.zsubject = 42".
            if (subjectId >= 1 && subjectId != 900001) {
                if (subjectId == 900000) {
                    str = " AND zsubject.ztype='accommodation'";
                } else if (subjectId == 900011) {
                    str = " AND zsubject.ZISSELECTEDBYUSER=1 ";
                } else {
                    sb = new StringBuilder(" AND zcategory.zsubject = ");
                    sb.append(subjectId);
                    str = sb.toString();
                }
            }
            // POI condition for the existence subquery: 900001 needs a favorite POI and 900011
            // needs a POI with a positive ZGEOFENCE_POSITION. In those two cases the POI is not
            // tied to the row's category; every other id requires a POI of the row's subject and
            // category.
            String poiFilter = subjectId == 900001 ? " AND ZPOI.zfavorite=1 " : subjectId == 900011 ? " AND ZPOI.ZGEOFENCE_POSITION>0 " : " AND ZPOI.zsubject =zcategory.zsubject AND zpoi.zcategory=zcategory.zidmtrip ";
            StringBuilder sb2 = new StringBuilder(" SELECT distinct zcategory.ZIDMTRIP AS ZCATEGORY_ZIDMTRIP,");
            sb2.append(PoiSqlQueries.coalesceExpression("CATEGORYTRANSLATION.ZNAME", "ZCATEGORY.zname"));
            sb2.append(" AS ZCATEGORYTRANSLATION_zname, zcategory.zname AS ZCATEGORY_ZNAME , ZCATEGORY.ZISSELECTED as ZCATEGORY_ZISSELECTED  FROM ZSUBJECTCONFCATEGORYITEM  left join zguide ON zguide.zisselected=1 ");
            sb2.append(DatabaseAccessor.joinGuideCity());
            sb2.append(" LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZSUBJECTCONFCATEGORYITEM.ZCATEGORY ");
            sb2.append(" LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONFITEM=ZSUBJECTCONFITEM.zidmtrip ");
            sb2.append(DatabaseAccessor.joinCategoryTranslation("ZCATEGORY.zidmtrip", UserPrefs.getLanguageCode(tripDatabase.context)));
            // return value is not used here
            DatabaseAccessor.joinGuideCity();
            sb2.append(" LEFT JOIN zsubject ON ZSUBJECTCONFITEM.zsubject=zsubject.zidmtrip ");
            sb2.append(" WHERE  ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF = zguide.ZSUBJECTCONF ");
            sb2.append(str);
            // The correlated subquery returns the first matching Z_PK, and the category is kept
            // when that key is above 0. When nothing matches the subquery yields null, which fails
            // the comparison.
            sb2.append(" AND (  SELECT ZPOI.Z_PK FROM zpoi  WHERE  ZPOI.ZISACTIVE=1 ");
            sb2.append(poiFilter);
            sb2.append(" AND zpoi.ZHIDDEN  = 0  AND zpoi.zcity=city.zidmtrip  AND 1==1 limit 1 )>0 ORDER BY ZCATEGORYTRANSLATION_zname asc ");
            return tripDatabase.rawQuery2(sb2.toString(), null);
        }
        String boundsFilter;
        // Both centers must load. Each produces one box from createBounds with 500.0, and a POI
        // inside either box passes the OR.
        if (nearTripCenters) {
            GeoCoordinate loadCenter = PointOfInterest2.loadCenter(true, tripDatabase);
            GeoCoordinate loadCenter2 = PointOfInterest2.loadCenter(false, tripDatabase);
            if (loadCenter == null || loadCenter2 == null) {
                return null;
            }
            RegionBounds createBounds = GeoUtils.createBounds(loadCenter, 500.0d);
            RegionBounds createBounds2 = GeoUtils.createBounds(loadCenter2, 500.0d);
            StringBuilder sb3 = new StringBuilder(" AND ( ");
            sb3.append(" (ZPOI.ZLATITUDE BETWEEN ");
            sb3.append(createBounds.minLat);
            sb3.append(" AND ");
            sb3.append(createBounds.maxLat);
            sb3.append(" AND ZPOI.zlongitude BETWEEN ");
            sb3.append(createBounds.minLon);
            sb3.append(" AND ");
            sb3.append(createBounds.maxLon);
            sb3.append(")");
            sb3.append(" OR ");
            sb3.append("  ( ZPOI.ZLATITUDE BETWEEN ");
            sb3.append(createBounds2.minLat);
            sb3.append(" AND ");
            sb3.append(createBounds2.maxLat);
            sb3.append(" AND ZPOI.zlongitude BETWEEN ");
            sb3.append(createBounds2.minLon);
            sb3.append(" AND ");
            sb3.append(createBounds2.maxLon);
            sb3.append(")");
            sb3.append(" ) ");
            boundsFilter = sb3.toString();
        } else {
            PointOfInterest2 accommodationPoi = PointOfInterest2.findAccommodationPoi(tripDatabase);
            if (accommodationPoi == null) {
                return null;
            }
            // In the accommodation mode the box size comes from the maxDistance setting rather
            // than a fixed value.
            RegionBounds createBounds3 = GeoUtils.createBounds(accommodationPoi, AppSettings.getInstance(tripDatabase.context).maxDistance);
            StringBuilder sb3 = new StringBuilder(" AND ( ");
            sb3.append(" (ZPOI.ZLATITUDE BETWEEN ");
            sb3.append(createBounds3.minLat);
            sb3.append(" AND ");
            sb3.append(createBounds3.maxLat);
            sb3.append(" AND ZPOI.zlongitude BETWEEN ");
            sb3.append(createBounds3.minLon);
            sb3.append(" AND ");
            sb3.append(createBounds3.maxLon);
            sb3.append(")");
            sb3.append(" ) ");
            boundsFilter = sb3.toString();
        }
        // return value is not used here
        DatabaseAccessor.joinGuideCity();
        StringBuilder sql = new StringBuilder(" SELECT distinct zcategory.ZIDMTRIP AS ZCATEGORY_ZIDMTRIP,");
        sql.append(PoiSqlQueries.coalesceExpression("CATEGORYTRANSLATION.ZNAME", "ZCATEGORY.zname"));
        sql.append(" AS ZCATEGORYTRANSLATION_zname");
        sql.append(", zcategory.zname AS ZCATEGORY_ZNAME ");
        // Unlike the no-flag branch, categories come from every category of each subject, and rows
        // are limited to subjects linked through ZPERIODTYPESUBJECT to the main trip's current
        // period.
        sql.append(", ZCATEGORY.ZISSELECTED as ZCATEGORY_ZISSELECTED  FROM ZSUBJECTCONFCATEGORYITEM  left join zguide ON zguide.zisselected=1 ");
        sql.append(DatabaseAccessor.joinGuideCity());
        sql.append(" LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONFITEM=ZSUBJECTCONFITEM.zidmtrip ");
        sql.append(" LEFT JOIN ztrip ON ztrip.zismain = 1  ");
        sql.append(" LEFT JOIN zsubject ON ZSUBJECTCONFITEM.zsubject = zsubject.zidmtrip  ");
        sql.append(" LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZSUBJECT = zsubject.zidmtrip ");
        sql.append(" LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZPERIODTYPESUBJECT.ZPERIODTYpe   ");
        sql.append(" LEFT JOIN ZCATEGORY ON ZCATEGORY.zsubject =zsubject.zidmtrip ");
        sql.append(DatabaseAccessor.joinCategoryTranslation("ZCATEGORY.zidmtrip", UserPrefs.getLanguageCode(tripDatabase.context)));
        sql.append(" WHERE ");
        sql.append(" ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF = zguide.ZSUBJECTCONF ");
        sql.append("AND        ZPERIODTYPE.zidmtrip = ztrip.zcurrentperiod   ");
        // The outer subquery needs an active, visible POI of this category, in a guide city and
        // inside the bounds. The nested subquery also needs the subject to be active and to have
        // any active, visible POI in a city of the guide.
        sql.append("AND (  SELECT ZPOI.Z_PK FROM zpoi  WHERE  ZPOI.ZISACTIVE=1  AND ZPOI.zsubject =zcategory.zsubject AND zpoi.zcategory=zcategory.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND zpoi.zcity=city.zidmtrip ");
        sql.append(boundsFilter);
        sql.append(" AND        (              SELECT ZPOI.Z_PK                FROM zpoi                     LEFT JOIN                     zcity ON zcity.zidmtrip = zpoi.zcity               WHERE zsubject.zisactive = 1 AND                      zcity.zguide = zguide.zidmtrip AND                      ZPOI.zsubject = zsubject.zidmtrip AND                      ZPOI.zisactive = 1 AND zpoi.ZHIDDEN = 0            LIMIT 1          )   >      0   limit 1 )>0 ");
        sql.append(" ORDER BY ZCATEGORYTRANSLATION_zname asc ");
        return tripDatabase.rawQuery2(sql.toString(), null);
    }

    /**
     * A single-row aggregate with no GROUP BY: it returns the count of matching POIs that have a
     * category, plus ZNAME and zidmtrip taken from one counted row, as SQLite does for bare
     * columns. A count of 0 leaves those two columns null.
     */
    public static Cursor countCategoriesBySubject(int subjectId, TripDatabase tripDatabase) {
        StringBuilder sb = new StringBuilder(" SELECT count( zcategory.zidmtrip ),ZCATEGORY.ZNAME,ZCATEGORY.zidmtrip FROM zguide ");
        sb.append(DatabaseAccessor.joinGuideCity());
        sb.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
        sb.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        sb.append(" LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip ");
        sb.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", UserPrefs.getLanguageCode(tripDatabase.context)));
        // zguide.zisselected is tested without a comparison, so any nonzero value counts as
        // selected, unlike the =1 tests elsewhere.
        sb.append(" WHERE  zguide.zisselected ");
        sb.append(" AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ");
        sb.append(" AND (ZOPERATIONHOURS.zendDate >=");
        sb.append(DateUtils.todayEpochSeconds());
        sb.append(" OR ZOPERATIONHOURS.zendDate is null)");
        sb.append(" AND ZPOI.zsubject=");
        sb.append(subjectId);
        sb.append(" ");
        return tripDatabase.rawQuery2(sb.toString(), null);
    }

    /**
     * Lists the categories flagged ZIS_IN_GENIUS in the selected guide's subject configuration
     * whose subject is active and that have an active, visible POI in a guide city, sorted by
     * localized name.
     */
    public static Cursor queryGeniusCategories(TripDatabase tripDatabase) {
        StringBuilder sb = new StringBuilder(" SELECT ( ");
        sb.append(PoiSqlQueries.coalesceExpression("CATEGORYTRANSLATION.ZNAME", "ZCATEGORY.zname"));
        sb.append(" ) AS   ZCATEGORY_ZNAME");
        // The _id alias gives the cursor the column that Android's CursorAdapter requires.
        sb.append(",zcategory.zidmtrip AS _id ");
        sb.append(",zcategory.ZIDMTRIP AS ZCATEGORY_ZIDMTRIP FROM zguide  LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF = zguide.ZSUBJECTCONF ");
        sb.append(" LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZSUBJECTCONFCATEGORYITEM.zcategory ");
        sb.append(DatabaseAccessor.joinGuideCity());
        sb.append(DatabaseAccessor.joinCategoryTranslation("zcategory.zidmtrip", UserPrefs.getLanguageCode(tripDatabase.context)));
        sb.append(" LEFT JOIN zsubject ON zcategory.zsubject=zsubject.zidmtrip ");
        sb.append(" WHERE  zsubject.zisactive=1  AND ");
        sb.append(" zguide.zisselected=1 ");
        sb.append(" AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 ");
        sb.append(" AND ( select ZPOI.Z_PK FROM ZPOI WHERE zpoi.zcity=city.zidmtrip AND ZPOI.ZCATEGORY =");
        sb.append("ZCATEGORY.ZIDMTRIP");
        sb.append(" AND ZPOI.zisactive = 1 ");
        sb.append(" AND zpoi.ZHIDDEN  = 0 ");
        sb.append(" LIMIT 1) >0 ");
        sb.append(" ORDER BY ZCATEGORY_ZNAME asc ");
        return tripDatabase.rawQuery2(sb.toString(), null);
    }

    /**
     * Returns one row holding the count of joined rows for active, visible, still-open POIs of the
     * given subject and category in selected guide cities.
     */
    public static Cursor countPoisInCategory(int subjectId, int categoryId, TripDatabase tripDatabase) {
        StringBuilder sb = new StringBuilder(" SELECT count(*) FROM zguide ");
        sb.append(DatabaseAccessor.joinGuideCity());
        sb.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
        sb.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(tripDatabase.context)));
        sb.append(" LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip");
        sb.append(" WHERE  zguide.zisselected=1 ");
        sb.append(" AND ZPOI.ZISACTIVE=1");
        sb.append(" AND ZPOI.zsubject=");
        sb.append(subjectId);
        sb.append(" AND ZPOI.ZCATEGORY =");
        sb.append(categoryId);
        sb.append(" AND zpoi.ZHIDDEN  = 0 ");
        sb.append(" AND (ZOPERATIONHOURS.zendDate >=");
        sb.append(DateUtils.todayEpochSeconds());
        sb.append(" OR ZOPERATIONHOURS.zendDate is null)");
        return tripDatabase.rawQuery2(sb.toString(), null);
    }

    /**
     * Returns one row with the number of distinct categories among the subject's active, visible,
     * still-open POIs in selected guide cities. count(distinct) skips null categories.
     */
    public static Cursor countCategoriesWithPois(int subjectId, TripDatabase tripDatabase) {
        StringBuilder sb = new StringBuilder(" SELECT count(distinct(ZPOI.zcategory)) FROM zguide ");
        sb.append(DatabaseAccessor.joinGuideCity());
        sb.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
        sb.append(" LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip ");
        sb.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", UserPrefs.getLanguageCode(tripDatabase.context)));
        sb.append(" WHERE zguide.zisselected=1");
        sb.append(" AND ZPOI.ZISACTIVE=1");
        sb.append(" AND zpoi.zsubject=");
        sb.append(subjectId);
        sb.append(" AND ");
        sb.append("zpoi.ZHIDDEN  = 0");
        sb.append(" AND (ZOPERATIONHOURS.zendDate >=");
        sb.append(DateUtils.todayEpochSeconds());
        sb.append(" OR ZOPERATIONHOURS.zendDate is null)");
        sb.append(" ");
        return tripDatabase.rawQuery2(sb.toString(), null);
    }

    /**
     * True when the selected guide's configuration flags a category for genius and that category
     * has an active, visible POI in a guide city. Returns false on a null cursor, no row, or an
     * exception.
     */
    public static boolean hasGeniusCategory(TripDatabase tripDatabase) {
        boolean result;
        boolean moveToFirst;
        try {
            StringBuilder sb = new StringBuilder(" SELECT  ZSUBJECTCONFCATEGORYITEM.zcategory  FROM zguide  LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF = zguide.ZSUBJECTCONF ");
            sb.append(DatabaseAccessor.joinGuideCity());
            sb.append(" WHERE ");
            sb.append(" zguide.zisselected=1 ");
            sb.append(" AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 ");
            sb.append(" AND ( select ZPOI.Z_PK FROM ZPOI WHERE zpoi.zcity=city.zidmtrip AND ZPOI.ZCATEGORY =");
            sb.append("ZSUBJECTCONFCATEGORYITEM.zcategory");
            sb.append(" AND ZPOI.zisactive = 1 ");
            sb.append(" AND zpoi.ZHIDDEN  = 0 ");
            sb.append(" LIMIT 1) >0 ");
            sb.append(" limit 1 ");
            Cursor cursor = tripDatabase.rawQuery2(sb.toString(), null);
            if (cursor != null) {
                try {
                    moveToFirst = cursor.moveToFirst();
                } catch (Throwable t) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
            } else {
                moveToFirst = false;
            }
            // The first column is the category id, and it must be positive. With LIMIT 1, the
            // first qualifying row decides.
            boolean hasCategory = moveToFirst ? cursor.getInt(0) > 0 : false;
            if (cursor != null) {
                cursor.close();
            }
            result = hasCategory;
        } catch (Exception ignored) {
            result = false;
        }
        return result;
    }

    /**
     * True when the subject's active, visible POIs in the selected guide's city span more than one
     * category or carry more than one distinct positive tag.
     */
    public static boolean hasMultipleTags(int subjectId, TripDatabase tripDatabase) {
        boolean result;
        boolean moveToFirst;
        try {
            StringBuilder sb = new StringBuilder(" SELECT");
            sb.append(" ( ");
            sb.append(" SELECT count(distinct ");
            sb.append("MODELTAGTO");
            sb.append(".ztag) FROM zpoi  LEFT JOIN ");
            sb.append("zmodeltag");
            sb.append(" ");
            sb.append("MODELTAGTO");
            sb.append(" ON ");
            sb.append("MODELTAGTO");
            sb.append(".zmodelid = zpoi.zidmtrip ");
            sb.append(" AND ");
            sb.append("MODELTAGTO");
            sb.append(".ZMODELIDSHARE = zpoi.zidshare ");
            sb.append(" AND ");
            sb.append("MODELTAGTO");
            sb.append(".zmodeltype =");
            sb.append("'poi'");
            sb.append(" ");
            sb.append(" WHERE  zpoi.zcity=city.zidmtrip ");
            sb.append(" AND zpoi.zsubject= ? ");
            sb.append(" AND zpoi.ZISACTIVE=1 ");
            sb.append(" AND zpoi.ZHIDDEN  = 0 ");
            sb.append(" AND ");
            sb.append("MODELTAGTO");
            sb.append(".ztag>0 ");
            sb.append("  ");
            sb.append(") as tagcount_default ");
            sb.append(" ,");
            sb.append(" ( ");
            sb.append(" SELECT count(distinct zpoi.ZCATEGORY) AS tagcount ");
            sb.append(" FROM zpoi ");
            sb.append(" where ");
            sb.append(" zpoi.zcity=city.zidmtrip ");
            sb.append(" AND zpoi.ZISACTIVE=1");
            sb.append(" AND zpoi.ZHIDDEN  = 0 ");
            sb.append(" AND zpoi.zsubject= ? ");
            sb.append(" ) ");
            sb.append(" as tagcount ");
            sb.append(" FROM zguide ");
            sb.append(DatabaseAccessor.joinGuideCity());
            sb.append(" where zguide.zisselected=1");
            // Both ? placeholders receive the same subject value: the first for the tag subquery
            // and the second for the category subquery, in the order they appear in the text.
            Cursor cursor = tripDatabase.rawQuery2(sb.toString(), new String[]{SqlFormatter.join(subjectId, ""), SqlFormatter.join(subjectId, "")});
            if (cursor != null) {
                try {
                    moveToFirst = cursor.moveToFirst();
                } catch (Throwable t) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
            } else {
                moveToFirst = false;
            }
            // Column 1 is the distinct category count and column 0 is the distinct positive tag
            // count. Example: one category with tags 5 and 7 gives 1 and 2, so true; one category
            // with a single tag gives false. Only the first guide/city row is read.
            result = moveToFirst ? cursor.getInt(1) > 1 || cursor.getInt(0) > 1 : false;
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignored) {
            result = false;
        }
        return result;
    }

    /**
     * True when the subject has no category with ZISSELECTED=0. Subject ids below 1 and any
     * exception also give true.
     */
    public static boolean allCategoriesSelected(int subjectId, DatabaseAccessor databaseAccessor) {
        boolean moveToFirst;
        if (subjectId < 1) {
            return true;
        }
        try {
            Cursor rawQuery2 = databaseAccessor.rawQuery2("select ZCATEGORY.zidmtrip from ZCATEGORY  where  ZISSELECTED=0 " + " and zsubject=" + subjectId + " limit 1", null);
            boolean hasUnselected = false;
            if (rawQuery2 != null) {
                try {
                    moveToFirst = rawQuery2.moveToFirst();
                } catch (Throwable t) {
                    try {
                        rawQuery2.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
            } else {
                moveToFirst = false;
            }
            // A found row counts as an unselected category only when its id is positive.
            if (moveToFirst && rawQuery2.getInt(0) > 0) {
                hasUnselected = true;
            }
            if (rawQuery2 != null) {
                rawQuery2.close();
            }
            return !hasUnselected;
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * True when no unselected category exists among subjects that are configured for the selected
     * guide, linked to the main trip's current period, active, and holding an active, visible POI
     * in a guide city. Errors also give true.
     */
    public static boolean hasNoUnselectedCategories(DatabaseAccessor databaseAccessor) {
        boolean result;
        boolean moveToFirst;
        try {
            Cursor rawQuery2 = databaseAccessor.rawQuery2(" SELECT          ZSUBJECT.zidmtrip   FROM zguide        LEFT JOIN        ztrip ON ztrip.zismain = 1        LEFT JOIN        ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF        LEFT JOIN        zsubject ON zsubject.zidmtrip = ZSUBJECTCONFITEM.zsubject        LEFT JOIN        ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZSUBJECT = zsubject.zidmtrip        LEFT JOIN        ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZPERIODTYPESUBJECT.ZPERIODTYpe    left join ZCATEGORY on ZCATEGORY .zsubject=zsubject.zidmtrip  WHERE ZGUIDE.ZISSELECTED = 1 and ZCATEGORY.ZISSELECTED=0     AND   ZPERIODTYPE.zidmtrip = ztrip.zcurrentperiod       AND   (            SELECT ZPOI.Z_PK              FROM zpoi                   LEFT JOIN                   zcity ON zcity.zidmtrip = zpoi.zcity             WHERE zsubject.zisactive = 1 AND                    zcity.zguide = zguide.zidmtrip AND                    ZPOI.zsubject = zsubject.zidmtrip AND                    ZPOI.zisactive = 1 AND                    zpoi.ZHIDDEN  = 0             LIMIT 1        ) >      0   ", null);
            if (rawQuery2 != null) {
                try {
                    moveToFirst = rawQuery2.moveToFirst();
                } catch (Throwable t) {
                    try {
                        rawQuery2.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
            } else {
                moveToFirst = false;
            }
            // No LIMIT is applied, but only the first row is inspected; a positive subject id
            // there means an unselected category was found.
            result = !moveToFirst || rawQuery2.getInt(0) <= 0;
            if (rawQuery2 != null) {
                rawQuery2.close();
            }
        } catch (Exception ignored) {
            result = true;
        }
        return result;
    }

    /**
     * Sets ZISSELECTED for the subject's categories but updates only rows holding the opposite
     * flag. Example: selected=1 updates rows at 0, and selected=0 updates rows at 1. With
     * selected=2, rows at 0 become 2 and rows at 1 stay 1. Subject ids below 1 are ignored.
     */
    public static void toggleSubjectCategories(int subjectId, int selected, DatabaseAccessor databaseAccessor) {
        if (subjectId < 1) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("ZISSELECTED", Integer.valueOf(selected));
        databaseAccessor.updateRows("zcategory", "zsubject=" + subjectId + " and ZISSELECTED=" + (selected != 0 ? 0 : 1), contentValues, null);
    }

    /**
     * Writes 1 or 0 for the single category id. No row is changed if the id does not exist.
     */
    public static void setCategorySelected(int categoryId, TripDatabase tripDatabase, boolean selected) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ZISSELECTED", Integer.valueOf(selected ? 1 : 0));
        tripDatabase.updateRows("zcategory", "zidmtrip=" + categoryId, contentValues, null);
    }

    /** Whether the category is selected (ZISSELECTED=1); false for an unknown category. */
    public static boolean isSelected(int categoryId, DatabaseAccessor db) {
        // Try-with-resources skips close for a null resource, so a null cursor ends in false
        // through the && chain. Any exception also gives false.
        try (Cursor cursor = db.rawQuery2("SELECT ZISSELECTED FROM ZCATEGORY WHERE ZIDMTRIP=? LIMIT 1", new String[]{String.valueOf(categoryId)})) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Chooses the new value before writing: if some category is unselected, everything becomes
     * selected (1); otherwise everything becomes deselected (0). The subject set in the update
     * comes only from the selected guide's configuration, without the current-period, activity or
     * POI conditions used by the check.
     */
    public static void toggleAllCategories(TripDatabase tripDatabase) {
        int newSelection = !hasNoUnselectedCategories(tripDatabase) ? 1 : 0;
        ContentValues contentValues = new ContentValues();
        contentValues.put("ZISSELECTED", Integer.valueOf(newSelection));
        tripDatabase.updateRows("zcategory", " ZISSELECTED!=" + newSelection + " and zsubject in (  SELECT           zsubject.zidmtrip    FROM zguide         LEFT JOIN         ztrip ON ztrip.zismain = 1         LEFT JOIN         ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF         LEFT JOIN         zsubject ON zsubject.zidmtrip = ZSUBJECTCONFITEM.zsubject         LEFT JOIN         ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZSUBJECT = zsubject.zidmtrip         LEFT JOIN         ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZPERIODTYPESUBJECT.ZPERIODTYpe   WHERE  ZGUIDE.ZISSELECTED = 1   group by zsubject.zidmtrip )", contentValues, null);
    }

    /**
     * Two instances are equal when their codes match and their names match ignoring case.
     * Otherwise the result falls back to super.equals, which for Object is identity.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CategoryQuery) {
            CategoryQuery categoryQuery = (CategoryQuery) obj;
            if (this.code == categoryQuery.code && this.name.equalsIgnoreCase(categoryQuery.name)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    /**
     * Returning code keeps hashing consistent with equals, because equal objects share a code;
     * names that differ only in case land in the same bucket.
     */
    @Override
    public final int hashCode() {
        return this.code;
    }
}
