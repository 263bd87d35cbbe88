package app.poi2;

import android.content.ContentValues;

import app.database.DatabaseAccessor;

/** The destination the user has open in the trip, kept in memory and in the database. */
public final class SelectedTrip {
    private SelectedTrip() {
    }

    /** The selection loaded last, null when nothing is selected. */
    public static Object cached;

    /** No guide is selected any more and the main voyage has no current destination. */
    public static void clear(DatabaseAccessor db) {
        cached = null;
        ContentValues guide = new ContentValues();
        guide.put("ZISSELECTED", 0);
        db.updateRows("ZGUIDE", "ZISSELECTED=1", guide, null);
        ContentValues relation = new ContentValues();
        relation.put("ZCURRENT_DESTINATIONID", -1);
        db.updateRows("ZTI_TRIPROLE_RELATION", "ZISMAIN=1", relation, null);
    }
}
