package app.dates;

import java.time.OffsetDateTime;

/**
 * The overlap of two date ranges: {@code dates} holds its first and last moment, or is empty when
 * the ranges do not meet.
 */
public final class DateRangeHelper {
    public final Object dates;

    private DateRangeHelper(OffsetDateTime[] dates) {
        this.dates = dates;
    }

    public static DateRangeHelper overlap(OffsetDateTime start1, OffsetDateTime end1, OffsetDateTime start2,
                                          OffsetDateTime end2) {
        OffsetDateTime start = start1.isAfter(start2) ? start1 : start2;
        OffsetDateTime end = end1.isBefore(end2) ? end1 : end2;
        return new DateRangeHelper(start.isAfter(end) ? new OffsetDateTime[0] : new OffsetDateTime[]{start, end});
    }
}
