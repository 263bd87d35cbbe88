package places;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.DownloadClient;
import app.database.DatabaseAccessor;
import app.region.RegionInfo;
import app.support.GuidePaths;

/**
 * Imports the positions of a guide's places ([{"id": poiId, "latitude": …, "longitude": …}]) into
 * its POIs, with the sine/cosine columns the distance queries read. Without a list, the guide's
 * list is fetched from the guides export host.
 */
public final class PlacesImporter {
    public static final String EXPORT_URL = "https://preview.guides.example/export/v2/places/";

    private PlacesImporter() {
    }

    /** Returns how many POIs were updated; a failed fetch or an unreadable list throws. */
    public static int importPlaces(JSONArray places, String guideSku, DatabaseAccessor db, Context context) throws Exception {
        if (places == null) {
            RegionInfo result = DownloadClient.fetchFile(EXPORT_URL + guideSku + ".json", GuidePaths.getInstance(context).getDataDir());
            if (!result.isSuccess()) {
                throw new IllegalStateException("No places for " + guideSku);
            }
            places = new JSONArray((String) result.body);
        }
        int updated = 0;
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            double latitude = place.getDouble("latitude");
            double longitude = place.getDouble("longitude");
            ContentValues values = new ContentValues();
            values.put("ZLATITUDE", latitude);
            values.put("ZLONGITUDE", longitude);
            values.put("ZSINLAT", Math.sin(Math.toRadians(latitude)));
            values.put("ZCOSLAT", Math.cos(Math.toRadians(latitude)));
            values.put("ZSINLON", Math.sin(Math.toRadians(longitude)));
            values.put("ZCOSLON", Math.cos(Math.toRadians(longitude)));
            updated += db.update("ZPOI", "ZIDMTRIP = ?", values, new String[]{String.valueOf(place.getInt("id"))});
        }
        return updated;
    }
}
