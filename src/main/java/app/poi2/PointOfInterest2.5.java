package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.period.PeriodTypes;
import app.prefs.UserPrefs;
import app.sync.db.Picture;
import app.sync.db.Poi;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import app.util3.UserSessionManager;
import geo.GeoCoordinate;
import java.util.HashMap;
import map.poi2.RegionBounds;
import org.json.JSONArray;
import ui.listadapter.DiffItem;

/**
 * A POI model built on GeoCoordinate. Its static helpers query ZPOI rows, export unsynced POIs as
 * JSON and write a POI back to the database.
 */
public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {

    public int remoteId;
    public final HashMap attributes = new HashMap<>();
    public final HashMap labels = new HashMap<>();
    public final HashMap extras = new HashMap<>();
    /**
     * Starts at 1.0 until a value is read in.
     */
    public float rating = 1.0F;
    public int numberOfVotes;
    /**
     * Uses a 1..5 scale. Any other value is treated as no price range when persisted.
     */
    public int priceRange;
    public int tripId;
    public int shareId;
    public int localPoiId;
    public String name;
    public String picture;
    public int subjectId;
    public String homepage;
    public String email;
    public String houseNumber;
    public String localId;
    public int userId;
    public String phone;
    public String street;
    public boolean reviewable;
    public String zip;
    public boolean alreadySuggested;
    public boolean cruise;
    public Double utcOffset;
    public Picture[] pictures;
    public String translatedName;
    public String municipality;
    public int categoryId;
    public int sortOrder;
    public boolean favorite;
    public boolean isPrivate;
    public String description;
    public boolean usedInTrip;
    public boolean tracking;
    public boolean deleted;
    public int cityId;
    public boolean hidden;
    public boolean featured;
    public String category;
    public int cityAreaId;
    public String symbol;

    public static Cursor queryPois(String sku, DatabaseAccessor db) {
        String locale = UserPrefs.getLanguageCode(db.context);
        String joins = " left join zguide ON zguide.zisselected=1 " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY  LEFT JOIN zsubject ON ZCATEGORY.zsubject=zsubject.zidmtrip"
                + " left join ZDESCRIPTION ON ZPOI.zidlocal=ZDESCRIPTION.ZPOIIDLOCAL AND ZDESCRIPTION.ZPOIIDLOCAL!='' AND zdescription.zlanguage= " + DatabaseAccessor.quote(locale)
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " + DatabaseAccessor.joinCity("zpoi.zcity", locale);
        // Rows are kept when their city has no SKU or the given one. They must also have zidmtrip
        // -1, must not be already suggested, and must not be private.
        String condition = "(  ifnull(city.ZSKU,'')='' OR city.ZSKU = '" + sku + "') "
                + "AND ZPOI.zalreadysuggested=0 "
                + "AND ZPOI.zidmtrip=-1  "
                + "AND ZPOI.zisprivate=0 ";

        return db.queryTable("ZPOI", joins, new String[]{
                "distinct(ZPOI.Z_PK) AS _id", "ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER"
                , "ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL"
                , "ZPOI.ZLATITUDE AS ZA_ZLATITUDE"
                , "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE"
                , "ZPOI.ZEMAIL AS ZA_ZEMAIL"
                , "ZPOI.ZSTREET AS ZA_ZSTREET"
                , "ZPOI.ZNAME AS ZA_ZNAME"
                , DatabaseAccessor.selectPictureFilename() + " AS ZA_ZPICTURE"
                , "ZPOI.ZZIP AS ZA_ZZIP"
                , "ZDESCRIPTION.ZTEXTHTML AS ZDESCRIPTION_ZTEXTHTML"
                , "ZPOI.ZPHONE AS ZA_ZPHONE"
                , "ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP"
                , "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP"
                , "ZPOI.ZSUBJECT AS ZA_ZSUBJECT"
        }, condition, null, null);
    }

    public static Cursor queryPoisNear(int subjectId, GeoCoordinate geo, double distance, TripDatabase db) {

        String locale = UserPrefs.getLanguageCode(db.context);
        String language = AppSettings.getLanguage(db.context);

        String joinPart = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
                + " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                + DatabaseAccessor.joinGuideCity() + " left join zpoi on zpoi.zcity=city.zidmtrip "
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", locale)
                + DatabaseAccessor.joinCityArea("ZPOI.zcityarea", locale)
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", locale)
                + " LEFT JOIN ztrip ON ztrip.zismain=1"
                + DatabaseAccessor.joinVisitRelations(false, false)
                + DatabaseAccessor.joinPoiDescription(locale);

        RegionBounds r = GeoUtils.createBounds(geo, distance);

        String[] poiSelectColumns = new String[]{
                "ZPOI.Z_PK as _id"
                , "ZPOI.ZFAVORITE as ZA_ZFAVORITE"
                , "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP"
                , "ZPOI.ZLATITUDE as ZA_ZLATITUDE"
                , "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE"
                , "ZPOI.ZRATING as ZA_ZRATING"
                , PoiSqlQueries.poiNameColumn()
                , "ZPOI.ZDURATION as ZA_ZDURATION"
                , DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE"
                , "ZPOI.ZCITYAREA as ZA_ZCITYAREA"
                , "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP"
                , PoiSqlQueries.categoryNameColumn()
                , PoiSqlQueries.cityAreaNameColumn()
                , "CITYAREA.ZPARENTREGION as ZCITYAREA_ZCITY"
                , "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES"
                , "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP"
                , " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL"
                , " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR"
                , "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE"
                , "'' as ZVISIT_ZCOMMENTS"
                , " coalesce(ZDESCRIPTION.ZTEXTHTML, (select ZDESCRIPTION.ZTEXTHTML  FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip = ZDESCRIPTION .ZPOI  AND ZDESCRIPTION .ZPOIIDSHARE = ZPOI.zidshare  AND ZDESCRIPTION .ZPOIIDLOCAL=ZPOI.zidlocal AND ZDESCRIPTION.zlanguage= '" + language + "' limit 1  ) ) AS ZDESCRIPTION_ZTEXTHTML "
                , " zpoi.zidmtrip as ZA_ZIDMTRIP"
                , " zpoi.ZIDSHARE as ZA_ZIDSHARE"
                , " zpoi.ZIDLOCAL as ZA_ZIDLOCAL"
                , "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"
        };

        // Requiring ZPOI.zsubject to match here drops the rows where the left join on zpoi found
        // nothing. In effect that join acts as an inner join.
        String queryWhereClause = " zsubject.zidmtrip=" + subjectId + " AND ZPOI.zsubject=zsubject.zidmtrip"
                + " AND zguide.zisselected=1 "
                + " AND ZPOI.ZISACTIVE=1 "
                + " AND zpoi.ZHIDDEN  = 0 ";

        // restrict to the bounding box around the given point
        String condition = " AND ZPOI.ZLATITUDE BETWEEN " + r.minLat + " AND " + r.maxLat + " AND ZPOI.zlongitude BETWEEN " + r.minLon + " AND " + r.maxLon;

        return db.queryTable("zsubject", joinPart, poiSelectColumns, queryWhereClause + condition, new String[0], null);
    }

    /**
     * Every Throwable is swallowed. The array then holds only the POIs converted before the
     * failure, and a null cursor gives an empty array.
     */
    public static JSONArray toJsonArray(DatabaseAccessor db) {
        JSONArray json = new JSONArray();
        try (Cursor cursor = queryUnsyncedPois(db)) {
            int sharedUserId = UserSessionManager.getShareId(db.context);
            while (cursor != null && cursor.moveToNext()) {
                PointOfInterest2 p = fromDetailedCursor(cursor, db);
                json.put(p.toJsonObject(sharedUserId));
            }
        } catch (Throwable ignored) {
        }
        return json;
    }

    public static boolean storePoi(int poiId, int offset, boolean purchased, TripDatabase db) {

        boolean result = false;
        try {

            int tripId = Trip.getCurrent(true, db).primaryKey;
            int type = PeriodTypes.queryAccommodationPeriodType(db);

            // The visit at this offset for the accommodation period type is removed before the new
            // one is added at the end.
            deleteVisit(offset, type, tripId, db);
            result = VisitEntry.addVisitAtEnd(poiId, offset, type, tripId, purchased, db);

        } catch (Throwable t) {
            // Trip.current is cleared on every exit, whether the call succeeds or throws. A
            // failure returns false.
            Trip.current = null;
            return false;
        }
        Trip.current = null;
        return result;
    }

    /**
     * The lookup key is chosen by precedence: Z_PK, then ZIDMTRIP, then zidshare. If none is
     * positive, the method returns null instead of a cursor, so callers must check for null. At
     * most one row is returned.
     */
    public static Cursor queryPoiById(int id, int idMtrip, int idShare, DatabaseAccessor db) {
        String poiNo = " ZPOI.Z_PK=";
        if (id > 0) {
            poiNo = poiNo + id;
        } else if (idMtrip > 0) {
            poiNo = " ZPOI.ZIDMTRIP=" + idMtrip;
        } else if (idShare > 0) {
            poiNo = " ZPOI.zidshare=" + idShare;
        } else {
            return null;
        }

        return db.rawQuery2(" SELECT  ZPOI.Z_PK as _id "
                + " , zpoi.zsubject as ZA_ZSUBJECT "
                + " , zpoi.ZIDMTRIP as ZA_ZIDMTRIP "
                + " , ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE "
                + " , " + DatabaseAccessor.selectPictureFilename() + " AS ZA_ZPICTURE "
                + " FROM ZPOI "
                + " left join zsubject on zsubject.zidmtrip=zpoi.zsubject "
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " WHERE " + poiNo + " LIMIT 1", null);
    }

    public static boolean persist(PointOfInterest2 p, boolean updatePicture, boolean insertIfdKIdIsNull, Context ctx) {

        Poi item = new Poi();

        item.reviewable = p.reviewable;
        item.isCruise = p.cruise;
        // shareId and userId are copied only when positive. Otherwise the Poi keeps its own value.
        if (p.shareId > 0) {
            item.shareId = p.shareId;
        }

        item.isPrivate = p.isPrivate;

        // a POI not stored anywhere yet gets a fresh local id
        if ((p.localPoiId < 1) && (p.tripId < 1) && (p.shareId < 1) && AppUtils.isBlank(p.localId)) {
            item.localId = AppUtils.randomUuid();
        } else item.localId = p.localId;

        if (p.userId > 0) {
            item.userId = p.userId;
        }
        double lat = p.latitude;
        double lon = p.longitude;

        item.name = p.name;
        if (p.priceRange == 1) {
            item.priceRange = "low";
        } else if (p.priceRange == 2) {
            item.priceRange = "middle";
        } else if (p.priceRange == 3) {
            item.priceRange = "high";
        } else if (p.priceRange == 4) {
            item.priceRange = "very_high";
        } else if (p.priceRange == 5) {
            item.priceRange = "luxury";
        } else {
            item.priceRange = "";
        }

        item.numberOfVotes = p.numberOfVotes;
        item.categoryId = p.categoryId;
        item.latitude = lat;
        item.longitude = lon;
        item.phone = p.phone;
        item.municipality = p.municipality;
        item.zip = p.zip;

        // An explicit pictures array wins over the single picture file name. With neither,
        // item.pictures is left unset.
        if (p.pictures != null) {
            item.pictures = p.pictures;
        } else if (!AppUtils.isBlank(p.picture)) {
            Picture picRecord = new Picture();
            picRecord.imageFileName = p.picture;
            picRecord.poiId = p.tripId;
            picRecord.poiLocalId = p.localId;
            picRecord.poiShareId = p.shareId;
            item.pictures = new Picture[] { picRecord };
        }

        item.email = p.email;
        item.houseNo = p.houseNumber;
        item.updatePicture = updatePicture;

        item.isPrivate = p.isPrivate;
        item.alreadySuggested = p.alreadySuggested;

        item.subject = p.subjectId;
        // Subject id 900000 is stored as 0. In the update branch below, 0 then fails the subject>0
        // check and ZSUBJECT is written as -1.
        if (item.subject == 900000) {
            item.subject = 0;
        }
        item.categoryId = p.categoryId;
        item.city = p.cityId;
        item.cityAreaId = p.cityAreaId;

        item.street = p.street;

        item.homepage = p.homepage;
        // A null offset is stored as 0, so the (double) cast on ZUTCOFFSET below never unboxes
        // null.
        item.utcOffset = p.utcOffset == null ? Double.valueOf(0) : p.utcOffset;

        // Only a POI with a local row is updated in place, and true is returned only if at least
        // one row changed. All others go through saveSafely, where an exception calls handleError
        // and the method returns false.
        if (p.localPoiId > 0) {
            // already stored locally: update the row in place
            DatabaseAccessor db = TripDatabase.getInstance(ctx);
            String where = "ZPOI.Z_PK=" + p.localPoiId;

            ContentValues values = new ContentValues();

            values.put(" ZFEATURED", (item.featured ? 1 : 0));
            values.put("ZDURATION", item.visitDuration);
            values.put("ZNUMBEROFROOMS", item.nbRooms);
            values.put("ZMUNICIPALITY", (String) AppUtils.nonNullOr(item.municipality, ""));

            values.put( "ZRATING"             , (String)AppUtils.nonNullOr(item.rating, ""));
            values.put( "ZSTREET"             , (String)AppUtils.nonNullOr(item.street, ""));
            values.put( "ZPOPULARITYRANK"     , item.popularity );
            values.put( "ZHOUSENO"            , (String)AppUtils.nonNullOr(item.houseNo, ""));

            // Ids that are not positive are stored as -1. ZCATEGORY, ZSUBJECT and ZUSERID follow
            // the same rule.
            values.put( "ZIDMTRIP "     , (int) (item.id>0 ? item.id : -1)  );

            values.put( "ZIDSHARE "       , (int) (item.shareId>0 ? item.shareId : -1)  );

            values.put( "ZIDLOCAL "     , (String) AppUtils.nonNullOr(item.localId, ""));

            values.put( "ZEMAIL"              , (String)AppUtils.nonNullOr(item.email, ""));
            values.put( "ZLATITUDE"           , item.latitude);
            values.put( "ZLONGITUDE"          , item.longitude);

            values.put( "ZZIP"                , (String)AppUtils.nonNullOr(item.zip, ""));

            values.put( "ZCITYAREA"           , (int) item.cityAreaId);

            values.put( "ZNUMBEROFVOTES"      , item.numberOfVotes);

            values.put( "ZPHONE"              , (String)AppUtils.nonNullOr(item.phone, ""));
            values.put( "ZNAME"               , (String)AppUtils.nonNullOr(item.name, ""));
            // This reverses the mapping made above. priceRange 3 becomes "high" and is stored as
            // "3". Any value outside 1..5, including 0, becomes "" and is stored as "0".
            values.put( "ZPRICERANGE"         , "low".equalsIgnoreCase(item.priceRange) ? "1"
                    : "middle".equalsIgnoreCase(item.priceRange) ? "2"
                    : "high".equalsIgnoreCase(item.priceRange) ? "3"
                    : "very_high".equalsIgnoreCase(item.priceRange) ? "4"
                    : "luxury".equalsIgnoreCase(item.priceRange) ? "5" : "0");
            values.put( "ZCATEGORY"           , item.categoryId>0 ?(int) item.categoryId : -1 );
            values.put( "ZHOMEPAGE"           ,  (String)AppUtils.nonNullOr(item.homepage, "") );

            values.put( "ZSUBJECT"            , item.subject>0 ? item.subject : -1 );
            values.put( "ZCITY"               , (int) item.city  );
            // House number "12" and street "Main St" give "12 Main St". A blank street gives ""
            // even when a house number is set.
            values.put( "ZADDRESS"            , (String) (    AppUtils.isBlank(item.street) ? "" : (AppUtils.isBlank(item.houseNo) ? item.street : item.houseNo + " " + item.street)));

            // the main picture is the one with the lowest position
            int minPos = -1;
            int mainPhotoId = -1;

            for (int i = 0; item.pictures != null && i < item.pictures.length; i++) {
                if (item.pictures[i] != null) {
                    if ((minPos == -1) || (item.pictures[i].position < minPos)) {
                        minPos = item.pictures[i].position;
                        mainPhotoId = item.pictures[i].id;
                    }
                }
            }

            // Every update re-activates and unhides the row, so it again matches the ZISACTIVE=1
            // and ZHIDDEN=0 filters in queryPoisNear.
            values.put( "ZISACTIVE"           , 1 );
            values.put( "ZHIDDEN"           , 0 );

            values.put( "ZPICTURE"            , mainPhotoId);

            double googleLatitude = org.slf4j.helpers.k_2.f(item.latitude);
            double googleLongitude = org.slf4j.helpers.k_2.f(item.longitude);

            // These four columns are derived from latitude and longitude. They are written in the
            // same update so they stay in step with ZLATITUDE and ZLONGITUDE.
            values.put( "ZSINLAT"             , Math.sin(googleLatitude) );
            values.put( "ZSINLON "            , Math.sin(googleLongitude) );
            values.put( "ZCOSLAT "            , Math.cos(googleLatitude) );
            values.put( "ZCOSLON"             , Math.cos(googleLongitude) );
            values.put( "ZNAME_NFD"           , AppUtils.removeDiacritics(item.name).toLowerCase());
            values.put( "ZREVIEWABLE "        , (item.reviewable ? 1 : 0));
            values.put( "ZISPRIVATE"          , (Boolean.TRUE.equals(item.isPrivate) ? 1 : 0));
            values.put( "ZUSERID"             , (item.userId > 0 ? item.userId : -1 ));
            values.put( "ZISTRACKING"         , (item.is_tracking ? 1 : 0));
            values.put( "ZISCRUISE "          , (item.isCruise ? 1 : 0));
            values.put( "ZSQUAREFOOTAGE "     , (long)item.square_footage);
            values.put( "ZUTCOFFSET "         , (double)item.utcOffset);

            int count = db.updateRows("ZPOI", where, values, null);

            return count > 0;

        } else {

            try {
                boolean result = GuideRepository.getInstance(ctx).saveSafely(item, insertIfdKIdIsNull);
                return result;
            } catch (Exception e) {
                TripDatabase.getInstance(ctx).handleError();
            }
        }

        return false;
    }
}
