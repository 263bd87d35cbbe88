package time;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/** Current-time helpers for stored timestamps (UTC epoch seconds). */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static long currentEpochSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Now, UTC. */
    public static OffsetDateTime currentTimestamp() {
        return OffsetDateTime.now(ZoneOffset.UTC);
    }

    /** From a to b (negative when b is earlier). */
    public static Duration durationBetween(OffsetDateTime a, OffsetDateTime b) {
        return Duration.between(a, b);
    }

    /** The time from now until the given moment (negative when it has passed). */
    public static Duration durationUntil(OffsetDateTime dateTime) {
        return Duration.between(OffsetDateTime.now(), dateTime);
    }
}
