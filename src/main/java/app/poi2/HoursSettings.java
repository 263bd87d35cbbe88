package app.poi2;

import android.database.Cursor;

import app.database.DatabaseAccessor;

/** Whether the selected guide carries opening hours at all, and how many rows. */
public final class HoursSettings {
    public final int count;

    public HoursSettings(int count) {
        this.count = count;
    }

    /** The selected guide's opening-hours rows; null when it has none (looked up again later). */
    public static HoursSettings load(DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(" SELECT count(*) FROM ZOPERATIONHOURS LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP=ZOPERATIONHOURS.ZPOI LEFT JOIN ZCITY ON ZCITY.ZIDMTRIP=ZPOI.ZCITY LEFT JOIN ZGUIDE ON ZGUIDE.ZIDMTRIP=ZCITY.ZGUIDE WHERE ZGUIDE.ZISSELECTED=1", null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return new HoursSettings(cursor.getInt(0));
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
