package nearby;

import android.database.Cursor;

import app.database.TripDatabase;
import geo.GeoCoordinate;
import queries.TourQueries;

/** The "nearby" POI lists of the POI pager. */
public final class NearbyQueries {
    private NearbyQueries() {
    }

    /**
     * The subject's POIs, nearest to {@code center} first. Kind 1 lists the neighbours of the POI
     * nearByPoiId in its city nearByCityId, without that POI; kind 0 lists them around a point.
     */
    public static Cursor queryNearby(int kind, int nearByPoiId, int nearByCityId, int subjectId, GeoCoordinate center,
                                     TripDatabase db) {
        if (kind == 1) {
            return TourQueries.queryPoiList(" AND zsubject.zidmtrip=? AND ZPOI.ZCITY=? AND ZPOI.ZIDMTRIP!=?",
                    new String[]{String.valueOf(subjectId), String.valueOf(nearByCityId), String.valueOf(nearByPoiId)},
                    "distance", null, center, db);
        }
        return TourQueries.queryPoiList(" AND zsubject.zidmtrip=?", new String[]{String.valueOf(subjectId)}, "distance", null,
                center, db);
    }
}
