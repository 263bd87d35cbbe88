package app.poi2;

import android.database.Cursor;

import app.database.DatabaseAccessor;

/** Queries about one POI seen from its detail page. */
public final class PoiQueries {
    private PoiQueries() {
    }

    /** The reviews written for the POI (by share id, guide id or local id); one row each. */
    public static Cursor queryVisitIds(PointOfInterest2 poi, DatabaseAccessor db) {
        return db.rawQuery2(" SELECT rowid FROM ZREVIEW WHERE (ZPOIIDSHARE>0 AND ZPOIIDSHARE=?) OR (ZPOI>0 AND ZPOI=?) OR (ZPOIIDLOCAL!='' AND ZPOIIDLOCAL=?)",
                new String[]{String.valueOf(poi.shareId), String.valueOf(poi.tripId), poi.localId == null ? "" : poi.localId});
    }
}
