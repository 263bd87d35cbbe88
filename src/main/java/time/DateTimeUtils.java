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
}
