package app.poi2;

import android.os.Handler;
import format.SqlFormatter;
import java.util.concurrent.ExecutorService;
import app.map.util.CameraHelper;
import app.prefs.UserPrefs;
import app.task.TaskExecutor;

public class PointOfInterest2 extends geo.GeoCoordinate implements android.os.Parcelable, ui.listadapter.DiffItem
{
    public final java.util.HashMap dayCache = new java.util.HashMap<>();
    public int shareId;
    public java.lang.String name;
    public java.lang.String columns;
    public java.lang.String comments;
    public int cityId;
    public int cityAreaId;
    public java.lang.String descriptionHtml;
    public int categoryId;
    public java.lang.String localId;
    public boolean isCreated;
    public boolean isPrivate;
    public boolean favorite2;
    
    /**
     * Builds and runs the detail query for the POI whose Z_PK is pk. folderId and dayNumber only
     * shape the visit columns. The GROUP_CONCAT aggregate has no GROUP BY, so SQLite returns
     * exactly one row, with nulls if pk matches nothing.
     */
    public static android.database.Cursor queryPoiDetails(int pk, int folderId, int dayNumber, boolean default_ui_language, app.database.TripDatabase db){
        java.lang.String language = UserPrefs.getLanguageCode(db.context);
        // Correlated subquery: it refers to the outer ZPOI and city, so it is only valid inside
        // this SELECT, after those tables are joined.
        java.lang.String transportInfoSubQuery = " (  SELECT GROUP_CONCAT( ZA_ZNAME,',') FROM (  SELECT NBPOI.zname AS ZA_ZNAME FROM znearbypoi " + app.database.DatabaseAccessor.joinPoiTranslation("znearbypoi.ZNEARBYZPOI", language) + " LEFT JOIN ZPOI NBPOI ON NBPOI.ZIDMTRIP=znearbypoi.ZNEARBYZPOI WHERE  ZPOI.zidmtrip>0 and NBPOI.zcity=city.zidmtrip  AND znearbypoi.ZPOI=ZPOI.zidmtrip  AND ifnull(ZA_ZNAME,'')!=''  ORDER BY ZA_ZNAME ) ) AS ZA_TRANSPORT_INFO ";
        android.content.Context ctx = db.context;
        double distance = app.util3.AppSettings.getInstance(ctx).maxDistance;
        // Scales maxDistance into a half-width added to and subtracted from latitude and longitude
        // for the nearby check. For example, 500 gives 0.005, a box 0.01 wide around the POI.
        double distance2 = distance * 1.0E-5;
        java.lang.String currentLanguage = app.util3.AppSettings.getLanguage(ctx);
        java.lang.StringBuilder sql = new java.lang.StringBuilder();
        sql.append(" SELECT  POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION,  (select ZTEXTHTML FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip>0  AND ZDESCRIPTION.ZPOI=ZPOI.zidmtrip  AND ZDESCRIPTION.zsubject = 'transport_metro')  AS TRANSPORT_METRO , ");
        sql.append(transportInfoSubQuery);
        sql.append(", ");
        // The POI's own picture wins. DEFAULT_ZPICTURE is only joined when that picture row is
        // absent.
        SqlFormatter.appendCoalesce("ZPICTURE.zidmtrip", "DEFAULT_ZPICTURE.zidmtrip", " AS ZA_ZPICTURE_IDMTRIP, ZPOI.Z_PK AS _id,ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP,ZPOI.ZLATITUDE AS ZA_ZLATITUDE,ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE,ZPOI.ZLATITUDE_END AS ZA_ZLATITUDE_END,ZPOI.ZLONGITUDE_END AS ZA_ZLONGITUDE_END,ZPOI.ZRATING AS ZA_ZRATING,ZPOI.ZNAME AS ZA_ZNAME,", sql);
        java.lang.String picture_filename_coalesce = app.database.PoiSqlQueries.coalesce("ZPICTURE.zimagefilename", "DEFAULT_ZPICTURE.zimagefilename");
        sql.append(picture_filename_coalesce);
        sql.append(" AS ZA_ZPICTURE,   coalesce( ZPICTURE.ZURI ,DEFAULT_ZPICTURE.ZURI, '')  AS ZA_ZPICTURE_SHARE_URL,ZPOI.ZCATEGORY AS  ZA_ZCATEGORY_ZIDMTRIP,ZPOI.ZSTREET AS ZA_ZSTREET ,ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER , ");
        sql.append(app.database.PoiSqlQueries.poiExtraColumns());
        // Because of the aggregate, all joined rows collapse into one. The address pattern joins
        // each row's "houseno street" with the separator shown.
        sql.append(",  ''  AS ZCATEGORYTRANSLATION_zname, GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  AS ZA_ZADDRESS_PATERN,ZPOI.ZFAVORITE AS ZA_ZFAVORITE ,ZPOI.ZPHONE AS ZA_ZPHONE ,ZPOI.ZADDRESS AS ZA_ZADDRESS,ZPOI.ZHOMEPAGE AS ZA_ZHOMEPAGE ,ZPOI.ZMUNICIPALITY AS ZA_ZMUNICIPALITY ,ZPOI.ZEMAIL AS ZA_ZEMAIL ,ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP,ZPOI.ZNUMBEROFVOTES AS ZA_ZNUMBEROFVOTES ,ZPOI.ZNUMBEROFROOMS AS ZA_ZNUMBEROFROOMS ,ZPOI.ZPRICERANGE AS ZA_ZPRICERANGE ,CITY.ZSKU AS ZCITY_ZSKU, coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL, coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR,ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING ,ZSUBJECTCONFITEM.ZSHOW_FULL_DESCRIPTION AS  ZSHOW_FULL_DESCRIPTION,ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE,ZPOI.ZIDSHARE AS ZA_ZIDSHARE ,ZPOI.ZDURATION AS ZA_ZDURATION ,");
        sql.append(buildVisitCommentsSql(folderId, dayNumber));
        sql.append(", (select zvisit.ZBOOKING_URL FROM zvisit WHERE  zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER  and zvisit.ZISOPTIONEL=1  and ifnull(zvisit.ZBOOKING_URL,'')!='' ");
        // A positive dayNumber is matched against ZPERIODTYPE. Zero or a negative value falls back
        // to the active trip's current period.
        java.lang.String interval_comment = dayNumber > 0 ? (" AND zvisit.ZPERIODTYPE= " + dayNumber) : " AND zvisit.ZPERIODTYPE=ztrip.ZCURRENTPERIOD ";
        sql.append(interval_comment);
        sql.append(" AND ZTRIP.zisactive=1 AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal  LIMIT 1 ) AS visit_booking_url , (select zvisit.ZCREATORTYPE FROM zvisit WHERE  ZTRIP.zisactive=1 AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal  LIMIT 1 ) AS  ZVISIT_ZCREATORTYPE, (select zvisit.ZCREATORID FROM zvisit WHERE  ZTRIP.zisactive=1 AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal  LIMIT 1 ) AS  ZVISIT_ZCREATORID, (select zvisit.ZISLOCAL FROM zvisit WHERE  ZTRIP.zisactive=1 AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal  LIMIT 1 ) AS  ZVISIT_ZISLOCAL, coalesce(ZDESCRIPTION.ZTEXTHTML ,(select ZDESCRIPTION.ZTEXTHTML  FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip = ZDESCRIPTION .ZPOI  AND ZDESCRIPTION .ZPOIIDSHARE = Zpoi.zidshare  AND  ZDESCRIPTION .zpoiidlocal = Zpoi.zidlocal  AND ZDESCRIPTION.zlanguage='");
        sql.append(currentLanguage);
        // These LIMIT 1 subqueries only test for existence. A non-null id means the flag is set.
        sql.append("' limit 1  ) ) AS ZDESCRIPTION_ZTEXTHTML , (select ZREVIEW.rowid FROM ZREVIEW WHERE  ZPOI.ZIDMTRIP>0  AND ZREVIEW.ZPOI=ZPOI.ZIDMTRIP AND ZREVIEW.zname!='me' LIMIT 1 ) AS ZA_HAS_REVIEW, (select zperiodtype.zidmtrip FROM ZPERIODTYPESUBJECT LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype WHERE  zsubject.zidmtrip=ZPERIODTYPESUBJECT.zsubject LIMIT 1) AS ZA_HAS_VALID_PERIOD, (select zvisit.Z_PK FROM zvisit LEFT JOIN ztrip ON ztrip.z_pk=zvisit.ztrip  WHERE  zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER  AND zvisit.zperiodType=ztrip.ZCURRENTPERIOD  AND ZTRIP.zisactive=1 AND ZTRIP.ZISTEMPLATE = 0 and ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal  order by ztrip.zismain DESC  LIMIT 1 ) AS ZA_ZUSEDINTRIP , (select POI_I.Z_PK FROM Zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  LEFT JOIN Zpoi POI_I ON POI_I.zsubject=Zsubject.zidmtrip WHERE  zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf  AND Zsubject.zisactive=1 AND Zsubject.ztype != 'advertising' AND Zsubject.ztype != 'free_text' AND POI_I.Z_PK!=ZPOI.Z_PK AND POI_I.Zsubject=Zsubject.zidmtrip AND POI_I.ZISACTIVE=1 AND POI_I.zcity=city.zidmtrip  AND POI_I.ZHIDDEN=0  AND (POI_I.ZLATITUDE BETWEEN ZPOI.zlatitude-");
        sql.append(distance2).append(" AND ZPOI.zlatitude+").append(distance2).append(" AND POI_I.zlongitude BETWEEN ZPOI.zlongitude-").append(distance2).append(" AND ZPOI.zlongitude+").append(distance2).append(")");
        sql.append("  LIMIT 1 ) AS ZA_HAS_NEAR_BY, (select POI_I.Z_PK FROM zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        sql.append(app.database.DatabaseAccessor.joinGuideCity());
        sql.append(" left join zpoi POI_I on POI_I.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=POI_I.zidmtrip  LEFT JOIN ZMODELTAG MODELTAGTO ON MODELTAGTO.zmodelid = POI_I.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = POI_I.zidshare  AND MODELTAGTO.zmodeltype ='poi'  WHERE  zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf  AND zsubject.ztype='tour' AND zsubject.zisactive=1 AND POI_I.zsubject=zsubject.zidmtrip AND POI_I.zcity=city.zidmtrip  AND ZPOIRELATION.ztopoi =ZPOI.ZIDMTRIP AND (MODELTAGTO.ztag=202) LIMIT 1) AS ZA_HAS_TOUR_PASS,( SELECT ZBOOKINGINFO.zidmtrip FROM ZBOOKINGINFO WHERE  ZPOI.zidmtrip >0  AND ZBOOKINGINFO.ZPOI=ZPOI.zidmtrip AND (ifnull( ZBOOKINGINFO.ZPHONE , '') != ''  OR ifnull(ZBOOKINGINFO.ZWEBSITE , '') != ''  OR ifnull(ZBOOKINGINFO.ZEMAIL , '') != '' ) LIMIT 1 ) AS   ZA_HAS_BOOKING_INFO,");
        java.lang.String area_name_coalesce = app.database.PoiSqlQueries.coalesce("CITYAREATRANSLATION.ZNAME", "CITYAREA.zname");
        sql.append(area_name_coalesce);
        sql.append(" AS ZCITYAREA_ZNAME ,ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL ,ZPOI.ZUSERID AS ZA_ZUSERID ,city.zname AS ZCITY_ZNAME ,city.zidmtrip AS ZCITY_zidmtrip , zcategory.zname as analytics_zcategory_zname ,  (  select ZACCOMMODATION.zidmtrip  || '###' || coalesce(NULLIF(ZACCOMMODATION.ZCHAINCODE,''),'')  from ZACCOMMODATION  where  zpoi.zidshare>0  and ZACCOMMODATION.ZPOIIDSHARE=zpoi.zidshare limit 1)  as ZACCO_ZIDMTRIP_CHAINCODE ");
        sql.append(",ZPOI.zreviewable AS  ZA_REVIEWABLE");
        sql.append(", '' as INTERNAL_DATA FROM ZPOI ");
        sql.append(app.database.DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language));
        sql.append(app.database.DatabaseAccessor.joinCity("ZPOI.zcity", language));
        sql.append(app.database.DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language));
        sql.append(app.database.DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language));
        // AND binds tighter than OR. The city's own guide is used when city.zguide > 0; otherwise
        // the guide of type 'app' is used.
        sql.append(" left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join zguide on city.zguide>0 AND city.zguide=zguide.zidmtrip OR ( (city.zguide is null OR city.zguide<1) AND zguide.zguidetype ='app')  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF ");
        sql.append(" LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY ");
        // With the UI-language flag, pictures come from joinPicture and the fallback picture must
        // match currentLanguage. Without it, ZPOI.zpicture is used and the fallback must have an
        // empty language.
        if(default_ui_language) {
            java.lang.String poiPictureLoc = app.database.DatabaseAccessor.joinPicture(language);
            java.lang.String loc = " LEFT JOIN zpicture DEFAULT_ZPICTURE ON ( zpicture.rowid is null or zpicture.rowid <1)  AND DEFAULT_ZPICTURE.ZLANGUAGE = '" + currentLanguage + "' AND ZPOI.zidmtrip = DEFAULT_ZPICTURE.zpoi  AND ZPOI.ZIDSHARE = DEFAULT_ZPICTURE.ZPOIIDSHARE  AND ZPOI.ZIDLOCAL = DEFAULT_ZPICTURE.ZPOIIDLOCAL ";
            sql.append(poiPictureLoc + loc);
        }
        else{
            sql.append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ");
            sql.append(" LEFT JOIN zpicture DEFAULT_ZPICTURE ON ( zpicture.rowid is null or zpicture.rowid <1)  AND DEFAULT_ZPICTURE.ZLANGUAGE = '' AND ZPOI.zidmtrip = DEFAULT_ZPICTURE.zpoi  AND ZPOI.ZIDSHARE = DEFAULT_ZPICTURE.ZPOIIDSHARE  AND ZPOI.ZIDLOCAL = DEFAULT_ZPICTURE.ZPOIIDLOCAL ");
        }
        sql.append(app.database.DatabaseAccessor.joinPoiDescription(language));
        // Supplies the main trip for the correlated visit subqueries that read ztrip columns.
        sql.append(" LEFT JOIN ztrip ON ztrip.zismain=1 ");
        sql.append(" WHERE  ZPOI.Z_PK=");sql.append(pk);
        return db.rawQuery2(sql.toString(), null);
    }
    
    /**
     * Fills a missing city from region bounds, persists the POI and saves its description. On
     * successful persist it logs analytics and can start a sync. Any Throwable is swallowed. The
     * result is true if the failure happens before persist, otherwise it is persist's return
     * value.
     */
    public static boolean saveAndTrack(PointOfInterest2 poi, boolean isForceTrip, boolean isToLogAnalytics, boolean syncStart, app.database.TripDatabase db){
        boolean result = true;
        try{
            // A cityId below 1 counts as unset. If no bounds are found, the ids stay as they are.
            if(poi.cityId < 1) {
                map.poi2.RegionBounds regionBounds = CameraHelper.findRegionBounds(poi, db);
                if(regionBounds != null) {
                    // For a city area, the region's own id becomes the area and its parent becomes
                    // the city.
                    if(regionBounds.isCityArea){
                        poi.cityAreaId = regionBounds.cityId;
                        poi.cityId = regionBounds.parentRegionId;
                    }
                    else {
                        poi.cityId = regionBounds.cityId;
                    }
                }
            }
            android.content.Context context = db.context;
            result = persist(poi, true, isForceTrip, context);
            java.lang.String multiLanguageHtml = poi.descriptionHtml;
            // Runs even when persist returned false.
            ArticleDescription.saveDescription(poi.shareId, multiLanguageHtml, poi.localId, db);
            if(result && isToLogAnalytics){
                java.lang.String categoryName = CategoryQuery.getCategoryName(poi.categoryId, db);
                app.util3.AnalyticsParams params = new app.util3.AnalyticsParams();
                params.putParam("content_type", "poi");
                params.putParam("item_category", categoryName);
                params.putParam("item_name", poi.name);
                java.lang.String varName = "value";
                java.lang.String value;
                value = "create_public_place";
                if(poi.isPrivate) {
                    value = "create_private_place";
                }
                params.putParam(varName, value);
                app.util3.AnalyticsLogger.logCreateItem(context, params.bundle);
                // A sync starts only when persist succeeded and analytics logging was requested;
                // syncStart alone is not enough.
                if(syncStart){
                    app.sync.SyncTask syncTask = new app.sync.SyncTask(context, 4);
                    TaskExecutor executor = TaskExecutor.getInstance();
                    TaskExecutor.execute(false, false, (ExecutorService) executor.executorService, (Handler) executor.handler, syncTask);
                }
            }
        }catch(java.lang.Throwable e){
        }
        return result;
    }
    
}
