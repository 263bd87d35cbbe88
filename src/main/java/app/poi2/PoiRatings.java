/*
 * Reads a city's user ratings that are not yet suggested from the ZUSERRATING, ZPOI and zcity
 * tables into a JSON array, and separately marks those ratings as suggested. Both methods select
 * the city by its SKU, with single quotes doubled before the SKU is spliced into the SQL text. The
 * reader must run before the marker for the same batch, because the marker sets ZALREADYSUGGESTED
 * to 1 and the reader only returns rows where it is 0.
 */
package app.poi2;

import android.content.ContentValues;
import android.database.Cursor;
import app.database.DatabaseAccessor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class   PoiRatings{

    public
     int poiId;
    public  float rating;
    public PoiRatings(){

    }
    /**
     * Each result row yields one object: the rating as value, the POI's zidmtrip as poi_id, and
     * the given iPhonePoiID repeated in every object. Only rows with a positive zidmtrip are read.
     * Any exception ends the read, and the array collected so far is returned, so an empty array
     * can mean no rows or an early failure.
     */
    public static JSONArray getRatingsJSONForCityID (String citySKU, String iPhonePoiID, DatabaseAccessor database){


        JSONArray jarray = new JSONArray();

        try {
            // quotes doubled so the SKU stays inside the SQL literal
            String safeSku = citySKU == null ? null : citySKU.replace("'", "''");

            try (Cursor cursor = database.queryTable("ZUSERRATING"," LEFT JOIN ZPOI ON ZUSERRATING.ZPOI=ZPOI.Z_PK " +
                            " LEFT JOIN zcity ON ZPOI.ZCITY=ZCITY.ZIDMTRIP ", new String[]{"ZUSERRATING.zrating", "ZPOI.zidmtrip"},
                    "zcity.ZSKU ='" + safeSku + "'  AND ZUSERRATING.ZALREADYSUGGESTED=0   AND ZPOI.zidmtrip>0 ", null, null)) {
                while (cursor != null &&  cursor.moveToNext()) {
                    PoiRatings userRating = new PoiRatings();
                    userRating.rating = cursor.getFloat(0);
                    userRating.poiId = cursor.getInt(1);
                    JSONObject jall = new JSONObject();
                    try {

                        jall.put("value", (double) userRating.rating);
                        jall.put("poi_id", userRating.poiId);
                        jall.put("iphone_poi_id", iPhonePoiID);
                    } catch (JSONException e) {
                        jall = null;
                    }

                    jarray.put(jall);

                }
            }
        }catch (Exception e) {}
        return jarray;
    }

    /**
     * Sets ZALREADYSUGGESTED to 1 on each unsuggested rating whose POI belongs to the city with
     * this SKU. The subquery turns the city into POI keys, so the update itself needs no join.
     */
    public static void setRatingsSuggestedForCityID(String citySKU, DatabaseAccessor database){
        ContentValues cv = new ContentValues();
        cv.put("ZALREADYSUGGESTED", 1);
        // quotes doubled so the SKU stays inside the SQL literal
        String safeSku = citySKU == null ? null : citySKU.replace("'", "''");

        database.updateRows("ZUSERRATING", " ZUSERRATING.ZALREADYSUGGESTED=0  AND ZUSERRATING.ZPOI IN " +
                " ( select ZPOI.Z_PK  FROM ZUSERRATING  LEFT JOIN ZPOI ON ZUSERRATING.ZPOI=ZPOI.Z_PK  LEFT JOIN zcity ON ZPOI.ZCITY=ZCITY.ZIDMTRIP " +
                " WHERE  zcity.ZSKU ='" + safeSku + "')" , cv, null);

    }

}
