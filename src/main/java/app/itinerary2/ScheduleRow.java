/*
 * Immutable holder pairing a position with an item list, trip options and one TripItem;
 * ScheduleViewModel.applyRow posts such a row to observers.
 */
package app.itinerary2;

import app.guide.TripOptions;
import app.trip.TripItem;

import java.util.ArrayList;

public final class ScheduleRow {

    public final TripOptions options;
    public final ArrayList items;
    public final int position;
    public final TripItem item;

    public ScheduleRow(int position, ArrayList items, TripOptions options, TripItem item) {
        this.options = options;
        this.items = items;
        this.position = position;
        this.item = item;
    }

}
