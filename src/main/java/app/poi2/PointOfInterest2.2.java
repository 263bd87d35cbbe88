package app.poi2;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcelable;
import android.text.Spanned;
import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.location4.LocationUtils;
import app.prefs.UserPrefs;
import app.time.TimeUtils;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.visit.VisitItem;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import geo.GeoCoordinate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import map.poi2.RegionBounds;
import ui.listadapter.DiffItem;

/**
 * One point of interest built from a cursor row. The static loaders each fill only the fields
 * their query returns, so the other fields keep their Java defaults, and rating keeps
 * DEFAULT_RATING.
 */
public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {

    private static final float DEFAULT_RATING = 1F;
    public int localPoiId;
    public String name;
    public String translatedName;
    public String analyticsCategory;
    public String zip;
    public String street;
    public String address;
    public String houseNumber;
    public String localId;
    public String picture;
    public String email;
    public String phone;
    public int subjectId;
    public String subjectType;
    public String symbol;
    public String municipality;
    public String bookingUrl;
    public String homepage;
    public double endLatitude;
    public double endLongitude;
    public int categoryId;
    public String categoryName;
    public String comments;
    public String descriptionHtml;
    public Spanned formattedDescription;
    public int iconIndex;
    public int userId;
    /**
     * Stays 1 unless a loader sets it, so an object built without a rating read still has a
     * non-zero rating.
     */
    public float rating = DEFAULT_RATING;
    public int chainId;
    public String chainCode;
    public int displayOrder;
    public int numberOfVotes;
    public int priceRange;
    public int cityId;
    public int cityAreaId;
    public String address3;
    public String distanceText;
    public boolean enabled;
    public boolean favorite;
    public boolean isPrivate;
    public int tripId;
    public int shareId;
    public boolean marked;
    public boolean hidden;
    public boolean usedInTrip;
    public boolean alreadySuggested;
    public int mainColor;
    public boolean reviewable;
    public boolean hasReview;

    public static Cursor queryPoiCursor(int subjectId, String poiNameFilter, String cityAreaName, OffsetDateTime travelStartDate, OffsetDateTime travelEndDate, Location userLocation, boolean sortByDistance, DatabaseAccessor db) {
        Context context = db.context;
        String languageCode = UserPrefs.getLanguageCode(context);

        String joinedTables = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                DatabaseAccessor.joinGuideCity() +
                " left join zpoi on zpoi.zcity=city.zidmtrip  and zsubject.zidmtrip=zpoi.zsubject   left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode) + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode);

        // These bounds cover whole days: the start day from 00:00 and the end day up to
        // LocalTime.MAX. A trip from the 3rd to the 5th therefore matches hours on any moment of
        // the 3rd, 4th or 5th. Both dates are dereferenced, so null dates throw here.
        long epoch1 = TimeUtils.toEpochSeconds(travelStartDate.with(LocalTime.MIN));
        long epoch2 = TimeUtils.toEpochSeconds(travelEndDate.with(LocalTime.MAX));

        String filterClause;

        String[] baseProjection;
        // The projection depends on the city-area name. Without a city area or municipality, only
        // picture and name columns are selected.
        if (LocationUtils.isCityAreaOrMunicipality(cityAreaName)) {
            baseProjection = PoiSqlQueries.poiTripColumns;
        } else {
            baseProjection = PoiSqlQueries.concatColumns(PoiSqlQueries.poiPictureOnlyColumns, PoiSqlQueries.poiNameColumn());
        }

        // Four cases. With a location and distance sort, distance is added to the base columns.
        // With a location and no distance sort, distance is added to the city columns. Without a
        // location, distance sort uses the base columns and no sort uses the city columns.
        String[] poiProjection;
        if (userLocation != null) {
            if (sortByDistance) {
                poiProjection = PoiSqlQueries.appendDistanceColumn(userLocation.getLatitude(), userLocation.getLongitude(), baseProjection);
            } else {
                poiProjection = PoiSqlQueries.appendDistanceColumn(userLocation.getLatitude(), userLocation.getLongitude(), PoiSqlQueries.poiCityColumns);
            }
        } else {
            if (!sortByDistance) {
                poiProjection = PoiSqlQueries.poiCityColumns;
            } else {
                poiProjection = baseProjection;
            }
        }

        // A POI without operation hours always passes; otherwise one of its hour ranges must touch the travel dates
        String operatingHoursSql = "   (case when \n" +
                "\n" +
                "\n" +
                "(select count(ZOPERATIONHOURS.zidmtrip) from ZOPERATIONHOURS " +
                "where  ZOPERATIONHOURS.ZPOI = ZPOI.zidmtrip   )>0\n" +
                "then\n" +
                "(select count(ZOPERATIONHOURS.zidmtrip) from ZOPERATIONHOURS " +
                "where  ZOPERATIONHOURS.ZPOI = ZPOI.zidmtrip    " +
                " AND ( (ZOPERATIONHOURS.zrangetype = 'all_year' AND ZOPERATIONHOURS.zstate != 'close') " +
                "OR ((ZOPERATIONHOURS.zstartDate <= " + epoch2 + " AND ZOPERATIONHOURS.zendDate >=" + epoch1 + ")) " +
                "  OR (ZOPERATIONHOURS.zondate between " + epoch1 + " AND " + epoch2 + ")) )>0 \n" +
                "else 1 end)\n" +
                "=1";

        // In the hours check, the range test start <= epoch2 AND end >= epoch1 is an overlap test.
        // A range that only touches the first or last travel day still counts.
        if (sortByDistance) {
            // The ORDER BY text is appended straight onto the WHERE text, so it must come last.
            // Every value is inlined into the SQL, which is why no selection arguments are passed.
            filterClause = "zguide.zisselected=1" +
                    DatabaseAccessor.buildFilterClause(subjectId, "ZPOI.zsubject") +
                    " " +
                    ((!AppUtils.isBlank(poiNameFilter)) ? " AND " + DatabaseAccessor.buildPoiNameFilter(poiNameFilter) : "") +
                    " AND zcategory.ZISSELECTED=1  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND " +
                    operatingHoursSql +
                    (PoiSqlQueries.buildOrderByDistance(cityAreaName, context.getString(R.string.Others), true));
            return db.query2("zsubject", joinedTables, poiProjection, filterClause, new String[0], null);
        } else {

            // This branch replaces the join list. It adds the category translation, picture, main
            // trip and visit joins that the projection needs.
            joinedTables = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                    DatabaseAccessor.joinGuideCity()
                    + " left join zpoi on zpoi.zcity=city.zidmtrip  and zsubject.zidmtrip=zpoi.zsubject " +
                    "  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                    DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode) +
                    DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode) +
                    DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode) +
                    " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1  and zguide.zidmtrip=ztrip.zguide " +
                    DatabaseAccessor.joinTripVisits(false, false);

            String poiFilter = "zguide.zisselected=1" +
                    DatabaseAccessor.buildFilterClause(subjectId, "ZPOI.zsubject") +
                    " " +
                    ((!AppUtils.isBlank(poiNameFilter)) ? " AND " + DatabaseAccessor.buildPoiNameFilter(poiNameFilter) : "") +
                    " AND zcategory.ZISSELECTED=1  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND " +
                    operatingHoursSql;

            String orderByItem;
            // The ordering is concatenated after poiFilter, so nothing may be appended to the
            // filter after this.
            orderByItem = PoiSqlQueries.buildOrderBy(cityAreaName, -500D, -500D, false, context.getString(R.string.Others), false);

            return db.query2("zsubject", joinedTables, poiProjection, poiFilter + orderByItem, new String[0], null);
        }

    }

    /**
     * Never returns null. A null cursor gives an empty list, and a failure part way keeps the rows
     * already read.
     */
    public static ArrayList<PointOfInterest2> loadPois(int subjectId, DatabaseAccessor db) {
        ArrayList<PointOfInterest2> pois = new ArrayList<>();
        try (Cursor cursor = queryGuidePois(subjectId, db)) {
            while (cursor != null && cursor.moveToNext()) {
                pois.add(fromCursorSummary(cursor));
            }
        } catch (Throwable e) {
            // read failures keep the POIs read so far
        }

        return pois;
    }

    /**
     * Returns null when the cursor is null, has no row, or any step throws.
     */
    public static VisitItem findPoiSummary(int idPoi, int tripId, int tripDayNumber, int visitId, int posIndex, TripDatabase database) {
        try (Cursor poiCursor = queryTripPoi(idPoi, tripId, tripDayNumber, database)) {
            if (poiCursor != null) {
                if (poiCursor.moveToFirst()) {
                    VisitItem entry = createPoiEntry(visitId, posIndex, poiCursor);
                    return entry;
                }
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Finds the first accommodation visit on the current day of the main non-template trip,
     * ordered by day and position in the period. Only the id and coordinates are set. Returns null
     * when nothing matches or the query fails.
     */
    public static PointOfInterest2 findAccommodationPoi(DatabaseAccessor accessor) {
        try (Cursor cursor = accessor.rawQuery2(
                " SELECT  ZPOI.Z_PK AS _id,"
                        + "ZPOI.ZLATITUDE AS ZA_ZLATITUDE," +
                        "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE " +
                        "FROM ztrip  " +
                        "left join zguide ON zguide.zisselected=1  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  " +
                        "left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left JOIN ZTI_VISIT_RELATION ON " +
                        "ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID " +
                        "left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype " +
                        " LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk " +
                        " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN = 0 AND ZPOI.zidmtrip=ZVISIT.ZPOI  AND ZPOI.zidshare=ZVISIT.zpoiidshare  " +
                        "AND ZPOI.zidlocal=ZVISIT.zpoiidlocal  " +
                        "WHERE ztrip.ZISTEMPLATE = 0 AND ztrip.zismain=1 AND zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER AND zperiodtype.ZISACCOMMODATION=1 " +
                        "ORDER BY zvisit.zdaynumber asc , ZVISIT.ZORDERINPERIOD asc  LIMIT 1 ", null)) {
            if (cursor != null) {
                // On a fresh cursor this moves to the first row, the only one given LIMIT 1.
                if (cursor.moveToNext()) {
                    PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cursor));
                    poi.latitude = g_2.E("ZA_ZLATITUDE", cursor);
                    poi.longitude = g_2.E("ZA_ZLONGITUDE", cursor);
                    return poi;
                }
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Single quotes are doubled so the name stays inside the SQL literal: "Cafe d'Or" becomes
     * 'Cafe d''Or'. The replaceAll runs inside the try, so a null name is caught and gives -1.
     * With duplicate names, the first row's id is returned.
     */
    public static int findIdByName(String poiName, TripDatabase database) {
        try (Cursor cursor = database.queryTable("ZPOI", new String[]{"ZPOI.Z_PK"}, "zname = '" + poiName.replaceAll("'", "''") + "'", null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) return cursor.getInt(0);
            }
        } catch (Throwable e) {
        }

        return -1;
    }

    public static String readFirstAddressPart(String columnName, Cursor cursor) {
        // The pattern holds address parts joined by "___###___"; only empty parts give ""
        String address3 = AppUtils.nonNullOr(g_2.L(columnName, cursor), "");
        // One to four bare separators mean every part is empty. Input made only of separators is
        // longer than these splits to an empty array. Indexing it then throws, and the catch turns
        // that into "" too.
        if ("___###___".equalsIgnoreCase(address3) || "___###______###___".equalsIgnoreCase(address3) || "___###______###______###___".equalsIgnoreCase(address3) || "___###______###______###______###___".equalsIgnoreCase(address3)) {
            address3 = "";
        } else {
            try {

                // Example: "Main St___###___Springfield" gives "Main St". A leading separator
                // gives "", and input with no separator comes back whole. A null column becomes ""
                // first, and "" splits to [""].
                String[] address3Array = address3.split("___###___");
                address3 = address3Array[0];
            } catch (Exception e) {
                address3 = "";
            }
        }
        return address3;
    }

    public static PointOfInterest2 loadPoiBasic(int poiId, TripDatabase database) {
        // A negative id returns null without querying.
        if (poiId >= 0) {
            try (Cursor cursor = queryPoiById(poiId, database)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Columns 0, 1, 2 and 9 to 12 are read by position, so they depend on the
                        // column order of queryPoiById. Reordering that projection breaks these
                        // reads while the name-based reads keep working.
                        PointOfInterest2 poi = new PointOfInterest2(cursor.getInt(0));
                        poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
                        poi.shareId = g_2.H("ZA_ZIDSHARE", cursor);
                        poi.latitude = cursor.getDouble(1);
                        poi.longitude = cursor.getDouble(2);
                        poi.name = g_2.L("ZA_ZNAME", cursor);
                        poi.rating = g_2.J(cursor);
                        poi.enabled = g_2.z(cursor);

                        poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                        // A null or unparsable colour string leaves mainColor at 0.
                        poi.mainColor = AppUtils.parseColorOr(0, cursor.getString(9));
                        poi.symbol = cursor.getString(10);
                        poi.subjectType = cursor.getString(11);
                        poi.cityId = cursor.getInt(12);
                        poi.reviewable = g_2.H("ZA_REVIEWABLE", cursor) == 1;

                        // The column holds a count, so any review at all sets hasReview.
                        int reviewCount = g_2.H("ZA_HAS_REVIEW", cursor);
                        poi.hasReview = (reviewCount > 0);
                        return poi;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public static PointOfInterest2 loadPoiSummary(int poiId, DatabaseAccessor database) {
        try (Cursor cursor = queryPoiSummary(poiId, database)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    PointOfInterest2 poi = new PointOfInterest2(poiId);
                    poi.name = g_2.L("ZA_ZNAME", cursor);
                    poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
                    poi.localId = g_2.L("ZA_ZIDLOCAL", cursor);
                    poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
                    poi.analyticsCategory = g_2.L("analytics_zcategory_zname", cursor);
                    String translation = g_2.L("ZA_ZNAME_TRADUCTION", cursor);
                    // Falls back to the untranslated name, so translatedName is null only when
                    // both are null.
                    poi.translatedName = AppUtils.nonNullOr(translation, poi.name);
                    poi.address3 = readFirstAddressPart("ZA_ZADDRESS_PATERN", cursor);
                    // Here a missing picture becomes "". loadPoisFiltered and loadPoiDetails keep
                    // null instead.
                    poi.picture = AppUtils.nonNullOr(g_2.L("ZPICTURE_ZIMAGEFILENAME", cursor), "");
                    return poi;
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static ArrayList<PointOfInterest2> loadPoisFiltered(boolean filterByLocation, boolean
            outOfTown, RegionBounds regionBounds, DatabaseAccessor database) {
        ArrayList<PointOfInterest2> pois = new ArrayList<>();
        try (Cursor cursor = queryRatedPois(outOfTown, database)) {
            while (cursor != null && cursor.moveToNext()) {
                PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cursor));
                poi.latitude = g_2.E("ZA_ZLATITUDE", cursor);
                poi.longitude = g_2.E("ZA_ZLONGITUDE", cursor);
                poi.name = g_2.L("ZA_ZNAME", cursor);

                poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
                poi.rating = g_2.J(cursor);
                poi.enabled = g_2.z(cursor);
                poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
                poi.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
                poi.picture = g_2.L("ZA_ZPICTURE", cursor);
                int color = AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor));
                poi.mainColor = color;
                poi.symbol = g_2.L("ZSYMBOL", cursor);
                // && binds tighter than ||. A row is dropped when it is invalid, or when location
                // filtering is on, bounds are given and the point lies outside them. Null bounds
                // turn the location filter off.
                if (!poi.isValid() || filterByLocation && regionBounds != null && !regionBounds.containsPoint(poi)) {
                    continue;
                }
                pois.add(poi);
            }
        } catch (Throwable e) {
        }
        return pois;
    }

    public static PointOfInterest2 loadPoiDetails(int poiId, DatabaseAccessor db) {
        // A negative id returns null without querying.
        if (poiId >= 0) {
            try {
                Context context = db.context;
                String languageCode = UserPrefs.getLanguageCode(context);
                String language = AppSettings.getLanguage(context);

                try (Cursor cursor = queryPoiList(poiId, languageCode, language, db)) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cursor));
                            poi.priceRange = g_2.H("ZA_ZPRICERANGE", cursor);
                            poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
                            poi.shareId = g_2.H("ZA_ZIDSHARE", cursor);
                            poi.latitude = g_2.E("ZA_ZLATITUDE", cursor);
                            poi.longitude = g_2.E("ZA_ZLONGITUDE", cursor);
                            poi.zip = g_2.L("ZA_ZZIP", cursor);
                            poi.street = g_2.L("ZA_ZSTREET", cursor);
                            poi.houseNumber = g_2.L("ZA_ZHOUSE_NUMBER", cursor);
                            poi.phone = g_2.L("ZA_ZPHONE", cursor);
                            poi.rating = g_2.J(cursor);
                            poi.enabled = g_2.z(cursor);
                            poi.name = g_2.L("ZA_ZNAME", cursor);
                            poi.picture = g_2.L("ZA_ZPICTURE", cursor);
                            poi.isPrivate = g_2.H("ZA_ZISPRIVATE", cursor) == 1;
                            poi.favorite = g_2.H("ZA_ZFAVORITE", cursor) == 1;

                            poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
                            poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                            poi.mainColor = AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor));
                            poi.symbol = g_2.L("ZSYMBOL", cursor);
                            poi.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
                            poi.zip = g_2.L("ZA_ZZIP", cursor);
                            poi.municipality = g_2.L("ZA_ZMUNICIPALITY", cursor);
                            // A non-blank translated category name wins. Otherwise the base
                            // category name is used.
                            String adapterName = g_2.L("ZCATEGORYTRANSLATION_zname", cursor);
                            if (AppUtils.isBlank(adapterName)) {
                                poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
                            } else {
                                poi.categoryName = adapterName;
                            }
                            poi.cityId = g_2.H("ZA_ZCITY", cursor);
                            poi.cityAreaId = g_2.H("ZA_ZCITYAREA", cursor);
                            poi.email = g_2.L("ZA_ZEMAIL", cursor);

                            poi.address3 = readFirstAddressPart("ZA_ZADDRESS_PATERN", cursor);

                            poi.localId = g_2.L("ZA_ZIDLOCAL", cursor);
                            poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cursor) == 1;
                            poi.homepage = g_2.L("ZA_ZHOMEPAGE", cursor);
                            poi.numberOfVotes = g_2.H("ZA_ZNUMBEROFVOTES", cursor);
                            poi.displayOrder = g_2.H("ZA_ZNUMBEROFROOMS", cursor);

                            // End coordinates are stored as read, with no check against the start
                            // point.
                            double endLatitude = g_2.E("ZA_ZLATITUDE_END", cursor);
                            double endLongitude = g_2.E("ZA_ZLONGITUDE_END", cursor);
                            poi.endLatitude = endLatitude;
                            poi.endLongitude = endLongitude;
                            poi.comments = g_2.F("ZVISIT_ZCOMMENTS", cursor, context);
                            poi.descriptionHtml = g_2.L("ZDESCRIPTION_ZTEXTHTML", cursor);

                            return poi;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }

        return null;
    }

}
