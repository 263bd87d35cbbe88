package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.dispatch6.ListEnvironment;
import app.prefs.UserPrefs;
import app.util3.AppUtils;
import format.SqlFormatter;
import geo.GeoCoordinate;
import java.util.ArrayList;
import java.util.Iterator;
import ui.listadapter.DiffItem;

// A point of interest: list queries, favorite and trip flag updates, and the address and price texts shown for it.
public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {
    public int tripId;
    public int subjectId;
    public String address2;
    public String photoUrl;
    public ArrayList extraRules;
    public String localId;
    public int mainColor;
    public int shareId;
    public String address;
    public String category2;
    public boolean alreadySuggested;
    public String street;
    public String alias;
    public String symbol;
    public String address3;
    public String municipality;
    public String accessHint;
    public String bookingUrl;
    public boolean hidden;
    public String cityAreaLabel;
    public String comments;

    /**
     * Builds the POI list for a city. lightweight uses a smaller join and projection.
     * includeCategoryFilter replaces the selected-category rule with the travel-tag rule. Values
     * are written into the SQL text, so the argument array is always empty.
     */
    public static Cursor queryPois(final int cityId, final String search, final String cityAreaId, final boolean includeCategoryFilter, final boolean lightweight, final DatabaseAccessor db) {
        String joinVisits = "";
        if (includeCategoryFilter) {
            final StringBuilder builder = new StringBuilder();
            builder.append(" LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare ");
            builder.append("AND ZMODELTRAVELTAG.ZMODELIDSHARE=zpoi.zidshare ");
            builder.append(" AND ZMODELTRAVELTAG.zmodelid=zpoi.zidmtrip ");
            builder.append("AND ZMODELTRAVELTAG.zmodeltype='poi' ");
            joinVisits = builder.toString();
        }
        final String languageCode = UserPrefs.getLanguageCode(db.context);
        final StringBuilder builder2 = new StringBuilder();
        builder2.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        builder2.append(" left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf ");
        builder2.append(DatabaseAccessor.joinGuideCity());
        builder2.append(" left join zpoi on zpoi.zcity=city.zidmtrip and zsubject.zidmtrip=zpoi.zsubject ");
        builder2.append(" LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY ");
        builder2.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode));
        builder2.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode));
        builder2.append(DatabaseAccessor.joinCityTranslation(languageCode));
        builder2.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode));
        // Only the main trip is joined; the visit and current-day columns depend on it.
        builder2.append(" LEFT JOIN ztrip ON ztrip.zismain=1 ");
        builder2.append(DatabaseAccessor.joinVisitRelations(true, false));
        // POIs with a picture id of 0 or less keep their row and get NULL picture columns.
        builder2.append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ");
        builder2.append(joinVisits);
        final String poiTable = builder2.toString();
        final StringBuilder builder3 = new StringBuilder();
        builder3.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        builder3.append(" left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf ");
        builder3.append(DatabaseAccessor.joinGuideCity());
        builder3.append(" left join zpoi on zpoi.zcity=city.zidmtrip and zsubject.zidmtrip=zpoi.zsubject ");
        builder3.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        // The travel-tag join in joinVisits refers to ztrip.zidshare, so the light table needs the
        // main-trip join whenever that join is appended.
        builder3.append(!includeCategoryFilter ? "" : " LEFT JOIN ztrip ON ztrip.zismain=1 ");
        builder3.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode));
        builder3.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode));
        builder3.append(joinVisits);
        final String lightPoiTable = builder3.toString();
        // Mode 900001 keeps POIs whose category is not selected
        boolean allCategories = cityId == 900001;
        String selection;
        final StringBuilder baseBuilder = new StringBuilder();
        baseBuilder.append(" zguide.zisselected=1");
        baseBuilder.append(DatabaseAccessor.buildFilterClause(cityId, "zsubject.zidmtrip"));
        baseBuilder.append(" AND ZPOI.zsubject=zsubject.zidmtrip ");
        baseBuilder.append(" AND ZPOI.ZISACTIVE=1");
        baseBuilder.append(" AND zpoi.ZHIDDEN  = 0  ");
        if (!AppUtils.isBlank(search)) {
            baseBuilder.append(" AND ");
            baseBuilder.append(DatabaseAccessor.buildPoiNameFilter(search));
        }
        selection = baseBuilder.toString();
        String orderByClause;
        if (includeCategoryFilter) {
            // Tours always pass; other subjects pass only with a selected tag when the voyage has tags
            StringBuilder builder4 = SqlFormatter.builderOf(com.google.android.gms.maps.model.a_2.i(com.google.android.gms.maps.model.a_2.i(selection,
                    " AND case when zsubject.ztype='tour' then  1=1 "), " else  "), "  case when (");
            selection = com.google.android.gms.maps.model.a_2.i(android.support.v4.media.a_2.s(com.bumptech.glide.f_2.P(cityId, -1,
                    false, true),
                    " )>          0 then  (    (     select ZMODELTAG.zmodelid from ZMODELTAG  left join ztag on ztag.zidmtrip=zmodeltag.ztag  where   ztag.zisselected = 1  AND ZMODELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTAG.zmodeltype ='poi'  limit 1   )>0  )  else 1=1 end ",
                    builder4), " end  ");
        } else if (!allCategories) {
            // In plain mode only POIs of selected categories are listed.
            selection = com.google.android.gms.maps.model.a_2.i(selection, " AND zcategory.ZISSELECTED=1 ");
        }
        StringBuilder selectionBuilder = com.google.android.gms.maps.model.a_2.t(selection);
        // The ORDER BY text is appended to the selection itself and the order argument stays null,
        // so no condition may be added to the selection after this point.
        orderByClause = PoiSqlQueries.orderByForSortNoLocation(cityAreaId, db.context.getString(com.globus.avalon.guides.R.string.Others), lightweight);
        selectionBuilder.append(orderByClause);
        selection = selectionBuilder.toString();
        if (lightweight) {
            String[] projection;
            // A city area or municipality gets the trip columns; anything else gets only the
            // picture columns.
            if (app.location4.AppUtils.isCityAreaOrMunicipality(cityAreaId)) {
                projection = PoiSqlQueries.poiTripColumns;
            } else {
                projection = PoiSqlQueries.poiPictureOnlyColumns;
            }
            return db.queryTable("ZSUBJECT", lightPoiTable, projection, selection, new String[0], null);
        }
        String table;
        table = poiTable;
        // Category symbol and color fall back to the subject's when NULL or empty.
        // ZCATEGORYTRANSLATION_zname is always empty here.
        final String[] columns = {
                  "ZPOI.Z_PK AS _id"
                  , "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP"
                  , "ZPOI.ZLATITUDE AS ZA_ZLATITUDE"
                  , "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE"
                  , "ZPOI.ZRATING AS ZA_ZRATING"
                  , "ZPOI.ZPOPULARITYRANK AS ZA_ZPOPULARITYRANK"
                  , PoiSqlQueries.poiNameColumn()
                  , DatabaseAccessor.selectPictureFilename() + " AS ZA_ZPICTURE"
                  , "ZPOI.ZCITYAREA AS ZA_ZCITYAREA"
                  , "ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP"
                  , PoiSqlQueries.categoryNameColumn()
                  , "ZPOI.ZNUMBEROFVOTES AS ZA_ZNUMBEROFVOTES"
                  , "ZPOI.ZPRICERANGE AS ZA_ZPRICERANGE"
                  , "CITY.ZSKU AS ZCITY_ZSKU"
                  , "ZPOI.ZFAVORITE AS ZA_ZFAVORITE"
                  , "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP"
                  , "ZPOI.ZFEATURED AS ZA_ZFEATURED"
                  , "ZSUBJECTCONFITEM.ZSHOW_PICTURE AS ZSHOW_PICTURE"
                  , "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"
                  , "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE"
                  , "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP"
                  , " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL"
                  , " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR"
                    , " CASE WHEN ZTI_VISIT_RELATION.rowid not null THEN 1 ELSE 0 END AS ZA_ZUSEDINTRIP"
                    , " CASE WHEN ZTI_VISIT_RELATION.rowid not null  " +
                    "AND ZVISIT.zdaynumber=ztrip.ZCURRENTDAYNUMBER  " +
                    "AND ZVISIT.zperiodType=ztrip.ZCURRENTPERIOD THEN 1 ELSE 0 " +
                    " END AS ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD"
                    , "ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID"
                    , "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE"
                    , "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL"
                  , PoiSqlQueries.cityAreaNameColumn()
                  , " ifnull( ZPOI.zmunicipality , '') AS ZA_ZMUNICIPALITY"
                  , " ''  AS ZCATEGORYTRANSLATION_zname"
                };
        return db.queryTable("ZSUBJECT", table, columns, selection, new String[0], null);
    }

    /**
     * Ids of 0 or below are ignored. The flag is only set to 1 here, never cleared.
     */
    public static void markFavorite(int tripId, TripDatabase db) {
        if (tripId > 0) {
            ContentValues cv = new ContentValues();
            cv.put("zfavorite", Integer.valueOf(1));
            db.updateRows("ZPOI",
                    "zidmtrip=" + tripId,
                    cv, null);
        }
    }

    /**
     * Works like queryPois but is ordered by distance from geo, and z3 adds the travel-tag join.
     * Unlike queryPois, it always requires a selected category and leaves out free_text subjects.
     */
    public static Cursor queryNearbyPois(final int cityId, final String search, final GeoCoordinate geo, final boolean z3, final boolean lightweight, final DatabaseAccessor accessor) {
        // Full results add the city columns built with geo. Light results return only the picture
        // columns.
        final String[] poiPictureColumns = lightweight
                ? PoiSqlQueries.poiPictureOnlyColumns
                : PoiSqlQueries.concatColumns(buildArgs(geo, PoiSqlQueries.poiCityColumns));
        final String languageCode = UserPrefs.getLanguageCode(accessor.context);

        final StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        stringBuilder2.append("left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf");
        stringBuilder2.append(DatabaseAccessor.joinGuideCity());
        stringBuilder2.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
        stringBuilder2.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        stringBuilder2.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode));
        stringBuilder2.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode));
        stringBuilder2.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode));
        stringBuilder2.append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ");
        stringBuilder2.append(" LEFT JOIN ztrip ON ztrip.zismain=1");
        stringBuilder2.append(DatabaseAccessor.joinVisitRelations(false, false));
        stringBuilder2.append(z3 ? " LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare " +
                " and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' " : "");
        final String gmtDate = stringBuilder2.toString();
        final StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        stringBuilder3.append("left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf");
        stringBuilder3.append(DatabaseAccessor.joinGuideCity());
        stringBuilder3.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
        stringBuilder3.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        stringBuilder3.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode));
        stringBuilder3.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode));
        stringBuilder3.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode));
        if (z3) {
            // The travel-tag join refers to ztrip, so the light table joins the main trip only
            // together with it.
            stringBuilder3.append(" LEFT JOIN ztrip ON ztrip.zismain=1 ");
            stringBuilder3.append(" LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare " +
                    " and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' ");
        }
        final String gmtDateMonthType = stringBuilder3.toString();
        String table = "";
        if (lightweight) {
            table = gmtDateMonthType;
        } else {
            table = gmtDate;
        }
        final StringBuilder stringBuilder4 = new StringBuilder();
        stringBuilder4.append(" zguide.zisselected=1");
        stringBuilder4.append(" and zcategory.ZISSELECTED=1 ");
        stringBuilder4.append(" AND ZPOI.zsubject=zsubject.zidmtrip ");
        stringBuilder4.append(DatabaseAccessor.buildFilterClause(cityId, "zsubject.zidmtrip"));
        stringBuilder4.append("  AND zsubject.ztype != 'free_text' ");
        String searchFilter = !AppUtils.isBlank(search) ? " AND " + DatabaseAccessor.buildPoiNameFilter(search) : "";
        // Sorted by distance from the given coordinate
        final String where = com.google.android.gms.maps.model.a_2.t(android.support.v4.media.a_2.s(searchFilter,
                        " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 ", stringBuilder4))
                .append(PoiSqlQueries.orderByForDistance("distance", geo.latitude, geo.longitude, true,
                        accessor.context.getString(com.globus.avalon.guides.R.string.Others), lightweight))
                .toString();
        return accessor.queryTable("zsubject", table, poiPictureColumns, where, new String[0], null);
    }

    /**
     * Works the same as markFavorite, keyed on the share id. Ids of 0 or below are ignored.
     */
    public static void markFavoriteByShare(int shareId, TripDatabase db) {
        if (shareId > 0) {
            ContentValues cv = new ContentValues();
            cv.put("zfavorite", Integer.valueOf(1));
            db.updateRows("ZPOI",
                    "zidshare=" + shareId, cv, null);
        }
    }

    /**
     * Sets ZUSEDINTRIP on the ZPOI row whose Z_PK equals zidmtrip, from whether any visit matches.
     * deleted also sets ZMANUALLYDELETEDFROMTRIP, which this method never resets. All errors are
     * swallowed.
     */
    public static void updateUsedInTrip(int zidmtrip, DatabaseAccessor db, boolean deleted) {
        try {
            // count() always yields exactly one row, so whenever the query succeeds the POI is
            // written 0 or 1, including 0 when no visit matches.
            String query = " SELECT CASE WHEN count(ZVISIT.z_pk)>0 THEN 1 ELSE 0 END  FROM ZVISIT  WHERE "
                    + DayNumberSql.tripFilter_ZVISIT(zidmtrip) + " LIMIT 1 ";
            try (Cursor cursor = db.rawQuery(query, null)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int isUsedInTrip = cursor.getInt(0);
                        ContentValues cv = new ContentValues();
                        cv.put("ZUSEDINTRIP", Integer.valueOf(isUsedInTrip));
                        if (deleted) {
                            cv.put("ZMANUALLYDELETEDFROMTRIP", "1");
                        }
                        db.updateRows("ZPOI",
                                android.support.v4.media.a_2.k(zidmtrip, "ZPOI.Z_PK="),
                                cv,
                                null);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public static void refreshUsedInTrip(int tripId, int voyageShareId, TripDatabase db) {
        // Each ifnull turns a missing POI value into 0 or '' so the visit columns are compared
        // against a value instead of NULL. All errors are ignored, leaving ZUSEDINTRIP as it was.
        try {
            // Matches visits on the POI's id, share id and local id
            String query = " SELECT CASE WHEN count(ZVISIT.z_pk)>0 THEN 1 ELSE 0 END FROM ZVISIT  WHERE "
                    + android.support.v4.media.a_2.l(tripId, " ),'') ",
                    android.support.v4.media.a_2.w(" ZVISIT.zpoi = ifnull((select zidmtrip FROM zpoi WHERE zidmtrip=",
                    tripId, " ),0)  AND ZVISIT.zpoiidshare = ifnull((select zidshare FROM zpoi WHERE zidmtrip=",
                    " ),0)  AND ZVISIT.zpoiidlocal = ifnull((select zidlocal FROM zpoi WHERE zidmtrip=", tripId))
                    + " LIMIT 1 ";
            try (Cursor cursor = db.rawQuery(query, null)) {
                ContentValues cv = new ContentValues();
                if (cursor != null && cursor.moveToFirst()) {
                    int inTrip = cursor.getInt(0);
                    cv.put("ZUSEDINTRIP", Integer.valueOf(inTrip));
                    db.updateRows("ZPOI",
                            "zidmtrip" + "=" + tripId, cv, null);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public final String getAddress() {
        try {
            // address2 caches the result, and any non-null value, even an empty one, is returned
            // without rebuilding. When address, city area and municipality are all blank it stays
            // null and is rebuilt on the next call.
            if (this.address2 != null) {
                return this.address2;
            }
            String city = this.cityAreaLabel;
            String municipality = this.municipality;
            boolean cityBlank = AppUtils.isBlank(city);
            boolean municipalityBlank = AppUtils.isBlank(municipality);
            String poiAddress = "";
            if (!AppUtils.isBlank(this.address3)) {
                poiAddress = AppUtils.nonNullOr(this.address3, "");
            }
            if (AppUtils.isBlank(poiAddress)) {
                if (!cityBlank && !municipalityBlank) {
                    this.address2 = city + " - " + municipality;
                } else if (!cityBlank) {
                    this.address2 = city;
                } else if (!municipalityBlank) {
                    this.address2 = municipality;
                }
            } else if (!cityBlank && !municipalityBlank) {
                this.address2 = poiAddress + "<br>" + city + " - " + municipality;
            } else if (!cityBlank) {
                this.address2 = poiAddress + "<br>" + city;
            } else if (!municipalityBlank) {
                // Without a city area, the municipality stays on the same line after a comma.
                this.address2 = poiAddress + ", " + municipality;
            } else {
                this.address2 = poiAddress;
            }
        } catch (Exception unused) {
            // A failure caches the empty text, so it is not retried.
            this.address2 = "";
        }
        return this.address2;
    }

    /**
     * Returns the highest price among the POI's price categories, formatted by env.
     */
    public final String getPriceText(ListEnvironment env, TripDatabase db) {
        int itemId = this.tripId;
        // env.format receives -1 when there is no price row, the price is NULL or the query fails.
        double price = -1.0;
        try {
            // Highest price of the POI's price categories
            String zSql = " SELECT   zpoipricecategory.zprice  FROM zpoipricecategory  LEFT JOIN zguide ON " +
                    "zguide.zisselected=1  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  LEFT JOIN zcurrency ON" +
                    " zcurrency.zidmtrip=zcity.zcurrency  LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZPOIpricecategory.ZPOI" +
                    "  WHERE  ZPOIpricecategory.ZPOI= "
                    + itemId + " order by zpoipricecategory.zprice  DESC limit 1";
            try (Cursor cursor = db.rawQuery(zSql, null)) {
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        // The string check comes first so a NULL price keeps -1 instead of being
                        // read through getDouble.
                        if (cursor.getString(0) != null) {
                            price = cursor.getDouble(0);
                        }
                    }
                }
            }
        } catch (Throwable unused) {
        }
        return env.format(price);
    }

    /**
     * photoUrl holds the built prices text and is returned once set. With no context, the cached
     * value is returned without building, and it may be null.
     */
    public final String buildPricesText(Context context, TripDatabase db) {
        if (context == null) {
            return this.photoUrl;
        } else if (this.photoUrl != null) {
            return this.photoUrl;
        } else {
            try {
                loadPrices(db);
                Currency currency = Currency.load(db);
                String result = photoUrl == null ? "" : this.photoUrl;
                String newString = result;
                // Each category adds one "name: value" line; e.g. prices 12.5 and 0 give "Adult:
                // <12.5 formatted>\nChild: Free\n". A negative price adds only the name, with no
                // separator.
                for (Iterator iterator = extraRules.iterator(); iterator.hasNext(); ) {
                    PriceCategoryQuery pcat = (PriceCategoryQuery) iterator.next();
                    double doubleValue = pcat.price;
                    if (doubleValue < 0.0d) {
                        newString = newString + pcat.categoryName;
                    } else if (doubleValue == 0.0d) {
                        newString = newString + pcat.categoryName;
                        newString = newString + ": " + context.getString(com.globus.avalon.guides.R.string.Free);
                        newString = newString + "\n";
                    } else {
                        newString = newString + pcat.categoryName;
                        newString = newString + ": " + AppUtils.formatPrice(pcat.price, currency, db);
                        newString = newString + "\n";
                    }
                }
                this.photoUrl = newString;
            } catch (Exception unused) {
                // Any failure caches an empty text, so later calls return "" without retrying.
                this.photoUrl = "";
            }
            return this.photoUrl;
        }
    }

    public final void loadPrices(DatabaseAccessor accessor) {
        // Prices are read only while extraRules is empty, so a POI with no usable category queries
        // again on each call. extraRules must already be non-null here.
        if (extraRules.isEmpty()) {
            int tripId2 = this.tripId;
            ArrayList arrayList = new ArrayList();
            try {
                Cursor cursor = PriceCategoryQuery.queryPoiPriceCategories(tripId2, accessor);
                // A null cursor skips the loop. Otherwise the loop ends only through the break.
                while (cursor != null) {
                    try {
                        if (!cursor.moveToNext()) {
                            break;
                        }
                        // Rows with a blank category name are skipped. Columns read: 0 price, 2
                        // name, 4 the type compared with "tour", 5 the text checked for "_mtrip".
                        String categoryName = cursor.getString(2);
                        if (!AppUtils.isBlank(categoryName)) {
                            PriceCategoryQuery priceCategory = new PriceCategoryQuery();
                            String strPrice = cursor.getString(0);
                            // Outside tours, categories marked "_mtrip" are skipped
                            if (!"tour".equalsIgnoreCase(cursor.getString(4))) {
                                if (AppUtils.nonNullOr(cursor.getString(5), "").contains("_mtrip")) {
                                    continue;
                                }
                            }
                            if (strPrice != null) {
                                priceCategory.price = cursor.getDouble(0);
                            } else {
                                // -1 marks a missing price, and buildPricesText prints only the
                                // name for it.
                                priceCategory.price = -1.0;
                            }
                            priceCategory.categoryName = categoryName;
                            arrayList.add(priceCategory);
                        }
                    } catch (Throwable th) {
                        // The cursor is closed before the error reaches the outer catch, which
                        // swallows it.
                        if (cursor != null) {
                            cursor.close();
                        }
                        throw th;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th2) {
            }
            // After a failure, the categories read so far are still stored.
            extraRules = arrayList;
        }
    }
}
