package model;

import android.database.Cursor;

import app.database.DatabaseAccessor;

/** Queries about the city of the selected guide. */
public final class CityQueries {
    private CityQueries() {
    }

    /** The name of the selected guide's city, "" when no guide is selected or it has no city. */
    public static String getCityName(DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(" SELECT city.ZNAME FROM zguide " + DatabaseAccessor.joinGuideCity()
                + " WHERE zguide.zisselected=1 AND city.ZNAME IS NOT NULL LIMIT 1", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
