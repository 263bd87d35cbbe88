package model;

import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.poi2.GuideQueries;

public final class ContentQueries {
    private ContentQueries() {
    }

    /**
     * True when the explorer map has no subject to switch to: the selected guide has at most one
     * active subject (the subject button is then hidden). A failed query counts as true.
     */
    public static boolean isUpToDate(DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(" SELECT count(DISTINCT zsubject.zidmtrip) FROM zsubject"
                + " JOIN ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject"
                + " JOIN zguide ON zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + " WHERE zguide.zisselected=1 AND zsubject.zisactive=1", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0) < 2;
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * The location code the offline map is opened with: the selected guide's sku ("cdg_airport"
     * for an airport), "" when no guide is selected.
     */
    public static String loadMenu(Context context) {
        return GuideQueries.getSelectedGuideSku(TripDatabase.getInstance(context));
    }
}
