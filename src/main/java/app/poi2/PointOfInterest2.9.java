package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import geo.GeoCoordinate;
import java.util.ArrayList;
import java.util.HashMap;
import map.poi2.RegionBounds;
import org.json.JSONObject;
import ui.listadapter.DiffItem;

/**
 * Row model for a point of interest. The factory methods fill only the fields their query selects,
 * and every other field keeps its Java default or the initializer shown here.
 */
public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {
    /**
     * Flag columns are stored as 0/1. Most reads compare with TRUE, so any stored value other than
     * 1 reads as false. The reads that use "> 0" accept any positive value instead.
     */
    private static final int FALSE = 0;
    private static final int TRUE = 1;

    public int shareId;
    public String localId;
    public int tripId;
    public String name;

    public String translatedName;
    public int categoryId;
    public int chainId;
    public String chainCode;
    public String categoryName;
    public String analyticsCategory;
    public String symbol;
    public String subjectType;
    public int subjectId;
    public String bookingUrl;
    public String pictureShareUrl;
    public int cityId;
    public String cityKey;
    public String cityName;

    public String houseNumber;
    public String municipality;
    public String zip;
    public String street;

    public String phone;
    public String email;
    public String homepage;

    public int numberOfVotes;
    public boolean enabled;
    public float rating = 1.0F;

    public int priceRange;
    public double duration;

    public String picture;
    public int pictureId;
    public boolean favorite;
    public boolean hidden2;

    public String descriptionHtml;
    public String address;
    public int displayOrder;
    public String address3;

    public String sortKey;
    public String distanceText;
    public String comments;

    public boolean hasNearBy;
    public boolean hasTourPass;
    public boolean active;

    public final HashMap dateCache = new HashMap<>();

    public double amount;
    public int mainColor;

    public boolean usedInTrip;
    public boolean active2;

    public String extraText;
    public String cachedText;
    public boolean dirty;
    public boolean isPrivate;
    public int userId;
    public int creatorId;
    public String creatorType;
    public boolean reviewable;
    public boolean hasReview;
    public int usedInCurrentPeriod;
    public boolean alreadySuggested;
    public int cityAreaId;
    public boolean active3;
    public String category2;
    public String cityAreaLabel;
    public String extraInfo;
    public boolean hasValidPeriod;
    public String cachedInfo;
    public boolean showFullDescription;

    @NonNull
    public static PointOfInterest2 fromCursorForList(
            boolean compact,
            boolean basicColumnsOnly,
            boolean includeCityArea,
            @NonNull Cursor cursor,
            @NonNull DatabaseAccessor db
    ) {

        int poiId = g_2.H("_id", cursor);
        int priceRange = 0;
        // The value -1 means no distance column was selected. In that case amount stays -1 and
        // distanceText stays empty.
        double distance = -1.0;

        PointOfInterest2 poi = new PointOfInterest2(poiId);
        poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);

        // getColumnIndex returns -1 when the projection lacks the column, so the distance column
        // is optional here.
        int distanceIndex = cursor.getColumnIndex("ZA_ZDISTANCE");
        if (distanceIndex != -1) {
            distance = GeoUtils.angleToDistance(cursor.getDouble(distanceIndex));
        }
        Context ctx = db.context;
        poi.distanceText = "";
        poi.amount = distance;
        // A distance of 0 is still greater than -1, so it gets formatted text.
        if (distance > -1.0) {
            poi.distanceText = GeoUtils.formatDistance(distance, compact, ctx);
        }

        poi.name = g_2.L("ZA_ZNAME", cursor);

        poi.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
        if (includeCityArea) {
            poi.category2 = g_2.L("ZCITYAREA_ZNAME", cursor);
            poi.active3 = g_2.H("ZA_ZFEATURED", cursor) == TRUE;
        }

        poi.picture = g_2.X("ZA_ZPICTURE", cursor);

        // When only basic columns are read, rating keeps its 1.0 default, priceRange stays 0 and
        // latitude/longitude are not read from the cursor.
        if (basicColumnsOnly == false) {
            int priceRangeIndex = cursor.getColumnIndex("ZA_ZPRICERANGE");
            priceRange = priceRangeIndex > -1 ? cursor.getInt(priceRangeIndex) : 0;
            poi.rating = g_2.J(cursor);
            poi.enabled = g_2.z(cursor);
            poi.priceRange = priceRange;
            poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
            poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
            poi.symbol = g_2.L("ZSYMBOL", cursor);
            poi.municipality = g_2.L("ZA_ZMUNICIPALITY", cursor);
            poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cursor) == TRUE;
            poi.favorite = g_2.H("ZA_ZFAVORITE", cursor) == TRUE;
            poi.cityKey = g_2.L("ZCITY_ZSKU", cursor);
            poi.hidden2 = g_2.H("ZSHOW_PICTURE", cursor) == TRUE;
            poi.pictureId = g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
            poi.mainColor = AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor));
            // This normalizes the flag to exactly 0 or 1.
            poi.usedInCurrentPeriod = g_2.H("ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", cursor) == TRUE ? 1 : 0;
            poi.creatorId = g_2.H("ZVISIT_ZCREATORID", cursor);
            poi.creatorType = g_2.L("ZVISIT_ZCREATORTYPE", cursor);
            poi.active2 = g_2.H("ZVISIT_ZISLOCAL", cursor) == TRUE;
            poi.latitude = g_2.E("ZA_ZLATITUDE", cursor);
            poi.longitude = g_2.E("ZA_ZLONGITUDE", cursor);
        }
        return poi;
    }


    /**
     * Returns false when the cursor is null, empty or the query throws. The try-with-resources
     * closes the cursor on every path.
     */
    public static boolean hasRows(@NonNull TripDatabase db) {
        try (Cursor cursor = queryFavoritePoiIds(db)) {
            return cursor != null
                    && cursor.getCount() > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    @Nullable
    public static PointOfInterest2 loadLocation(int pkzPoi, @NonNull DatabaseAccessor db) {

        // Negative ids return null without querying. An id of 0 is still queried.
        if (pkzPoi < 0) {
            return null;
        }
        // The limit travels inside the where text, so it must stay at the end. pkzPoi is an int,
        // so only digits and a minus sign can enter the SQL.
        String whereClause = " ZPOI.Z_PK=" + pkzPoi + " LIMIT 1";
        try (Cursor cursor = db.queryTable("ZPOI",
                null,
                new String[]{
                        "ZPOI.Z_PK",
                        "ZPOI.zlatitude",
                        "ZPOI.zlongitude"},
                whereClause,
                new String[0],
                null
        )) {
            // Column positions follow the projection above: 0 is Z_PK, 1 is latitude, 2 is
            // longitude.
            if (cursor != null
                    && cursor.moveToFirst()) {
                PointOfInterest2 poi = new PointOfInterest2(cursor.getInt(0));
                poi.latitude = cursor.getDouble(1);
                poi.longitude = cursor.getDouble(2);
                return poi;
            }
        } catch (Throwable e) {
        }
        return null;
    }


    @NonNull
    public static String getLocalIdByShareId(int shareId, @NonNull TripDatabase db) {
        try (Cursor cursor = db.query2("ZPOI",
                new String[]{
                        "ZPOI.zidlocal"
                },
                " zidshare =  " + shareId,
                null,
                null
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable e) {
        }
        return "";
    }

    @Nullable
    public static Cursor queryGuidePois(
            int subjectType,
            @Nullable GeoCoordinate location,
            int statisticsId,
            int guideId,
            @NonNull DatabaseAccessor db
    ) {
        // With no location there is nothing to bound, so callers must handle a null cursor.
        if (location == null) {
            return null;
        }
        // The search box extends maxDistance from the settings around the location in every
        // direction.
        RegionBounds bb = GeoUtils.createBounds(location, AppSettings.getInstance(db.context).maxDistance);
        String languageCode = UserPrefs.getLanguageCode(db.context);
        String[] args = buildArgs(location, PoiSqlQueries.poiBasicColumns);
        // Both branches must expose the city as CITY, because the ZPOI join and later conditions
        // refer to CITY.zidmtrip.
        String tables = (guideId > 0 ? " LEFT JOIN ZCITY CITY ON CITY.ZIDMTRIP= " + guideId + " and CITY.ZREGIONTYPE=" + DatabaseAccessor.regionTypeSubquery("city") : DatabaseAccessor.joinGuideCity())
                + " LEFT JOIN ZPOI on ZPOI.ZCITY=CITY.zidmtrip "
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode)
                + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                + " left join ZCATEGORY ON "
                + "ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ";

        // This is a rectangular latitude/longitude prefilter. It begins with AND because it is
        // appended after the guide and subject conditions.
        String bounds = " AND  (ZPOI.ZLATITUDE BETWEEN "
                + bb.minLat + " AND " + bb.maxLat
                + " AND ZPOI.zlongitude BETWEEN "
                + bb.minLon
                + " AND " + bb.maxLon + ")";
        StringBuilder guideCondition = new StringBuilder();
        // A positive statisticsId restricts results to the guide of the joined city and excludes
        // the POI with that Z_PK. Otherwise only the selected guide is used.
        if (statisticsId > 0) {
            guideCondition.append(" ZGUIDE.ZIDMTRIP = CITY." + "ZGUIDE" + "" + " AND ZPOI.Z_PK!=")
                    .append(statisticsId);
        }
        else {
            guideCondition.append(" ZGUIDE.ZISSELECTED = 1 ");
        }
        // Active and not-hidden filters apply in both branches.
        guideCondition.append(" AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ");
        // A subjectType of 0 or below adds no subject filter.
        String subjectCondition = subjectType > 0 ? " AND zpoi.zsubject = " + subjectType : "";

        return db.queryTable(
                "ZGUIDE",
                tables,
                args,
                guideCondition + subjectCondition + bounds,
                new String[0],
                (GeoUtils.isValidCoordinate(location)) ? "ZA_ZDISTANCE DESC " : "ZA_ZNAME ASC ");
    }


    @NonNull
    public static PointOfInterest2 fromJson(@NonNull JSONObject json) {

        PointOfInterest2 poi = new PointOfInterest2();
        poi.categoryId = json.optInt("category_id");
        poi.cityId = json.optInt("city_id");
        poi.email = json.optString("email");

        poi.dirty = true;
        poi.isPrivate = true;
        poi.houseNumber = json.optString("house_no");
        poi.shareId = AppUtils.optIntOr(-1, "id", json);
        poi.localId = json.optString("id_local");
        poi.latitude = json.optDouble("latitude");
        poi.longitude = json.optDouble("longitude");
        poi.name = json.optString("name");
        poi.phone = json.optString("phone");
        poi.tripId = AppUtils.optIntOr(-1, "poi_id", json);
        poi.street = json.optString("street");
        poi.subjectId = json.optInt("subject_id");
        poi.zip = json.optString("zip");
        poi.descriptionHtml = json.optString("description");
        poi.userId = json.optInt("user_id");
        poi.alreadySuggested = true;
        return poi;
    }


    /**
     * Reads latitude and longitude from columns 0 and 1 of the first row. Returns null on no rows
     * or any exception.
     */
    public static GeoCoordinate loadCenter(boolean addUsedInTrip, @NonNull DatabaseAccessor db) {
        try (Cursor visits = queryNearbyVisitLocations(addUsedInTrip, db);) {
            if (visits != null && visits.moveToFirst()) {
                return new GeoCoordinate(visits.getDouble(0), visits.getDouble(1));
            }
        } catch (Exception localException) {
        }
        return null;
    }


    @NonNull
    public static ArrayList fetchPoisByIds(
            @Nullable ArrayList poiIds,
            @NonNull DatabaseAccessor db
    ) {
        ArrayList pois = new ArrayList<>();
        if (AppUtils.isNullOrEmpty(poiIds)) {
            return pois;
        }
        try (Cursor cursor = queryPoisByCategories(poiIds, db)) {
            // If reading throws midway, the rows collected so far are still returned.
            while (cursor != null
                    && cursor.moveToNext()) {
                PointOfInterest2 poi = fromCursorSummary(cursor);
                pois.add(poi);
            }
        } catch (Throwable e) {
        }
        return pois;
    }

    @NonNull
    public static PointOfInterest2 fromFullCursor(@NonNull Cursor cursor, @NonNull TripDatabase db) {
        Context context = db.context;
        int poiId = g_2.H("_id", cursor);


        PointOfInterest2 poi = new PointOfInterest2(poiId);

        // A city SKU containing "_mtrip" marks price range as -1. The null guard lets a missing
        // SKU fall through to the stored price range.
        if (AppUtils.nonNullOr(g_2.X("ZCITY_ZSKU", cursor), "").contains("_mtrip")) {
            poi.priceRange = -1;
        }
        else {
            poi.priceRange = g_2.H("ZA_ZPRICERANGE", cursor);
        }

        poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
        poi.latitude = g_2.E("ZA_ZLATITUDE", cursor);
        poi.longitude = g_2.E("ZA_ZLONGITUDE", cursor);
        poi.street = g_2.L("ZA_ZSTREET", cursor);
        poi.userId = g_2.H("ZA_ZUSERID", cursor);
        poi.localId = g_2.L("ZA_ZIDLOCAL", cursor);
        poi.houseNumber = g_2.L("ZA_ZHOUSE_NUMBER", cursor);

        // A null phone becomes an empty string, and line breaks are removed.
        poi.phone = AppUtils.nonNullOr(g_2.L("ZA_ZPHONE", cursor), "").replace("\n", "");
        poi.rating = g_2.J(cursor);
        poi.enabled = g_2.z(cursor);
        poi.showFullDescription = g_2.H("ZSHOW_FULL_DESCRIPTION", cursor) == 1;
        poi.name = g_2.L("ZA_ZNAME", cursor);
        // Falls back to the untranslated name when no translation exists.
        poi.translatedName = AppUtils.nonNullOr(g_2.L("ZA_ZNAME_TRADUCTION", cursor), poi.name);
        poi.picture = g_2.L("ZA_ZPICTURE", cursor);
        poi.pictureId = g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
        // The picture share URL is read only for rows whose tripId is below 1.
        if (poi.tripId < 1) {
            poi.pictureShareUrl = g_2.L("ZA_ZPICTURE_SHARE_URL", cursor);
        }
        poi.hasReview = g_2.H("ZA_HAS_REVIEW", cursor) > 0;
        poi.favorite = g_2.H("ZA_ZFAVORITE", cursor) == TRUE;

        poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
        poi.mainColor = AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor));
        poi.symbol = g_2.L("ZSYMBOL", cursor);
        poi.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
        poi.municipality = g_2.L("ZA_ZMUNICIPALITY", cursor);

        String translatedCategory = g_2.L("ZCATEGORYTRANSLATION_zname", cursor);
        // A blank translated category falls back to the base category name.
        if (AppUtils.isBlank(translatedCategory)) {
            poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
        }
        else {
            poi.categoryName = translatedCategory;
        }
        poi.email = g_2.L("ZA_ZEMAIL", cursor);
        poi.duration = g_2.I("ZA_ZDURATION", cursor);
        poi.address3 = readFirstAddressPart("ZA_ZADDRESS_PATERN", cursor);
        poi.hasValidPeriod = g_2.H("ZA_HAS_VALID_PERIOD", cursor) > 0;
        poi.homepage = g_2.L("ZA_ZHOMEPAGE", cursor);
        poi.numberOfVotes = g_2.H("ZA_ZNUMBEROFVOTES", cursor);
        poi.displayOrder = g_2.H("ZA_ZNUMBEROFROOMS", cursor);
        poi.shareId = g_2.H("ZA_ZIDSHARE", cursor);
        poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cursor) > 0;

        poi.hasNearBy = g_2.H("ZA_HAS_NEAR_BY", cursor) > 0;

        poi.hasTourPass = g_2.H("ZA_HAS_TOUR_PASS", cursor) > 0;

        poi.active = g_2.H("ZA_HAS_BOOKING_INFO", cursor) > 0;
        poi.cityAreaLabel = g_2.L("ZCITYAREA_ZNAME", cursor);
        poi.cityName = g_2.L("ZCITY_ZNAME", cursor);
        poi.cityId = g_2.H("ZCITY_zidmtrip", cursor);
        poi.sortKey = "";
        String transportMetro = g_2.L("TRANSPORT_METRO", cursor);

        // With no metro line, sortKey holds the transport info, or "" when that is null. With a
        // metro line, it is the localized prefix followed by the line.
        if (AppUtils.isBlank(transportMetro)) {
            poi.sortKey = AppUtils.nonNullOr(g_2.X("ZA_TRANSPORT_INFO", cursor), "");
        }
        else {
            //metro
            poi.sortKey = poi.sortKey
                    + context.getString(R.string.Line_s__tow_points_)
                    + transportMetro;
        }
        poi.comments = g_2.F("ZVISIT_ZCOMMENTS", cursor ,context);
        poi.descriptionHtml = g_2.L("ZDESCRIPTION_ZTEXTHTML", cursor);
        String bookingUrl = g_2.L("visit_booking_url", cursor);
        // The URL passes through urlOrEmpty before user placeholders are substituted.
        bookingUrl = AppUtils.urlOrEmpty(bookingUrl);
        poi.bookingUrl = AppUtils.replaceUserPlaceholders(context, bookingUrl);
        poi.creatorId = g_2.H("ZVISIT_ZCREATORID", cursor);
        poi.creatorType = g_2.L("ZVISIT_ZCREATORTYPE", cursor);
        poi.active2 = g_2.H("ZVISIT_ZISLOCAL", cursor) == TRUE;
        poi.analyticsCategory = g_2.L("analytics_zcategory_zname", cursor);
        String chainCode = AppUtils.nonNullOr(g_2.X("ZACCO_ZIDMTRIP_CHAINCODE", cursor), "")
                ;
        String joined[] = chainCode.split("###");

        if (!AppUtils.allNonBlank(joined)) {
            String chainCodeId = "";
            if (joined != null && joined.length - 1 >= 0) {
                String joined0 = joined[0];
                chainCodeId = AppUtils.nonNullOr(joined0 != null ? joined0.toString() : "", "");
            }
            poi.chainId = AppUtils.toIntOrMinusOne(chainCodeId);

            String chainCodeValues = "";
            if (joined != null && 1 <= joined.length - 1) {
                String joined1 = joined[1];
                chainCodeValues = AppUtils.nonNullOr(joined1 != null ? joined1.toString() : "", "");
            }
            poi.chainCode = AppUtils.nonNullOr(chainCodeValues, "");
        }
        poi.reviewable = g_2.H("ZA_REVIEWABLE", cursor) == 1;
        return poi;
    }

    @NonNull
    public static ArrayList loadAll2(@NonNull DatabaseAccessor db) {
        ArrayList pois = new ArrayList<>();
        // A failure stops the loop but keeps the rows already read. The list is never null.
        try (Cursor cursor = queryAll(db);
        ) {
            while (cursor != null
                    && cursor.moveToNext()) {
                PointOfInterest2 poi = fromCursorSummary(cursor);
                pois.add(poi);
            }
        } catch (Throwable ex) {
        }
        return pois;
    }

    /**
     * Ids below 1 never touch the database. The result is true only when at least one row changed,
     * and the flag is stored as 1 or 0.
     */
    public static boolean setFavorite(int poiId, @NonNull TripDatabase db, boolean favorite) {
        boolean hasUpdated = false;
        if (poiId >= 1) {
            ContentValues values = new ContentValues();
            values.put("zfavorite", (favorite ? PointOfInterest2.TRUE : PointOfInterest2.FALSE));

            hasUpdated = db.updateRows("ZPOI", "ZPOI.Z_PK=" + poiId, values, null) > 0;
        }

        return hasUpdated;
    }

}
