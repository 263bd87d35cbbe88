package safety;

import android.database.Cursor;

import app.database.DatabaseAccessor;

/**
 * Safety scores of the places of the selected guide.
 */
public final class SafetyScores {

    private SafetyScores() {
    }

    /**
     * The composite score of the scored place nearest to the point, or null without scores (or on
     * a read failure).
     */
    public static Integer findAt(double latitude, double longitude, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2("SELECT ZCOMPOSITESCORE FROM ZSAFETYSCORE WHERE ZLATITUDE IS NOT NULL AND ZLONGITUDE IS NOT NULL "
                        + " ORDER BY (ZLATITUDE - ?) * (ZLATITUDE - ?) + (ZLONGITUDE - ?) * (ZLONGITUDE - ?) LIMIT 1",
                new String[]{String.valueOf(latitude), String.valueOf(latitude), String.valueOf(longitude), String.valueOf(longitude)})) {
            return cursor != null && cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
