package time;

import java.time.OffsetDateTime;

/** Calendar-day numbers, to tell whether two date-times fall on the same day. */
public final class DayIndex {
    private DayIndex() {
    }

    /** Days since 1970-01-01 of the date-time's own calendar date. */
    public static long toDayNumber(OffsetDateTime dateTime) {
        return dateTime.toLocalDate().toEpochDay();
    }
}
