package app.time;

import app.database.DatabaseAccessor;
import app.poi2.VisitEntry;

/**
 * Itinerary changes made from a POI screen on the current trip's day and period.
 */
public final class TimeHelper {

    private TimeHelper() {
    }

    /**
     * Removes the POI's visit from the given day and period of the trip; true when a visit was
     * deleted. The POI's used-in-trip flag and the trip's update date follow the change.
     */
    public static Boolean removeFromItinerary(int poiId, int tripPk, int dayNumber, int periodType, DatabaseAccessor db) {
        return VisitEntry.removeVisit(poiId, dayNumber, periodType, true, true, tripPk, true, true, db);
    }
}
