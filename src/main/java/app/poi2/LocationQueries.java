package app.poi2;

import android.database.Cursor;

import app.database.DatabaseAccessor;

/** Location-sharing rules of a voyage. */
public final class LocationQueries {
    private LocationQueries() {
    }

    /**
     * Whether the voyage's group asks for the traveller's position: it offers an active tracking
     * ancillary (type "tracking" or the mtrip://tracking link).
     */
    public static boolean needsTracking(int voyageId, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2(" SELECT count(*) FROM ZVOYAGE LEFT JOIN ZGROUPANCILLARY ON ZGROUPANCILLARY.ZGROUPID=ZVOYAGE.ZGROUPID LEFT JOIN ZANCILLARY ON ZANCILLARY.ZIDMTRIP=ZGROUPANCILLARY.ZANCILLARY AND ZANCILLARY.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM WHERE ZVOYAGE.ZIDMTRIP=? AND ZANCILLARY.ZISACTIVE=1 AND (ZANCILLARY.ZTYPE='tracking' OR ZANCILLARY.ZURL LIKE 'mtrip://tracking%')",
                new String[]{String.valueOf(voyageId)})) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
