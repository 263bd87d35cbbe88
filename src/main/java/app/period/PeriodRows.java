package app.period;

import app.database.TripDatabase;
import app.dispatch3.ItineraryUtils;

/** Takes a visit out of one period of the trip's day; true when the row changed. */
public final class PeriodRows {
    private PeriodRows() {
    }

    public static Boolean refreshPeriodRow(int visitId, int tripKey, int periodId, int dayNumber, TripDatabase db) {
        return ItineraryUtils.refreshPeriodRow(visitId, tripKey, periodId, dayNumber, db);
    }
}
