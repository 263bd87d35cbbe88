package items;

import android.database.Cursor;

import app.poi2.PointOfInterest2;

/**
 * One row of a POI list, read from the list query's cursor (the summary columns that
 * PointOfInterest2.fromCursorSummary reads).
 */
public final class PoiItem extends PointOfInterest2 {
    public PoiItem(Cursor cursor) {
        super(PointOfInterest2.fromCursorSummary(cursor));
    }
}
