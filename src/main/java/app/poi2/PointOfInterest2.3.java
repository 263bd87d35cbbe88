package app.poi2;

import android.database.Cursor;
import android.os.Parcelable;
import android.text.Spanned;
import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.util3.AppUtils;
import app.visit.VisitItem;
import com.globus.avalon.guides.R;
import format.SqlFormatter;
import geo.GeoCoordinate;
import java.util.ArrayList;
import java.util.HashMap;
import ui.listadapter.DiffItem;

/**
 * POI model with static helpers that build raw SQL. Most queries join zguide with zisselected=1,
 * so they see only POIs of the selected guide. Inactive or hidden POIs drop out only where
 * ZISACTIVE and ZHIDDEN are filtered.
 */
public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {

    public int sortOrder;
    public boolean alreadySuggested;
    public boolean active;
    public int tripId;
    public String name;
    public String picture;
    public String symbol;
    public String houseNumber;
    public boolean selected;
    public String descriptionHtml;
    public Spanned formattedDescription;
    public String columns;
    public String statusText;

    /**
     * The main trip and the selected guide are joined by their flags, not by key. The result holds
     * only the POI whose Z_PK equals poiId.
     */
    public static Cursor queryVisitPois(int poiId, int visitId, int tripId, TripDatabase db) {
        String sql = "SELECT  ZVISIT.zreservation_code as ZVISIT_ZRESERVATION_CODE,ZVISIT.ztype_of_room as ZVISIT_ZTYPE_OF_ROOM," +
                     buildVisitCommentsSql(visitId, tripId) + ", ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER ," +
                     " ZPOI.ZLATITUDE AS ZA_ZLATITUDE , ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE , ZPOI.ZPHONE AS ZA_ZPHONE , ZPOI.ZSTREET AS ZA_ZSTREET , " +
                     PoiSqlQueries.poiNameColumn() + " , ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP , ZPOI.ZIDSHARE AS ZA_ZIDSHARE " +
                     "FROM ZPOI left join ztrip on ztrip.zismain=1" + " " +
                     " left join zguide ON zguide.zisselected=1 " +
                     DatabaseAccessor.joinVisitRelations(false, false) +
                     DatabaseAccessor.joinPoiTranslation("Zpoi.zidmtrip", UserPrefs.getLanguageCode(db.context)) +
                     " WHERE  ZPOI.Z_PK=" + poiId;
        return db.rawQuery2(sql, null);
    }

    public static Cursor queryGeofencePois(GeoCoordinate loc, TripDatabase db) {
        double lat = loc.latitude;
        double lng = loc.longitude;
        String joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                       " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                       DatabaseAccessor.joinGuideCity() +
                       " LEFT JOIN ZPOI ON zpoi.zcity=city.zidmtrip " +
                       " left join ZBOUNDINGBOX on ZBOUNDINGBOX.zmodeltype='guide' and ZBOUNDINGBOX.zmodelid=zguide.zidmtrip ";
        String[] cols = {
            " ZPOI.Z_PK AS _id",
            "ZPOI.zlatitude AS ZA_ZLATITUDE",
            " ZPOI.zlongitude AS ZA_ZLONGITUDE"
        };
        // ZGEOFENCE_NOTIFIED = 0 drops POIs that have already been notified. Rows are ordered by
        // the distance expression descending, then by configured subject position, and at most 49
        // are returned.
        String where = " zguide.zisselected=1 and " +
                       "    ZSUBJECT.ZAGEOFENCEACTIVE=1 " +
                       " AND ZPOI.ZSUBJECT =zsubject.zidmtrip" +
                       " AND ZPOI.ZGEOFENCE_NOTIFIED = 0 " +
                       " AND ZPOI.ZISACTIVE=1" +
                       " AND zpoi.ZHIDDEN  = 0" +
                       " order by " + PoiSqlQueries.distanceExpression(lat, lng) + " DESC ,  ZSUBJECTCONFITEM.zposition" +
                       "  LIMIT 49";
        return db.queryTable("ZSUBJECT", joins, cols, where, null, null);
    }

    public static Cursor queryRatedPois(boolean todayOnly, DatabaseAccessor db) {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT  ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING,ZPOI.Z_PK AS _id,ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP,ZPOI.ZRATING AS ZA_ZRATING, ");
        sb.append(PoiSqlQueries.poiNameColumn()).append(",");
        sb.append(DatabaseAccessor.selectPictureFilename()).append(" AS ZA_ZPICTURE,");
        sb.append("ZPOI.ZLATITUDE AS ZA_ZLATITUDE,");
        sb.append("ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE,   ");
        sb.append("ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP,");
        sb.append("ZCATEGORY.ZIDMTRIP AS ZA_ZCATEGORY_ZIDMTRIP, coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL, coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR,ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE ");
        sb.append("FROM ztrip ");
        sb.append(" left join zguide ON zguide.zisselected=1 ");
        sb.append(DatabaseAccessor.joinGuideCity());
        sb.append(" left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 ");
        sb.append(" left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID ");
        sb.append(" left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID ");
        sb.append("left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK ");
        sb.append(" LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZVISIT.zperiodtype ");
        sb.append(" LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk  ");
        sb.append("AND ZPOI.ZISACTIVE=1 ");
        sb.append(" AND zpoi.ZHIDDEN = 0");
        sb.append(" AND ZPOI.zidmtrip=ZVISIT.ZPOI ");
        sb.append(" AND ZPOI.zidshare=ZVISIT.zpoiidshare ");
        sb.append(" AND ZPOI.zidlocal=ZVISIT.zpoiidlocal ");
        sb.append(" left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip ");
        sb.append(" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        sb.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPrefs.getLanguageCode(db.context)));
        sb.append(" LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        sb.append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ");
        // These WHERE conditions on ZSUBJECTCONFITEM and zperiodtype drop rows where those left
        // joins matched nothing. Only POIs of accommodation periods that have a config item in the
        // selected guide remain.
        sb.append(" WHERE  ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF AND ztrip.ZISTEMPLATE = 0 AND ztrip.zismain=1 AND zperiodtype.ZISACCOMMODATION=1");
        if (todayOnly) {
            // A null current day number counts as day 1.
            sb.append(" AND ZVISIT.zdaynumber=ifnull(ztrip.ZCURRENTDAYNUMBER,1)");
        }
        // The config item and visit joins can repeat a POI, and grouping by Z_PK keeps one row per
        // POI.
        sb.append(" group BY  ZPOI.Z_PK ");
        sb.append(" order by ZVISIT.zdaynumber asc , ZVISIT.ZORDERINPERIOD asc  ");
        return db.rawQuery2(sb.toString(), null);
    }

    /** Returns the name of the active POI, or an empty string when it cannot be read. */
    public static String getPoiName(int poiId, TripDatabase db) {
        String name = "";
        // Any Throwable, a missing row, an inactive POI or a null name all yield "".
        try {
            String joins = " left join zguide ON zguide.zisselected=1 " +
                           DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPrefs.getLanguageCode(db.context));
            String[] cols = { PoiSqlQueries.poiNameColumn() };
            String where = SqlFormatter.concat(poiId, "ZPOI.Z_PK=", " AND ZPOI.ZISACTIVE=1 ");
            // try-with-resources closes the cursor even when reading fails.
            try (Cursor c = db.queryTable("ZPOI", joins, cols, where, null, null)) {
                if (c != null && c.moveToFirst()) {
                    name = AppUtils.nonNullOr(c.getString(0), "");
                }
            }
        } catch (Throwable ignored) {}
        return name;
    }

    /**
     * The cursor must be positioned on a row that has the _id, ZA_ZIDMTRIP, ZA_ZPICTURE and
     * ZSUBJECT_ZTYPE columns, as queryRatedPois selects them. A blank picture file name counts as
     * no picture.
     */
    public static VisitItem createPoiEntry(int tripId, int day, Cursor c) {
        int poiId = com.bumptech.glide.g_2.H("_id", c);
        int poiTripId = com.bumptech.glide.g_2.H("ZA_ZIDMTRIP", c);
        boolean hasPicture = !AppUtils.isBlank(com.bumptech.glide.g_2.L("ZA_ZPICTURE", c));
        String type = com.bumptech.glide.g_2.L("ZSUBJECT_ZTYPE", c);
        return new VisitItem(poiId, poiTripId, tripId, day, type, hasPicture);
    }

    public static Cursor queryFavoritePoiIds(DatabaseAccessor db) {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT ZPOI.Z_PK AS _id ");
        sb.append("FROM zsubject ");
        sb.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        sb.append(" left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf ");
        sb.append(DatabaseAccessor.joinGuideCity());
        sb.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
        sb.append(" LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF ");
        sb.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        sb.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(db.context)));
        sb.append(" WHERE  zguide.zisselected=1 AND ZPOI.zfavorite=1  AND zpoi.zsubject=zsubject.zidmtrip ");
        sb.append(" AND ZPOI.ZISACTIVE=1 ");
        sb.append(" AND zpoi.ZHIDDEN  = 0 ");
        sb.append(" AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null) ");
        // LIMIT 1 means at most one id is returned.
        sb.append("AND (ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 OR ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 ) LIMIT 1 ");
        return db.rawQuery2(sb.toString(), null);
    }

    /** Maps each visible source type name of the POI to its URL. */
    public static HashMap getSourceUrls(int poiId, TripDatabase db) {
        HashMap sources = new HashMap();
        // Ids below 1 skip the query and yield an empty map.
        if (poiId >= 1) {
            String sql = " SELECT distinct(ZSOURCETYPE.ZNAME),ZSOURCE.zurl " +
                         "FROM zsource " +
                         " LEFT JOIN ZSOURCETYPE ON zsource.ZSOURCETYPE=ZSOURCETYPE.ZIDMTRIP " +
                         "LEFT JOIN zguide ON zguide.zisselected=1 " +
                         " LEFT JOIN ZSOURCECONFITEM ON ZGUIDE.ZSOURCECONF =ZSOURCECONFITEM.ZSOURCECONF " +
                         " WHERE  ZSOURCETYPE.ZISACTIVE=1 " +
                         " AND ZSOURCECONFITEM.zvisible=1 " +
                         " AND ( ZSOURCE.ZMODELTYPE='poi' " +
                         " AND ZSOURCE.ZMODELID= " + poiId + ")";
            try (Cursor c = db.rawQuery2(sql, null)) {
                while (c != null && c.moveToNext()) {
                    // distinct applies to the name and URL pair, so a source type name with two
                    // URLs keeps the one read last. A failure keeps the entries read so far.
                    sources.put(c.getString(0), c.getString(1));
                }
            } catch (Throwable ignored) {}
        }
        return sources;
    }

    public static Cursor queryPoisByCategories(ArrayList<Integer> catIds, DatabaseAccessor db) {
        String where = "";
        for (Integer id : catIds) {
            where += "ZCATEGORY.zidmtrip =" + id + " OR ";
        }
        // The loop leaves a trailing " OR ", which is cut at its last occurrence, so ids 3 and 7
        // give "ZCATEGORY.zidmtrip =3 OR ZCATEGORY.zidmtrip =7". An empty list takes the first
        // branch, because lastIndexOf would return -1 and substring would throw. That branch adds
        // no category filter, so every active, visible POI qualifies. Both branches end in "AND ",
        // so the text joined after them must start with a condition.
        String w = catIds.isEmpty() ?
                " zguide.zisselected=1 " +
                " AND ZPOI.ZISACTIVE=1 " +
                " AND zpoi.ZHIDDEN  = 0 " +
                " AND " :
                " zguide.zisselected=1 " +
                " AND ZPOI.ZISACTIVE=1 " +
                " AND zpoi.ZHIDDEN  = 0 " +
                " AND  ( " + where.substring(0, where.lastIndexOf(" OR ")) + " ) " +
                "AND ";
        String joins = DatabaseAccessor.joinGuideCity() +
                       " left join zpoi on zpoi.zcity=city.zidmtrip " +
                       " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                       DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(db.context)) +
                       " left join ztrip on ztrip.zismain=1 " +
                       DatabaseAccessor.joinVisitRelations(false, false);
        // Keeps only POIs that are not yet in a visit of the main trip, not marked favorite, not
        // manually removed from the trip, and rated 3 or higher.
        String where2 = com.google.android.gms.maps.model.a_2.i(w,
            " ZVISIT.z_pk is null " +
            " AND (ZA_ZFAVORITE <> 1 OR ZA_ZFAVORITE IS NULL) " +
            " AND (ZPOI.zmanuallydeletedfromtrip=0  OR ZPOI.zmanuallydeletedfromtrip is Null) " +
            " AND ZA_ZRATING >= 3");
        // Highest popularity rank comes first.
        return db.queryTable("zguide", joins, PoiSqlQueries.poiSearchColumns, where2, new String[0], " ZPOI.ZPOPULARITYRANK DESC");
    }

    public static Cursor queryNearbyPois(int subjectId, String nameFilter, GeoCoordinate coord, TripDatabase db) {
        String[] args = buildArgs(coord, PoiSqlQueries.poiCityColumns);
        String languageCode = UserPrefs.getLanguageCode(db.context);
        String joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                       " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                       DatabaseAccessor.joinGuideCity() +
                       " left join zpoi on zpoi.zcity=city.zidmtrip " +
                       " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                       DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode) +
                       DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode) +
                       DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode) +
                       " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                       " LEFT JOIN ztrip ON ztrip.zismain=1" +
                       DatabaseAccessor.joinVisitRelations(false, false);
        // A blank nameFilter adds no name condition. Only POIs whose category is selected are
        // returned. When coord is null, -500.0 is passed for both coordinates to the order
        // builder.
        String where = com.google.android.gms.maps.model.a_2.s(subjectId,
                         " zguide.zisselected=1" +
                         " AND ZPOI.zsubject=zsubject.zidmtrip " +
                         " AND ZPOI.ZISACTIVE=1 " +
                         " AND zpoi.ZHIDDEN  = 0 " +
                         " AND zsubject.zidmtrip= ", " ")
                .append(AppUtils.isBlank(nameFilter) ? "" : " AND " + DatabaseAccessor.buildPoiNameFilter(nameFilter))
                .append(" AND zcategory.ZISSELECTED=1 ")
                .append(PoiSqlQueries.buildOrderBy("distance", coord == null ? -500.0d : coord.latitude,
                        coord != null ? coord.longitude : -500.0d, true, db.context.getString(R.string.Others), false))
                .toString();
        return db.queryTable("zsubject", joins, args, where, new String[0], null);
    }

    public static Cursor queryGeniusFavorites(DatabaseAccessor db) {
        String joins = DatabaseAccessor.joinGuideCity() +
                       " left join zpoi on zpoi.zcity=city.zidmtrip " +
                       " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF " +
                       " left join ztrip on ztrip.zismain=1 " +
                       DatabaseAccessor.joinVisitRelations(false, false) +
                       " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                       " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                       "  and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF " +
                       " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                       DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(db.context));
        // Matches favorites that are active, not hidden, not manually removed and not yet in a
        // visit of the main trip. The subject or category must be enabled for genius in the
        // selected guide's configuration.
        String where =
            "zguide.zisselected=1 " +
            "AND ZPOI.ZISACTIVE=1 " +
            "AND zpoi.ZHIDDEN  = 0  " +
            "AND ZPOI.zfavorite=1 " +
            "AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null) " +
            "AND ( ( ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 ) " +
            "OR ( zguide.zisselected=1 AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1  )) " +
            " AND ZVISIT.z_pk is null ";
        return db.queryTable("zguide", joins, PoiSqlQueries.poiSearchColumns, where, new String[0], null);
    }

    public static Cursor queryFavoritePois(DatabaseAccessor db) {
        String joins = DatabaseAccessor.joinGuideCity() +
                       " left join zpoi on zpoi.zcity=city.zidmtrip " +
                       " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                       " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.zsubject=zsubject.zidmtrip " +
                       " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                       DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(db.context)) +
                       " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF ";
        // Unlike queryGeniusFavorites, this does not exclude hidden POIs or POIs already in a
        // visit.
        String where = "zguide.zisselected=1 " +
                       " AND zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " +
                       " AND ZPOI.ZISACTIVE=1 " +
                       " AND ( ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 " +
                       " OR ( zguide.zisselected=1 AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 " +
                       " )) AND ZPOI.zfavorite=1 " +
                       "AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null)";
        return db.queryTable("zguide", joins, PoiSqlQueries.poiSearchColumns, where, new String[0], null);
    }

    /**
     * A failure ends the loop and returns the POIs read so far, and the cursor is closed either
     * way. The id comes from column 0, while name, picture and subject translation are read by
     * alias.
     */
    public static ArrayList loadCouponPois(int day, TripDatabase db) {
        ArrayList list = new ArrayList();
        try (Cursor cursor = queryCouponPoiCursor(day, UserPrefs.getLanguageCode(db.context), db)) {
            while (cursor != null && cursor.moveToNext()) {
                PointOfInterest2 poi = new PointOfInterest2(cursor.getInt(0));
                poi.name = com.bumptech.glide.g_2.L("ZA_ZNAME", cursor);
                poi.picture = com.bumptech.glide.g_2.L("ZA_ZPICTURE", cursor);
                poi.statusText = com.bumptech.glide.g_2.L("ZSUBJECT_TRANSLATION", cursor);
                list.add(poi);
            }
        } catch (Throwable ignored) {}
        return list;
    }

    public static Cursor queryCouponPoiCursor(int poiId, String languageCode, DatabaseAccessor db) {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT distinct (ZPOI.Z_PK) AS _id, ").append(DatabaseAccessor.selectPictureFilename()).append(" AS ZA_ZPICTURE,").append(PoiSqlQueries.poiNameColumn()).append(",").append(PoiSqlQueries.subjectNameColumn()).append(" ");
        sb.append("FROM zsubject ");
        sb.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        sb.append(" left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf ");
        sb.append(DatabaseAccessor.joinGuideCity());
        sb.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
        sb.append(" LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip");
        sb.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        sb.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode));
        sb.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode));
        sb.append(" LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip ");
        sb.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode));
        sb.append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ");
        sb.append(DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", languageCode));
        sb.append(" LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi'");
        // Only coupon POIs linked to the given POI through ZPOIRELATION qualify.
        sb.append(" WHERE  zsubject.ztype='coupon' AND zguide.zisselected=1 AND zpoi.zsubject=zsubject.zidmtrip AND ZPOIRELATION.ztopoi = ").append(poiId);
        // Opening hours must end today or later, or have no end date. POIs in the same city that
        // carry a tag matched by the subquery are excluded.
        sb.append(" AND (ZOPERATIONHOURS.zendDate >=").append(app.dispatch3.AppUtils.todayEpochSeconds()).append(" OR ZOPERATIONHOURS.zendDate is null) AND ZPOI.zidmtrip not in(select POIMTRIP.zidmtrip FROM zmodeltag left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi' ");
        sb.append(" WHERE  POIMTRIP.zcity=city.zidmtrip ");
        sb.append(" AND ( zmodeltag.ztag=");
        sb.append(" ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '");
        sb.append("69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 ) ");
        // Grouping by Z_PK keeps one row per coupon despite the opening hours and tag joins. The
        // four most popular are returned.
        sb.append(" OR zmodeltag.ztag=202) ) GROUP BY ZPOI.Z_PK");
        sb.append(" order by ZPOI.zpopularityrank desc");
        sb.append(" LIMIT 4");
        return db.rawQuery2(sb.toString(), null);
    }
}
