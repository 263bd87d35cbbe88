package phonebook;

import android.database.Cursor;

import java.util.ArrayList;

import app.database.DatabaseAccessor;

/** Reads of the phone book stage of a guide download. */
public final class PhoneBookQueries {
    private PhoneBookQueries() {
    }

    /** The skus of the guide's cities. */
    public static ArrayList<String> getCities(String guideSku, DatabaseAccessor db) {
        ArrayList<String> cities = new ArrayList<>();
        try (Cursor cursor = db.rawQuery2(" SELECT zcity.ZSKU FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE  zguide.zsku = ? ",
                new String[]{guideSku})) {
            while (cursor != null && cursor.moveToNext()) {
                String city = cursor.getString(0);
                if (city != null && !city.isEmpty()) {
                    cities.add(city);
                }
            }
        } catch (Exception e) {
            // A failed read gives no city.
        }
        return cities;
    }
}
