package eventdata;

import android.database.Cursor;
import android.location.Location;

import com.bumptech.glide.e_2;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import app.database.TripDatabase;
import app.voyage.VoyageDao;

/** The event list of the POI pager. */
public final class EventQueries {
    private EventQueries() {
    }

    /**
     * The events of the subject sorted by {@code sort}; "trip_dates" keeps the events open during
     * the main trip (its dates as UTC), earliest first.
     */
    public static Cursor queryEvents(int subjectId, Location position, String sort, String search, TripDatabase db,
                                     boolean withBasicInformations) {
        LocalDateTime[] dates = VoyageDao.loadMainTripDatesOrNull(db);
        OffsetDateTime start = dates == null || dates[0] == null ? null : dates[0].atOffset(ZoneOffset.UTC);
        OffsetDateTime end = dates == null || dates[1] == null ? null : dates[1].atOffset(ZoneOffset.UTC);
        return e_2.m(subjectId, false, false, sort, start, end, search, withBasicInformations, position, db);
    }
}
