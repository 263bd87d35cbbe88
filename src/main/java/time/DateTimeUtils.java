package time;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/** Conversions between stored epoch seconds and date-times. */
public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    public static long toEpochSeconds(OffsetDateTime dateTime) {
        return dateTime == null ? -1L : dateTime.toEpochSecond();
    }

    /** The epoch seconds as a date-time at the offset (UTC when null); null for values below 1. */
    public static OffsetDateTime toOffsetDateTime2(long epochSeconds, ZoneOffset offset) {
        if (epochSeconds < 1) {
            return null;
        }
        return Instant.ofEpochSecond(epochSeconds).atOffset(offset == null ? ZoneOffset.UTC : offset);
    }

    /** The time from start to end (negative when end is earlier). */
    public static java.time.Duration durationOf(java.time.temporal.Temporal start, java.time.temporal.Temporal end) {
        return java.time.Duration.between(start, end);
    }

    /** Epoch seconds read as a wall-clock time (the app stores local times as UTC epoch seconds). */
    public static java.time.LocalDateTime epochToLocalDateTime(long epochSeconds) {
        return java.time.LocalDateTime.ofEpochSecond(epochSeconds, 0, ZoneOffset.UTC);
    }

    /** The same moment cut to midnight of its day, keeping the offset. */
    public static OffsetDateTime truncateToDay(OffsetDateTime dateTime) {
        return dateTime.truncatedTo(java.time.temporal.ChronoUnit.DAYS);
    }

    /** True when both denote the same instant, whatever their offsets. */
    public static boolean isSameInstant(OffsetDateTime a, OffsetDateTime b) {
        return a.isEqual(b);
    }

    /** Whole days from start to end (negative when end is earlier). */
    public static long daysBetween(OffsetDateTime start, OffsetDateTime end) {
        return java.time.temporal.ChronoUnit.DAYS.between(start, end);
    }

    /** The later of the two moments. */
    public static OffsetDateTime maxOffset(OffsetDateTime a, OffsetDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    /** The date range text of app.dispatch3.AppUtils.formatDateRange, same arguments in the same order. */
    public static String formatDateRange(OffsetDateTime start, OffsetDateTime end, boolean showFromDate, boolean showToDate,
                                         String fromLabel, String toLabel, java.time.format.DateTimeFormatter firstFormat,
                                         java.time.format.DateTimeFormatter secondFormat, boolean isInvalidField, boolean isMultiLine) {
        return app.dispatch3.AppUtils.formatDateRange(start, end, showFromDate, showToDate, fromLabel, toLabel, firstFormat,
                secondFormat, isInvalidField, isMultiLine);
    }
}
