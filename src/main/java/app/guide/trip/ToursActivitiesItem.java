package app.guide.trip;

import android.content.Context;
import android.database.Cursor;

import app.sync.db.Ancillary;

/**
 * The tours-and-activities row of a cruise in the schedule: the cruise read from the row, linked
 * to the "cruise_tours_activities" ancillary (null when the trip has none).
 */
public final class ToursActivitiesItem {

    public final CruiseItem cruise;
    public final Ancillary toursService;

    public ToursActivitiesItem(Cursor cursor, Ancillary toursService, Context context) {
        this.toursService = toursService;
        this.cruise = new CruiseItem(cursor, toursService, context);
    }
}
