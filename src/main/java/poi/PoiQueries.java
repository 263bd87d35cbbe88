package poi;

import android.database.Cursor;
import android.database.MatrixCursor;

import app.database.TripDatabase;
import app.poi2.PointOfInterest2;

/** The single-POI rows of the POI pager. */
public final class PoiQueries {
    private PoiQueries() {
    }

    /**
     * One row built from the arguments, as the pager's other single-POI rows are: the local and
     * guide ids, the subject type and the picture marker ("dummy_for_has_picture" or "").
     */
    public static Cursor queryPoi(int poiId, int mtripPoiId, String subjectType, boolean hasPicture, TripDatabase db) {
        MatrixCursor row = new MatrixCursor(new String[]{"_id", "ZA_ZIDMTRIP", "ZSUBJECT_ZTYPE", "ZA_ZPICTURE"}, 1);
        row.addRow(new Object[]{poiId, mtripPoiId, subjectType, hasPicture ? "dummy_for_has_picture" : ""});
        return row;
    }

    /** The POI shared under {@code sharePoiId}; null for an id below 1. */
    public static Cursor querySharedPoi(int sharePoiId, TripDatabase db, boolean withBasicInformations) {
        return PointOfInterest2.queryPoiById(-1, -1, sharePoiId, db);
    }
}
