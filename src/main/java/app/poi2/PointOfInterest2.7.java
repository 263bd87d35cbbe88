package app.poi2;

import android.database.Cursor;
import android.os.Parcelable;

import com.bumptech.glide.g_2;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import geo.GeoCoordinate;
import ui.listadapter.DiffItem;
import app.prefs.UserPrefs;
import strings.SqlFormatter;
import app.util3.AppUtils;
import app.util3.UserSessionManager;

/**
 * This is a point of interest with its own coordinates, plus static helpers that build its SQL
 * cursors and map cursor rows back into instances.
 */
public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {
    public String symbol;
    public int numberOfVotes;

    public int mainColor;
    public String picture;
    public boolean usedInTrip;

    public int tripId;
    public int shareId;
    public int numberOfReviews;
    public int priceRange;
    public int categoryId;
    public String name;
    public int subjectId;
    public int cityId;
    public double duration;
    public String localId;

    /**
     * The rating starts at 1.0, not 0, until a cursor mapping sets it.
     */
    public float rating = 1.0F;
    public boolean enabled;
    public String categoryName;
    public boolean favorite;
    public String descriptionHtml;
    public String subtitle;
    public boolean selected;
    public String caption;
    public boolean highlighted;


    // Loads a single POI row (by Z_PK) with all its joined details.
    public static Cursor queryPoiList(int cityId, String key, String key2, DatabaseAccessor accessor) {
        // The cityId argument is what gets matched against ZPOI.Z_PK here. GROUP_CONCAT has no
        // GROUP BY, so SQLite folds the joined rows into one result row. That is why the address
        // pattern can join several house-number and street pairs with '___###___'.
        return accessor.queryTable("ZPOI", new StringBuilder(" left join zguide ON zguide.zisselected=1 ").
                append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", key)).append(" left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip ").
                append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ").
                append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", key)).
                append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", key)).
                append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ").
                append(" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ").
                append(" left join ztrip on ztrip.zismain=1 ").
                append(DatabaseAccessor.joinVisitRelations(false, false)).
                append(DatabaseAccessor.joinPoiDescription(key)).
                toString(), new String[]{"ZPOI.Z_PK as _id",
                "ZPOI.ZIDSHARE as ZA_ZIDSHARE",
                "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
                "ZPOI.ZIDLOCAL as ZA_ZIDLOCAL",
                " case WHEN ZVISIT.z_pk>0 then 1 ELSE 0 END as ZA_ZUSEDINTRIP",
                "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
                "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
                "ZPOI.ZLATITUDE_END as ZA_ZLATITUDE_END",
                "ZPOI.ZLONGITUDE_END as ZA_ZLONGITUDE_END",
                "ZPOI.ZRATING as ZA_ZRATING",
                PoiSqlQueries.poiNameColumn(),
                DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
                "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
                "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
                "ZPOI.ZSTREET as ZA_ZSTREET",
                "ZPOI.ZHOUSENO as ZA_ZHOUSE_NUMBER",
                PoiSqlQueries.categoryNameColumn(),
                PoiSqlQueries.cityAreaNameColumn(),
                "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
                "ZPOI.ZISPRIVATE as ZA_ZISPRIVATE",
                "ZPOI.ZPHONE as ZA_ZPHONE",
                "ZPOI.ZADDRESS as ZA_ZADDRESS",
                "ZPOI.ZHOMEPAGE as ZA_ZHOMEPAGE",
                "ZPOI.ZZIP as ZA_ZZIP",
                "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
                "CITYAREA.ZPARENTREGION as ZCITYAREA_ZCITY",
                "ZPOI.ZEMAIL as ZA_ZEMAIL",


                "ZVISIT.Z_PK as ZVISIT_Z_PK",
                "ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER",
                "ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE",
                "ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
                "ZVISIT.ZPOI as ZVISIT_ZPOI",
                "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
                "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",

                "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
                "ZPOI.ZNUMBEROFROOMS as ZA_ZNUMBEROFROOMS",
                "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
                "coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) AS ZSYMBOL",
                "coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
                "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
                "ZPOI.ZCITY as ZA_ZCITY",
                buildVisitCommentsSql(-1,-1),
                android.support.v4.media.a_2.r(" coalesce(ZDESCRIPTION.ZTEXTHTML, (select ZDESCRIPTION.ZTEXTHTML " +
                        " FROM ZDESCRIPTION " +
                        " WHERE " +
                        " ZPOI.zidmtrip = ZDESCRIPTION .ZPOI" +
                        " AND ZDESCRIPTION .ZPOIIDSHARE = Zpoi.zidshare" +
                        " AND " +
                        " ZDESCRIPTION .zpoiidlocal = Zpoi.zidlocal " +
                        " AND ZDESCRIPTION.zlanguage= '", key2,
                        "' limit 1  ) ) AS ZDESCRIPTION_ZTEXTHTML "),

                " GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  AS ZA_ZADDRESS_PATERN",
                " ''  AS ZCATEGORYTRANSLATION_zname",
                "'' as INTERNAL_DATA"},

                SqlFormatter.concat(cityId, "ZPOI.Z_PK=", " LIMIT 1 "), new String[]{}, null);

    }

    // Up to four tour POIs in the city that relate to the given POI, excluding POIs with the excluded tags.
    public static Cursor queryRelatedTourPois(int poiId, int cityId, String languageCode, DatabaseAccessor accessor) {

        // cityId and poiId go straight into the SQL as integers. DISTINCT and GROUP BY ZPOI.Z_PK
        // keep one row per POI even when several relation or picture rows join. The `ZTEXTHTML !=
        // ''` test also drops POIs with a NULL description, because a NULL comparison is never
        // true.
        String relatedTourPois = " SELECT distinct (ZPOI.Z_PK) AS  _id, zpicture.zimagefilename " +
                " AS ZA_ZPICTURE,zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP," +
                PoiSqlQueries.poiNameColumn() + "," +
                "zpoi.zidmtrip as ZA_ZIDMTRIP,zpoi.zsubject as ZA_ZSUBJECT FROM zsubject " +
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                " left join zpoi on zpoi.zcity= " +
                cityId +
                " LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip" +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode) +
                DatabaseAccessor.joinPoiDescription(languageCode) +
                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " WHERE  zguide.zisselected=1 " +
                " AND zsubject.zisactive=1 " +
                " AND zsubject.ztype='tour'" +
                " AND zpoi.zsubject=zsubject.zidmtrip" +
                " AND " +
                " zdescription.ZTEXTHTML   != '' " +
                " AND ZPOIRELATION.ztopoi =" +
                poiId +
                " AND ZPOI.zidmtrip not in(" +
                " select POIMTRIP.zidmtrip" +
                " FROM zmodeltag " +
                " left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi' " +
                " WHERE  POIMTRIP.zcity=" +
                cityId +
                " and POIMTRIP.zisactive=1 " +
                " AND (zmodeltag.ztag= " +
                "( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 ) " +
                " OR zmodeltag.ztag=202) ) " +
                " GROUP BY ZPOI.Z_PK" +
                " order by ZPOI.zpopularityrank desc" +
                " LIMIT 4";


        // The exclusion subquery drops active POIs in this city tagged 202, plus one more tag.
        // Ancillary 4 picks '69' and ancillary 55 picks 352, whichever active row comes first. If
        // neither is active, the subquery yields NULL, and only tag 202 excludes.
        return accessor.rawQuery(relatedTourPois, null);
    }

    // Up to four POIs related to the given POI in the selected guide's city; null for ids below 1.
    public static Cursor queryPoisByRelation(int tripId, TripDatabase tripDb) {
        // Ids below 1 return null instead of a cursor, so callers must check for null.
        if (tripId < 1) return null;
        String languageCode = UserPrefs.getLanguageCode(tripDb.context);

        String joinCity = DatabaseAccessor.joinGuideCity();

        String joinCategory = " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode) +
                DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode);


        String joinSubject = " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " + joinCategory + " LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip ";
        String joinTranslation = DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode) + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ";
        String joinModelTag = " LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi'";

        String subsJoinConstraint = joinCity + " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF ";


        // The tripId argument is the source POI of the relation (zfrompoi). The rows returned are
        // the POIs it points to (ztopoi).
        subsJoinConstraint +=
                " left join zpoi on zpoi.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=" + tripId +
                        joinSubject + joinTranslation + joinModelTag;


        // Unlike queryRelatedTourPois, the exclusion subquery here is not limited to the city or
        // to active POIs. It has no tour-subject or description filter either.
        String subsQueryWithJoinss = com.google.android.gms.maps.model.a_2.r(
                new StringBuilder(" SELECT "),
                PoiSqlQueries.joinColumns(PoiSqlQueries.RELATED_COLUMNS),
                " FROM zguide ",
                subsJoinConstraint,
                " WHERE zguide.zisselected=1 " +
                        " AND " +
                        "zpoi.zcity=city.zidmtrip " +
                        " AND ZPOIRELATION.ztopoi =ZPOI.zidmtrip" +
                        " AND ZPOI.zidmtrip not in(" +
                        " select ZPOI.zidmtrip" +
                        " FROM ZPOI " +
                        joinModelTag +
                        " WHERE (zmodeltag.ztag= " +
                        "( SELECT CASE " +
                        "WHEN zancillary.zidmtrip=4 THEN '69' " +
                        "WHEN zancillary.zidmtrip=55 THEN 352 " +
                        "ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 ) " +
                        " OR zmodeltag.ztag=202) )" +
                        " GROUP BY ZPOI.Z_PK" +
                        " order by ZPOI.zpopularityrank DESC" +
                        " LIMIT 4"
        );

        return tripDb.rawQuery(subsQueryWithJoinss, null);


    }

    public static PointOfInterest2 fromCursorDetailed(Cursor cs) {
        // This reads the alias names that queryPoiList writes, such as ZA_ZLATITUDE, ZSYMBOL and
        // ZDESCRIPTION_ZTEXTHTML. Renaming an alias on either side breaks the mapping.
        PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cs));
        poi.latitude = g_2.E("ZA_ZLATITUDE", cs);
        poi.longitude = g_2.E("ZA_ZLONGITUDE", cs);
        poi.duration = g_2.E("ZA_ZDURATION", cs);
        poi.rating = g_2.J(cs);
        poi.enabled = g_2.z(cs);

        poi.name = g_2.L("ZA_ZNAME", cs);


        poi.picture = g_2.L("ZA_ZPICTURE", cs);
        poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cs);
        poi.subjectId=g_2.H("ZSUBJECT_ZIDMTRIP", cs);


        // Colour text comes from the category, or from the subject when the category's is NULL or
        // ''. It is passed to parseColorOr with 0 as the first argument.
        poi.mainColor = AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cs));
        poi.symbol = g_2.L("ZSYMBOL", cs);


        poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cs);


        // Only an exact 1 counts as used. queryPoiList yields 1 when a joined ZVISIT row has z_pk
        // above 0.
        poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cs) == 1;
        poi.numberOfVotes = g_2.H("ZA_ZNUMBEROFVOTES", cs);
        poi.priceRange=g_2.H("ZA_ZPRICERANGE", cs);
        poi.tripId =g_2.H("ZA_ZIDMTRIP",cs);
        poi.shareId = g_2.H("ZA_ZIDSHARE",cs);
        poi.localId = g_2.L("ZA_ZIDLOCAL",cs);

        poi.descriptionHtml = g_2.L("ZDESCRIPTION_ZTEXTHTML", cs);
        return poi;

    }

    // Reviews of the POI not written by the current user, those in the user's language first, newest first.
    public static Cursor queryReviews(int poiId, TripDatabase tripDatabase) {

        // A POI with no reviews returns no rows. The left-joined NULL name fails the `zname !=
        // ...` test, as does any review with a NULL name.
        return tripDatabase.rawQuery(com.google.android.gms.maps.model.a_2.s(poiId,
                        " SELECT ZREVIEW.rowid AS _id"
                        + " ,ZREVIEW.ZNAME AS ZREVIEW_ZNAME"
                        + " ,ZREVIEW.ZIDMTRIP AS ZREVIEW_ZIDMTRIP"
                        + ",ZREVIEW.ZTEXT AS ZREVIEW_ZTEXT"
                        + ",ZREVIEW.ZIDSHARE AS ZIDSHARE"
                        + ",ZREVIEW.ZCREATEDAT AS ZCREATEDAT"
                        + ",zsource.zsourcetype AS ZSOURCETYPE_ZIDMTRIP"
                        + " FROM zpoi "
                        + " LEFT JOIN ZREVIEW ON zpoi.zidmtrip>0 and zpoi.zidmtrip=zreview.zpoi "
                        + " LEFT JOIN zsource ON (ZSOURCE.ZMODELTYPE='review' AND ZSOURCE.ZMODELID=ZREVIEW.zidmtrip) "
                        + " left join zguide ON zguide.zisselected=1 "
                        + " WHERE "
                        + " ZPOI.Z_PK=",
                        " AND ZREVIEW.zname!='")
                .append(tripDatabase.context.getString(com.globus.avalon.guides.R.string.me))
                .append("' order by (CASE WHEN ZREVIEW.ZLANGUAGE=  '").append(UserPrefs.getLanguageCode(tripDatabase.context))
                .append("' THEN 0 else 1 END) DESC ,ZREVIEW.zupdatedat DESC ")
                .toString(), null);
    }

    public static PointOfInterest2 fromCursorSummary(Cursor cs) {
        // This is a lighter mapping than fromCursorDetailed. It takes the rating straight from
        // ZA_ZRATING and adds the favorite flag and city id.
        PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cs));
        poi.latitude = g_2.E("ZA_ZLATITUDE", cs);
        poi.longitude = g_2.E("ZA_ZLONGITUDE", cs);
        poi.duration = g_2.E("ZA_ZDURATION", cs);

        poi.rating = g_2.G("ZA_ZRATING", cs);
        poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cs);
        poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cs) == 1;
        // Only an exact 1 marks a favorite; any other value, including 0, leaves it false.
        poi.favorite = g_2.H("ZA_ZFAVORITE", cs) == 1;
        poi.numberOfVotes =g_2.H("ZA_ZNUMBEROFVOTES",cs);

        poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cs);
        poi.cityId=g_2.H("ZA_ZCITY", cs);

        return poi;


    }

    // Local POIs that were never shared, or changed since they were last shared.
    public static Cursor queryUnsyncedPois(DatabaseAccessor accessor) {
        // "Unsynced" means created locally (zidmtrip = -1) and either never shared (zidShare < 1)
        // or updated after the last share. The second case counts only when zupdatedAt is above 0.
        String joinCityArea = DatabaseAccessor.joinCityAreaTable("ZPOI.zcityarea");
        String joinCityRegion = DatabaseAccessor.joinCityRegionType("ZPOI.ZCITY");

        String isUsed = DatabaseAccessor.joinVisitRelations(false, false);

        String joinMain = " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ";

        // Descriptions are matched by local id, never by an empty one, and only in the user's
        // current language.
        String db = " left join ZDESCRIPTION ON ZPOI.zidlocal=ZDESCRIPTION.ZPOIIDLOCAL " +
                "AND ZDESCRIPTION.ZPOIIDLOCAL!=''" +
                " AND zdescription.zlanguage= " + DatabaseAccessor.quote(UserPrefs.getLanguageCode(accessor.context));

        String joinsAll = joinMain + joinCityArea + joinCityRegion +
                " left join ztrip on ztrip.zismain=1 " +
                isUsed + db + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ";

        // The CITY.zguide = zguide.zidmtrip test limits results to POIs of the selected guide's
        // city. ZSUBJECT.ZIDMTRIP > 0 drops POIs without a known subject.
        String cond = "ZPOI.zidmtrip=-1 " +
                "and CITY.zguide=zguide.zidmtrip " +
                "AND " +
                "ZSUBJECT.ZIDMTRIP>0" +
                " AND ( ZPOI.zidShare <1  OR " +
                "(ZPOI.zidShare >0 AND ZPOI.zupdatedAt >0 AND ZPOI.zupdatedAt > ZPOI.zsharedAt)" +
                ")";

        // Rows come back ordered by Z_PK, in creation order of the local rows.
        return accessor.queryTable("ZPOI", " left join zguide ON zguide.zisselected=1 " + joinsAll,
                PoiSqlQueries.SYNC_COLUMNS, cond, new String[]{}, "ZPOI.Z_PK");
    }


    /**
     * Only visits whose creator matches the current user's share id are deleted.
     */
    public static void deleteVisit(int tripId, int dayId, int orderInDay, DatabaseAccessor tripDatabase) {

        tripDatabase.deleteRows("zvisit", android.support.v4.media.a_2.w(" zperiodType=", dayId, " AND zdaynumber=", " AND ztrip=", tripId)
                .append(orderInDay)
                .append(" AND ").append(DayNumberSql.creatorFilter(UserSessionManager.getShareId(tripDatabase.context))).toString(), null);
        // Trip.touch runs even when no row was removed, and it receives orderInDay.
        Trip.touch(orderInDay, tripDatabase);
    }

}
