package content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velbevik.workers.BaseWorker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.config.DownloadClient;
import app.database.DatabaseAccessor;
import app.region.RegionInfo;
import app.support.GuidePaths;

/**
 * The phone book stage of a guide download: the phone numbers of the guide's places, one file a
 * city on the guides export host. download() fetches the index of the cities' files and prepare()
 * reads it; then, for each city, downloadCity() fetches its file, importCity() writes its numbers
 * into the places (ZPOI.ZPHONE) and loadCityNames() reads the names of the places that have one.
 */
public final class PhoneBookDao {
    public static final String EXPORT_URL = "https://preview.guides.example/export/v2/phones/";

    public final Context context;
    public final DatabaseAccessor db;
    /** The downloaded index: {"cities": {citySku: fileUrl}}. */
    public String index;
    /** City sku to the URL of its phone file, read from the index. */
    public final Map<String, String> cityUrls = new HashMap<>();
    /** City sku to its downloaded entries: [{"id": poiId, "phone": number}]. */
    public final Map<String, JSONArray> cityEntries = new HashMap<>();
    /** City sku to the names of its places that have a number. */
    public final Map<String, ArrayList<String>> cityNames = new HashMap<>();

    public PhoneBookDao(Context context, DatabaseAccessor db) {
        this.context = context;
        this.db = db;
    }

    /** The file the downloaded index is kept in. */
    public static String indexPath(Context context) {
        return (String) GuidePaths.getInstance(context).phonesPath;
    }

    public boolean download(BaseWorker worker) {
        RegionInfo result = DownloadClient.fetchFile(EXPORT_URL + "index.json", GuidePaths.getInstance(context).getDataDir());
        index = worker.isRunning() && result.isSuccess() ? (String) result.body : null;
        if (index != null) {
            try {
                java.nio.file.Files.write(new java.io.File(indexPath(context)).toPath(), index.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The index stays in memory for prepare().
            }
        }
        return index != null;
    }

    public void prepare() {
        cityUrls.clear();
        try {
            JSONObject cities = new JSONObject(index).optJSONObject("cities");
            if (cities != null) {
                for (java.util.Iterator<String> it = cities.keys(); it.hasNext(); ) {
                    String city = it.next();
                    cityUrls.put(city, cities.optString(city));
                }
            }
        } catch (Exception e) {
            // A missing or unreadable index leaves no city to download.
        }
    }

    public boolean downloadCity(String city, BaseWorker worker) {
        String url = cityUrls.get(city);
        if (url == null || url.isEmpty()) {
            return false;
        }
        RegionInfo result = DownloadClient.fetchFile(url, GuidePaths.getInstance(context).getDataDir());
        try {
            if (worker.isRunning() && result.isSuccess()) {
                cityEntries.put(city, new JSONArray((String) result.body));
                return true;
            }
        } catch (Exception e) {
            // An unreadable file imports nothing.
        }
        return false;
    }

    /** Writes the city's numbers into its places; returns how many places were updated. */
    public int importCity(String city) {
        JSONArray entries = cityEntries.get(city);
        int updated = 0;
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null || entry.optInt("id", -1) < 0) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("ZPHONE", entry.optString("phone"));
            updated += db.update("ZPOI", "ZIDMTRIP = ?", values, new String[]{String.valueOf(entry.optInt("id"))});
        }
        return updated;
    }

    public ArrayList<String> loadCityNames(String city) {
        ArrayList<String> names = new ArrayList<>();
        JSONArray entries = cityEntries.get(city);
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            try (Cursor cursor = db.rawQuery("SELECT ZNAME FROM ZPOI WHERE ZIDMTRIP = ? AND ifnull(ZPHONE, '') <> ''",
                    new String[]{String.valueOf(entry.optInt("id", -1))})) {
                if (cursor != null && cursor.moveToFirst()) {
                    names.add(cursor.getString(0));
                }
            } catch (Exception e) {
                // A failed read leaves the place out.
            }
        }
        cityNames.put(city, names);
        return names;
    }
}
