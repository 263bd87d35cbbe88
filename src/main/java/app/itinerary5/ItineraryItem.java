/*
 * Computes an itinerary record from a title, time range and location, using the trip database
 * reached through the shared AppContextHolder.
 */
package app.itinerary5;

import android.location.Location;

import com.bumptech.glide.f_2;

import app.cursor2.CursorRecord;
import app.database.TripDatabase;
import app.state3.ViewStateObserver;

import java.time.OffsetDateTime;

public final class ItineraryItem extends ViewStateObserver {

    public final AppContextHolder holder;
    public final String title;
    public final OffsetDateTime startTime, endTime;
    public final Location location;

    public ItineraryItem(AppContextHolder holder, String title, OffsetDateTime start, OffsetDateTime end, Location location) {
        // The holder goes to the ViewStateObserver constructor and is also kept here, because
        // compute needs its context.
        super(holder);
        this.holder = holder;
        this.title = title;
        this.startTime = start;
        this.endTime = end;
        this.location = location;
    }

    @Override
    public final Object compute() {
        TripDatabase database = TripDatabase.getInstance(holder.context);
        // The null argument and false flag are the same for every item, and f_2.p's result is
        // passed straight to CursorRecord.fromCursor.
        return CursorRecord.fromCursor(f_2.p(title, startTime, endTime, null, location, false, database));
    }
}
