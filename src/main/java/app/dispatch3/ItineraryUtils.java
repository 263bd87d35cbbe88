package app.dispatch3;

import android.database.Cursor;

import app.database.TripDatabase;
import app.poi2.Trip;
import app.poi2.VisitEntry;
import app.util3.UserSessionManager;

/** Changes to the visits of an itinerary day. */
public final class ItineraryUtils {
    private ItineraryUtils() {
    }

    /**
     * Takes the visit of the POI poiPk out of one period of the trip's day (the current user's or
     * shared visits only); the trip is touched when a visit went. Returns whether one went.
     */
    public static Boolean refreshPeriodRow(int poiPk, int tripPrimaryKey, int periodId, int dayNumber, TripDatabase db) {
        String where = " ztrip = ? AND zdaynumber = ? AND zperiodtype = ? AND " + VisitEntry.poiFilter(poiPk)
                + " AND " + VisitEntry.creatorFilter(UserSessionManager.getShareId(db.context));
        String[] args = {String.valueOf(tripPrimaryKey), String.valueOf(dayNumber), String.valueOf(periodId)};
        boolean found = false;
        try (Cursor cursor = db.rawQuery("SELECT count(*) FROM ZVISIT WHERE " + where, args)) {
            found = cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
        if (found) {
            db.deleteRows("ZVISIT", where, args);
            Trip.touch(tripPrimaryKey, db);
        }
        return found;
    }
}
