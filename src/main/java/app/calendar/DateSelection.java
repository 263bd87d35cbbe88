package app.calendar;

import java.time.OffsetDateTime;

/** The date range picked on the itinerary calendar; either end is null until chosen. */
public final class DateSelection {
    public OffsetDateTime start;
    public OffsetDateTime end;
}
