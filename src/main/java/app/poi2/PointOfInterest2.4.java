package app.poi2;

import android.database.Cursor;
import android.os.Parcelable;
import android.text.Spanned;
import com.velbevik.dao.model.container.travel.ItemType;
import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.util3.AppUtils;
import app.config.ImageUrls;
import geo.GeoCoordinate;
import ui.listadapter.DiffItem;
import java.util.ArrayList;
import sql.SqlFormatter;

/**
 * A point of interest or visit row built from trip database queries, carrying its coordinates from
 * GeoCoordinate. Fields a loader does not read keep their Java defaults.
 */
public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {

    public boolean alreadySuggested;
    public String category;// picture url
    public int categoryId;
    public int count;
    public double distanceKilometers;
    public String phone;
    public String address3;
    public String municipality;
    public boolean active2;

    public String prefix;
    public String bookingUrl;
    public String extraInfo; // reservation code
    public String extraText;

    public int pictureId;
    public int creatorId;
    public String creatorType;

    public String subjectType;
    public Spanned formattedDescription;

    public int subjectId;
    public String categoryName;

    public String columns;

    public String symbol;
    public int tripId;
    public String name;
    /**
     * Stays 1 unless a loader sets it. Only loadVisit reads a rating, so POIs from loadPoisForTrip
     * always keep 1.
     */
    public float rating = 1;
    public String picture;
    public int displayOrder;


    public long createdAt;

    /**
     * Returns at most 50 POIs from the cities of the selected guide. The tripId argument is placed
     * right after "ZCATEGORY.zidmtrip=", so it is matched against the category id.
     */
    public static Cursor queryGuidePois(int tripId, DatabaseAccessor dbAccess) {
        String table = "zguide";
        String joins = DatabaseAccessor.joinGuideCity()
                + " left join zpoi on zpoi.zcity=city.zidmtrip " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(dbAccess.context))
                +  " "
                +" left join ztrip on ztrip.zismain=1 "
                + DatabaseAccessor.joinVisitRelations(false, false);
        // Excludes POIs that already have a visit (ZVISIT.z_pk is null), favourites and POIs
        // deleted by hand, where NULL counts as not deleted. ZA_ZRATING must equal 0 exactly, so a
        // NULL rating excludes the row. The LIMIT ends the selection, so nothing may follow it.
        String selection = SqlFormatter.surround(tripId,
                " zguide.zisselected=1 " +
                " AND ZPOI.ZISACTIVE=1  " +
                " AND zpoi.ZHIDDEN = 0" +
                " AND ZCATEGORY.zidmtrip= "
                , " AND ZVISIT.z_pk is null  AND (ZA_ZFAVORITE <> 1  OR ZA_ZFAVORITE IS NULL)  " +
                        "AND (ZPOI.zmanuallydeletedfromtrip=0 " +
                        " OR ZPOI.zmanuallydeletedfromtrip is Null) " +
                        " AND ZA_ZRATING =0 " +
                        " LIMIT 0, 50");
       // Values are concatenated into the SQL, so there are no selection arguments.
       return dbAccess.queryTable(table, joins, PoiSqlQueries.poiSearchColumns, selection, new String[0], null);
    }

    /**
     * Any failure is swallowed and returns the POIs read so far, possibly none. A null cursor
     * gives an empty list, and try-with-resources skips close on null.
     */
    public static ArrayList<PointOfInterest2> loadPoisForTrip(int tripId, int tripItemIdMtrip, TripDatabase db) {
        ArrayList<PointOfInterest2> list = new ArrayList<>();
        try (Cursor cursor = queryRelatedTourPois(tripId, tripItemIdMtrip, UserPrefs.getLanguageCode(db.context), db)) {
            while (cursor != null && cursor.moveToNext()) {
                PointOfInterest2 poi = new PointOfInterest2(com.bumptech.glide.g_2.H("_id", cursor));
                poi.name = com.bumptech.glide.g_2.L("ZA_ZNAME", cursor);
                poi.picture = com.bumptech.glide.g_2.L("ZA_ZPICTURE", cursor);
                poi.tripId = com.bumptech.glide.g_2.H("ZA_ZIDMTRIP", cursor);
                poi.subjectId = com.bumptech.glide.g_2.H("ZA_ZSUBJECT", cursor);
                poi.pictureId = com.bumptech.glide.g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
                // category gets an image URL only with a non-blank file name and a positive
                // picture id. Otherwise it stays null.
                if (!AppUtils.isBlank(poi.picture) && poi.pictureId > 0) {
                    poi.category = ImageUrls.originalImageUrl(poi.pictureId, poi.picture);
                }
                list.add(poi);
            }
        } catch (Throwable ignored) {}
        return list;
    }

    /**
     * Looks up by poiIdMtrip when it is positive, otherwise by poiIdShare.
     */
    public static Cursor queryPoiDetails(int poiIdMtrip, int poiIdShare, TripDatabase dbAccess) {
        String languageCode = UserPrefs.getLanguageCode(dbAccess.context);
        // GROUP_CONCAT with no GROUP BY makes this an aggregate. SQLite then returns exactly one
        // row, even when no POI matches, with _id NULL, so callers must check _id. ZHAS_DOCUMENT
        // is the first linked document id above 0 for the main trip role, or NULL.
        String sql = " SELECT  " +
                "(SELECT  ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP  " +
                "FROM  ZTI_TRIPROLE_RELATION   " +
                "LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID   " +
                "and ZDOCUMENTRELATION.ZPOIIDMTRIP=ZPOI.ZIDMTRIP and ZDOCUMENTRELATION.ZPOIIDSHARE=ZPOI.ZIDSHARE   " +
                "and ZDOCUMENTRELATION.ZMODELTYPE=14 LEFT JOIN ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP    " +
                "WHERE   " +
                "ZTI_TRIPROLE_RELATION.zismain=1   " +
                "and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID " +
                "and ZDOCUMENT.zidmtrip>0   " +
                "limit 1  " +
                ") AS ZHAS_DOCUMENT, " +
                "POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION, ZPOI.Z_PK AS _id,ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP," +
                "ZPOI.ZNAME AS ZA_ZNAME,ZPOI.ZSTREET AS ZA_ZSTREET,ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER, " +
                PoiSqlQueries.categoryNameColumn() + ", " + PoiSqlQueries.cityAreaNameColumn() + ", " +
                "GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  " +
                "AS ZA_ZADDRESS_PATERN," +
                DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE," +
                "ZPOI.ZPHONE AS ZA_ZPHONE ," +
                "ZPOI.ZADDRESS AS ZA_ZADDRESS," +
                "ZPOI.ZHOMEPAGE AS ZA_ZHOMEPAGE ," +
                "ZPOI.ZMUNICIPALITY AS ZA_ZMUNICIPALITY ," +
                "ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP,CITY.ZSKU AS ZCITY_ZSKU, " +
                "coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL, " +
                "coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR," +
                "ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING ," +
                "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE,ZPOI.ZIDSHARE AS ZA_ZIDSHARE ," +
                "ZPOI.ZDURATION AS ZA_ZDURATION ,ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL ,ZPOI.ZUSERID AS ZA_ZUSERID ," +
                "ZPOI.ZZIP as ZA_ZZIP,ZPOI.ZCITY as ZA_ZCITY,ZPOI.ZCITYAREA as ZA_ZCITYAREA," +
                "city.zname AS ZCITY_ZNAME ,city.zidmtrip AS ZCITY_zidmtrip, " +
                "ZCATEGORY.ZSYMBOL as  ZCATEGORY_ZSYMBOL, " +
                "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP,  " +
                "''  AS ZCATEGORYTRANSLATION_zname" +
                " FROM ZPOI  " +
                "left join zguide ON zguide.zisselected=1 " + DatabaseAccessor.joinCityArea( "ZPOI.ZCITYAREA", languageCode)+ " " +
                DatabaseAccessor.joinCity("ZPOI.zcity", languageCode)+ " " +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP",languageCode) + " " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)+ " " +
                "left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  " +
                "left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  " +
                "left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   " +
                "and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF  " +
                "LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY  " +
                "WHERE " + (poiIdMtrip > 0
                ? android.support.v4.media.a_2.k(poiIdMtrip, " ZPOI.ZIDMTRIP=")
                : android.support.v4.media.a_2.k(poiIdShare, " ZPOI.ZIDSHARE="));
        // No bind arguments; the id is already in the SQL text.
        return dbAccess.rawQuery2(sql, null);
    }

    // Sub-select returning the user's comment stored for the visit of the current POI
    public static String buildVisitCommentsSql(int dayNumber, int trPeriod) {

        // A positive dayNumber selects that day. Zero or less uses the active trip's current day.
        // trPeriod follows the same rule for the period.
        StringBuilder subquery = new StringBuilder(" ifnull( (select zvisit.ZID FROM zvisit WHERE ")
                .append(dayNumber > 0
                        ? android.support.v4.media.a_2.k(dayNumber, " zvisit.zdaynumber= ")
                        : " zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER  AND ZTRIP.zisactive=1 ");
        String periodCondition = trPeriod > 0
                ? android.support.v4.media.a_2.k(trPeriod, " AND zvisit.ZPERIODTYPE= ")
                : " AND zvisit.ZPERIODTYPE=ztrip.ZCURRENTPERIOD  AND ZTRIP.zisactive=1 ";
        // The visit id falls back to -1 when no visit matches, so the comment lookup then finds
        // nothing unless an item id of -1 exists. The fragment refers to ZPOI and ztrip, so the
        // enclosing query must provide both.
        String visitId = android.support.v4.media.a_2.s(periodCondition,
                " AND ZPOI.zidmtrip=ZVISIT.ZPOI  " +
                "and ZPOI.zidshare=ZVISIT.zpoiidshare  " +
                "and ZPOI.zidlocal=ZVISIT.zpoiidlocal  LIMIT 1  ),-1)    ",
                subquery);
        // Returns a column expression aliased ZVISIT_ZCOMMENTS, meant for a SELECT list, not a
        // full statement.
        return com.google.android.gms.maps.model.a_2.u("   (  " +
                "SELECT   " +
                "ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA " +
                "FROM ZTI_TRIPROLE_RELATION  " +
                "left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                "WHERE   ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_USER_INFO.ZTRIPITEMID =    ",
                visitId,
                " and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID " +
                " and ZTI_USER_INFO.ZTRIPTYPEID = ")
                .append(ItemType.VISIT.getId()).append(")  as ZVISIT_ZCOMMENTS")
                .toString();
    }

    // Location of the visit just before (previous) or just after the current period of the current day
    public static Cursor queryAdjacentVisitLocation(boolean previous, DatabaseAccessor db) {
        // Only visits on the current day of the main, non-template trip are searched. The period
        // must sit before (previous) or after the current period in the guide's period
        // configuration. The guide is the city's own when city.zguide is positive, otherwise the
        // 'app' guide. The cursor holds at most one row and may be empty.
        String sql = "SELECT   ZPOI.zlatitude,        ZPOI.zlongitude   FROM ztrip " +
                " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 " +
                " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP " +
                "AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID" +
                " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK " +
                " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZVISIT.ZPERIODTYPE " +
                " LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE = ZPERIODTYPE.zidmtrip " +
                " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal"
                + DatabaseAccessor.joinPoiCity()
                + " LEFT JOIN zguide ON city.zguide > 0 AND city.zguide = zguide.zidmtrip OR " +
                "( (city.zguide IS NULL OR city.zguide < 1) AND zguide.zguidetype = 'app') " +
                "  WHERE ztrip.zismain = 1 " +
                " AND ztrip.zcurrentdaynumber=ZVISIT.zdaynumber " +
                " AND ZTRIP.ZISTEMPLATE = 0" +
                " AND zguide.ZPERIODTYPECONF = ZPERIODTYPECONFITEM.ZPERIODTYPECONF " +
                "  AND ZPERIODTYPECONFITEM.zposition "
                + (previous ? "<" : ">")
                + "( SELECT ZPERIODTYPECONFITEM.zposition " +
                " FROM ZPERIODTYPECONFITEM " +
                " WHERE ZPERIODTYPECONFITEM.ZPERIODTYPE  = ztrip.ZCURRENTPERIOD " +
                " LIMIT 1 ) " +
                " ORDER BY ZPERIODTYPECONFITEM.zposition,ZVISIT.zorderinperiod "
                + (previous ? "desc" : "asc") + "  limit 1    ";
        return db.rawQuery2(sql, null);
    }

    /**
     * Returns null for a negative tripId, when no row matches, or when anything throws.
     */
    public static PointOfInterest2 loadVisit(int dayNumber, int tripId, TripDatabase db) {
        if (tripId >= 0) {
            String languageCode = UserPrefs.getLanguageCode(db.context);
            try (Cursor cursor = queryVisitForTrip(dayNumber, tripId, languageCode, db)) {
                if (cursor != null && cursor.moveToNext()) {
                    PointOfInterest2 poi = new PointOfInterest2(com.bumptech.glide.g_2.H("_id", cursor));
                    poi.latitude = com.bumptech.glide.g_2.E("ZA_ZLATITUDE", cursor);
                    poi.longitude = com.bumptech.glide.g_2.E("ZA_ZLONGITUDE", cursor);
                    poi.name = com.bumptech.glide.g_2.L("ZA_ZNAME", cursor);
                    poi.categoryId = com.bumptech.glide.g_2.H("ZCATEGORY_ZNAME", cursor);
                    poi.categoryName = com.bumptech.glide.g_2.L("ZCATEGORY_ZNAME", cursor);
                    poi.tripId = com.bumptech.glide.g_2.H("ZA_ZIDMTRIP", cursor);
                    poi.rating = com.bumptech.glide.g_2.G("ZA_ZRATING", cursor);
                    poi.subjectId = com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                    poi.picture = com.bumptech.glide.g_2.L("ZA_ZPICTURE", cursor);
                    poi.symbol = com.bumptech.glide.g_2.L("ZSYMBOL", cursor);
                    poi.subjectType = com.bumptech.glide.g_2.L("ZSUBJECT_ZTYPE", cursor);
                    poi.municipality = com.bumptech.glide.g_2.L("ZA_ZMUNICIPALITY", cursor);
                    poi.prefix = com.bumptech.glide.g_2.L("ZVISIT_ZSTART_TIME", cursor);
                    poi.extraInfo = com.bumptech.glide.g_2.L("ZVISIT_ZRESERVATION_CODE", cursor);
                    poi.extraText = com.bumptech.glide.g_2.L("ZVISIT_ZTYPE_OF_ROOM", cursor);
                    poi.pictureId = com.bumptech.glide.g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
                    // count holds the visit's Z_PK here, not a count.
                    poi.count = com.bumptech.glide.g_2.H("ZVISIT_Z_PK", cursor);
                    poi.creatorId = com.bumptech.glide.g_2.H("ZVISIT_ZCREATORID", cursor);
                    poi.creatorType = com.bumptech.glide.g_2.L("ZVISIT_ZCREATORTYPE", cursor);
                    // True only when ZISLOCAL is exactly 1.
                    poi.active2 = com.bumptech.glide.g_2.H("ZVISIT_ZISLOCAL", cursor) == 1;
                    return poi;
                }
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Looks up by Z_PK, giving at most one row. ZA_HAS_REVIEW is the rowid of a review not named
     * 'me'. It is NULL when there is none or the POI's ZIDMTRIP is not positive.
     */
    public static Cursor queryPoiById(int poiId, DatabaseAccessor db) {
        String table = "ZPOI";
        String joins = " left join zguide ON zguide.zisselected=1 "
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP",
                UserPrefs.getLanguageCode(db.context))
                + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  "
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  " +
                " and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF  "
                + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ";

        String[] cols = new String[]{"ZPOI.Z_PK", "ZPOI.zlatitude", "ZPOI.zlongitude"
                , " ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP", PoiSqlQueries.poiNameColumn()
                , "ZPOI.zrating as ZA_ZRATING", "ZPOI.zname", "ZCATEGORY.ZIDMTRIP"
                ,"ZPOI.ZSUBJECT AS ZA_ZSUBJECT", "ZSUBJECT.ZCOLOR", "ZSUBJECT.ZSYMBOL"
                , "ZSUBJECT.ztype", "ZPOI.zcity", "ZPOI.zreviewable as ZA_REVIEWABLE"
                , "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"
                , "  (select ZREVIEW.rowid FROM ZREVIEW WHERE  ZPOI.ZIDMTRIP>0  " +
                        "AND ZREVIEW.ZPOI=ZPOI.ZIDMTRIP AND ZREVIEW.zname!='me' LIMIT 1 ) " +
                        "AS ZA_HAS_REVIEW"
                , "ZPOI.ZIDSHARE AS ZA_ZIDSHARE", "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP"
        };
        String selection = SqlFormatter.surround(poiId, " ZPOI.Z_PK=", " LIMIT 1");
        return db.queryTable(table, joins, cols, selection, new String[0], null);
    }

    /**
     * tripId is ztrip.z_pk. Only accommodation visits on dayNumber qualify. The WHERE on
     * zperiodtype drops rows the left joins would leave unmatched.
     */
    public static Cursor queryVisitForTrip(int dayNumber, int tripId, String languageCode, DatabaseAccessor db) {
        String ztrip = "ztrip";
        String joins = " LEFT JOIN ZVISIT ON ztrip.z_pk=ZVISIT.ztrip" +
                " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=ZVISIT.ZPERIODTYPE " +
                " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal"
                + DatabaseAccessor.joinPoiCity()
                + " left join zguide on city.zguide>0 AND city.zguide=zguide.zidmtrip OR ( (city.zguide is null OR city.zguide<1) " +
                "AND zguide.zguidetype ='app') " +
                " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "+
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
                +DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP",languageCode);

        String where = "ztrip.z_pk=" + tripId;
        String where2 = " AND zperiodtype.ZISACCOMMODATION=1 " +
                "AND ZVISIT.zdaynumber=" + dayNumber;
        // The day is fixed by the WHERE, so ZORDERINPERIOD decides which single visit is returned.
        return db.queryTable(ztrip, joins, PoiSqlQueries.poiVisitDetailColumns, where + where2, new String[0]
                , "ZVISIT.zdaynumber desc , ZVISIT.ZORDERINPERIOD asc  LIMIT 1");
    }

    /**
     * Looks up by Z_PK. GROUP_CONCAT makes this an aggregate, so one row comes back even for an
     * unknown id. Address parts join with '___###___'; house number "12" and street "Main St" give
     * "12 Main St", and a NULL house number gives "Main St".
     */
    public static Cursor queryPoiSummary(int poiId, DatabaseAccessor db) {
        String languageCode = UserPrefs.getLanguageCode(db.context);
        String sql = " SELECT  POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION," +
                "ZPOI.ZNAME AS ZA_ZNAME,ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP,ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL , " +
                "zcategory.zname as analytics_zcategory_zname ," +
                PoiSqlQueries.categoryNameColumn() + ", " +
                "GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' ) " +
                " AS ZA_ZADDRESS_PATERN, "+
                DatabaseAccessor.selectPictureFilename()
                 + " as ZPICTURE_ZIMAGEFILENAME " +
                "FROM ZPOI  " +
                "left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)+" "+
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP",languageCode)+" "+
                "left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " WHERE  ZPOI.Z_PK="
                + poiId;
        return db.rawQuery2(sql, null);
    }
}
