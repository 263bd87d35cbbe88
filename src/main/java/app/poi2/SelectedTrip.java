package app.poi2;

import android.content.ContentValues;

import app.database.DatabaseAccessor;

/** The destination the user has open in the trip, kept in memory and in the database. */
public final class SelectedTrip {
    private SelectedTrip() {
    }

    /** The selection loaded last, null when nothing is selected. */
    public static Object cached;

    /** The main voyage has no current destination; the selected guide stays selected. */
    public static void clear(DatabaseAccessor db) {
        cached = null;
        ContentValues relation = new ContentValues();
        relation.put("ZCURRENT_DESTINATIONID", -1);
        db.updateRows("ZTI_TRIPROLE_RELATION", "ZISMAIN=1", relation, null);
    }
}
