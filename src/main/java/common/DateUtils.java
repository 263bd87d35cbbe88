package common;

import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/**
 * Conversions between stored epoch values and date-times.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Stored dates are epoch seconds; 0 and negative values (-1 marks "unset") give null.
     */
    public static OffsetDateTime fromEpoch(long epochSeconds) {
        return epochSeconds > 0L ? fromEpochSeconds(epochSeconds, null) : null;
    }

    /**
     * A null zone means the device's zone.
     */
    public static OffsetDateTime fromEpochSeconds(long epochSeconds, ZoneId zone) {
        return OffsetDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), zone != null ? zone : ZoneId.systemDefault());
    }

    /**
     * The start of the day of the given date-time, in its own offset.
     */
    public static OffsetDateTime normalize(OffsetDateTime dateTime) {
        return dateTime != null ? dateTime.truncatedTo(ChronoUnit.DAYS) : null;
    }

    /**
     * A missing end gives a zero duration.
     */
    public static Duration durationBetween(OffsetDateTime start, OffsetDateTime end) {
        return (start == null || end == null) ? Duration.ZERO : Duration.between(start, end);
    }
}
