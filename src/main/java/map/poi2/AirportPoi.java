/*
 * Builds airport gate markers for a trip guide from the trip database. findAirport runs up to
 * three lookups in order: an exact name match among the guide's airport POIs, a city-area match
 * through queryCityAreaPois, and a match on the leading letters of the name limited to cities
 * without areas. It returns the first lookup that yields exactly one row. The guide's airport POIs
 * are found by the guide sku, lowercased with "_airport" appended. collectPois reuses the
 * city-area query to gather every matching coordinate rather than a single marker.
 */
package map.poi2;

import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;
import app.support.TripHelper;
import app.ui.action2.MapFragment;
import app.util3.AppUtils;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import geo.GeoCoordinate;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AirportPoi extends PointOfInterest {
    public int rank;


    public boolean hidden;


    public boolean selected;

    public int poiId;
    public String poiName;
    public int subjectId;
    public int mainColor;
    public boolean hasRating;
    public boolean favorite;

    public AirportPoi() {
    }

    public AirportPoi(double lat, double lng) {
        super(lat, lng);
    }

    public AirportPoi(PointOfInterest2 p2) {
        super(p2);
    }

    public static void checkColumns(Cursor cursor) {
        cursor.getPosition();
        g_2.H("_id", cursor);
        g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
        g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);

        AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor));

        g_2.E("ZA_ZLATITUDE", cursor);
        g_2.E("ZA_ZLONGITUDE", cursor);
        g_2.L("ZA_ZNAME", cursor);


        g_2.J(cursor);
        g_2.z(cursor);


        g_2.L("ZSUBJECT_ZTYPE", cursor);
        g_2.L("ZSYMBOL", cursor);
        g_2.H("ZA_ZFAVORITE", cursor);
        g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor);

    }

    // Tries an exact name match, then a city-area match, then a match on the leading letters of the name.
    public static AirportPoi findAirport(String airportNameProvided, String sku, String city, boolean selected, TripDatabase tripDatabase) {
        try {
            // The pattern is anchored with ^ and has no MULTILINE flag, so count can only be 0 or
            // 1: "JFK Terminal 4" gives 1, while "4 North" gives 0 and skips this stage.
            String str = "^[A-Za-z]+";
            int count = 0;


            Matcher m = Pattern.compile(str, Pattern.DOTALL).matcher(airportNameProvided);
            while (m.find()) {
                count++;

            }
            if (count > 0) {
                // A blank sku yields a null cursor, which try-with-resources accepts, so the stage
                // simply finds nothing. Bind values for sku "ABC1" and name "Gate B" are
                // "abc1_airport", "Gate B", "Gate B"; the name is matched against the POI's own
                // name or its translation.
                try (Cursor cursor = AppUtils.isBlank(sku) ? null : tripDatabase.rawQuery2(" select distinct ZPOI.Z_PK" +
                        " ,zpoi.zlatitude,zpoi.zlongitude " +
                        " from zguide " +
                        " left join zcity on zguide.zidmtrip=zcity.zguide " +
                        " left join zpoi on zpoi.zcity=zcity.zidmtrip " +
                        " left join ZTRANSLATION POITRANSLATION ON POITRANSLATION.ZMODELTYPE='poi' AND zpoi.zidmtrip = POITRANSLATION.ZMODELID " +
                        " where " +
                        " zguide.zsku=? " +
                        " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 " +
                        " and (zpoi.zname=? or POITRANSLATION.zname=?)", new String[]{sku.toLowerCase(Locale.ROOT) + "_airport", airportNameProvided, airportNameProvided})) {

                    // Exactly one row is required: no rows, or several ambiguous ones, fall
                    // through to the next stage.
                    if (cursor != null && cursor.moveToFirst() && cursor.getCount() == 1) {
                        AirportPoi poi = new AirportPoi(cursor.getDouble(1), cursor.getDouble(2));
                        int zidmtrip = cursor.getInt(0);
                        // The POI primary key goes into categoryId, which is also the only field
                        // equals compares.
                        poi.categoryId = zidmtrip;
                        // The title is formatted from the name the caller passed, not from the
                        // name stored in the database.
                        poi.title = tripDatabase.context.getString(R.string.Gate_STRING, airportNameProvided);
                        poi.selected = selected;
                        return poi;

                    }
                }

            }
        } catch (Exception ignored) {
        }


        // A null sku throws inside queryCityAreaPois; the catch below swallows it, so this stage
        // is skipped.
        try (Cursor cursor = queryCityAreaPois(airportNameProvided, sku, city, tripDatabase)) {
            if ((cursor != null && cursor.moveToFirst() && cursor.getCount() == 1)) {

                AirportPoi poi = new AirportPoi(cursor.getDouble(1), cursor.getDouble(2));
                int zidmtrip = cursor.getInt(0);
                poi.categoryId = zidmtrip;
                poi.title = tripDatabase.context.getString(R.string.Gate_STRING, airportNameProvided);


                    poi.selected = selected;

                return poi;

            }
        } catch (Exception ignored) {
        }

        // The fallback searches on the leading letters only: "Paris CDG" becomes "Paris". If there
        // is no leading letter, as in "123", the full input is kept.
        String city1 = airportNameProvided;
        try {
            Pattern MY_PATTERN = Pattern.compile("^[A-Za-z]+", Pattern.DOTALL);
            Matcher m = MY_PATTERN.matcher(airportNameProvided);
            if (m.find()) {
                city1 = m.group();

            }
        } catch (Exception ignored) {

        }

        // This lookup covers what stage two cannot. It matches only cities with no child city
        // areas, and only POIs that have no city area (null or below 1).
        try (Cursor cursor = tripDatabase.rawQuery2(" select  distinct ZPOI.Z_PK  ," +
                " zpoi.zlatitude,zpoi.zlongitude " +
                " from zguide " +
                " left join zcity on zguide.zidmtrip=zcity.zguide " +
                " left join zpoi on zpoi.zcity=zcity.zidmtrip " +
                " left join ZTRANSLATION POITRANSLATION ON POITRANSLATION.ZMODELTYPE='poi' AND zpoi.zidmtrip = POITRANSLATION.ZMODELID " +
                " where  zguide.zsku=? " +

                " and (select count(cityarea.zidmtrip) from zcity cityarea " +
                "        WHERE   cityarea.zparentregion = zcity.zidmtrip ) <1 " +
                " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 " +
                " and (zpoi.zcityarea is null or zpoi.zcityarea<1)" +

                " and (zpoi.zname=? or POITRANSLATION.zname=?) ", new String[]{sku.toLowerCase(Locale.ROOT) + "_airport", city1, city1})) {

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() == 1) {


                AirportPoi poi = new AirportPoi(cursor.getDouble(1), cursor.getDouble(2));
                int zidmtrip = cursor.getInt(0);
                poi.categoryId = zidmtrip;
                poi.title = tripDatabase.context.getString(R.string.Gate_STRING, airportNameProvided);


                poi.selected = selected;
                return poi;

            }
        } catch (Exception ignored) {
        }
        // Null means no stage found exactly one matching POI.
        return null;
    }

    /**
     * The query expects DatabaseAccessor.joinGuideCity to define the "city" alias used in the next
     * join. The five bind values must stay in the order of the placeholders. The area's own name
     * is matched with LIKE "%city%"; its translation is matched with LIKE against the bare city.
     * The caller must close the returned cursor.
     */
    public static Cursor queryCityAreaPois(String airportNameProvided, String sku, String city, DatabaseAccessor databaseAccessor) {

        String selectCityAreaPois = " select " +
                " distinct " +
                "ZPOI.Z_PK ," +
                "zpoi.zlatitude,zpoi.zlongitude " +
                " from zguide " +
                DatabaseAccessor.joinGuideCity() +
                " left join zcity cityarea on cityarea.zparentregion=city.zidmtrip " +
                " left join zpoi on zpoi.zcityarea=cityarea.zidmtrip " +
                " left join ZTRANSLATION POITRANSLATION ON POITRANSLATION.ZMODELTYPE='poi' AND zpoi.zidmtrip = POITRANSLATION.ZMODELID " +
                " left join ZTRANSLATION CITYAREATRANSLATION ON CITYAREATRANSLATION.ZMODELTYPE='city_area' AND cityarea.zidmtrip=CITYAREATRANSLATION.ZMODELID " +
                " where  zguide.zsku=? " +
                " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 " +
                " and (cityarea.zname like ? or CITYAREATRANSLATION.zname like ?) " +
                " and (zpoi.zname like ?  or POITRANSLATION.zname=? )";
        return databaseAccessor.rawQuery2(selectCityAreaPois,

                new String[]{sku.toLowerCase(Locale.ROOT) + "_airport", android.support.v4.media.a_2.r("%", city, "%"), city, airportNameProvided, airportNameProvided});
    }

    /**
     * Appends one coordinate per matching row to result. If the fragment becomes unavailable
     * mid-loop, it returns with the list partly filled. Exceptions are swallowed and keep whatever
     * was added before them.
     */
    public static void collectPois(ArrayList<GeoCoordinate> result, String airportNameProvided, String sku, String city, MapFragment mapFragment, TripDatabase tripDatabase) {
        try (Cursor cursor = queryCityAreaPois(airportNameProvided, sku, city, tripDatabase)) {
            while (cursor != null && cursor.moveToNext()) {

                if (TripHelper.isFragmentUnavailable(mapFragment)) return;

                result.add(new GeoCoordinate(cursor.getDouble(1), cursor.getDouble(2)));
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Identity is the POI primary key alone, so two markers with the same categoryId are equal
     * whatever their position or title.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AirportPoi)) return false;
        AirportPoi s = (AirportPoi) obj;
        return this.categoryId == s.categoryId;
    }

    /** An accommodation stop of the trip map, drawn as a gate marker. */
    public boolean accommodation;
}
