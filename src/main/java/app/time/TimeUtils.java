package app.time;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;

/**
 * Clock and date arithmetic shared by the trip, sync and journal code. Database timestamps are
 * epoch seconds; download records keep milliseconds.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentEpochSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Epoch seconds, as stored in the ZCREATEDAT/ZUPDATEDAT columns. */
    public static long currentTimestamp() {
        return currentEpochSeconds();
    }

    public static long currentEpochMillis() {
        return System.currentTimeMillis();
    }

    /** Milliseconds since the epoch. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static OffsetDateTime todayUtc() {
        return OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS);
    }

    public static long toEpochSeconds(OffsetDateTime dateTime) {
        return dateTime.toEpochSecond();
    }

    /** Start of the date's day in the device zone. */
    public static LocalDateTime truncateToDay(OffsetDateTime dateTime) {
        return dateTime.atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime().truncatedTo(ChronoUnit.DAYS);
    }

    public static LocalDateTime truncateLocalToDay(LocalDateTime dateTime) {
        return dateTime.truncatedTo(ChronoUnit.DAYS);
    }

    public static Duration durationOf(Temporal start, Temporal end) {
        return Duration.between(start, end);
    }

    public static Duration durationBetween(Temporal start, Temporal end) {
        return Duration.between(start, end);
    }

    /** Time from now until the given moment; negative once it has passed. */
    public static Duration durationUntilNow(OffsetDateTime dateTime) {
        return Duration.between(Instant.now(), dateTime.toInstant());
    }

    /** Calendar days from start to end, each read in its own offset. */
    public static long daysBetweenOffset(OffsetDateTime start, OffsetDateTime end) {
        return ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate());
    }

    /**
     * 1-based index of today's day within [start, end]; 0 before the start, and the number of days
     * of the range plus one after its end.
     */
    public static int countDaysInRange(OffsetDateTime today, OffsetDateTime start, OffsetDateTime end) {
        if (today.toLocalDate().isBefore(start.toLocalDate())) {
            return 0;
        }
        if (today.toLocalDate().isAfter(end.toLocalDate())) {
            return (int) daysBetweenOffset(start, end) + 2;
        }
        return (int) daysBetweenOffset(start, today) + 1;
    }

    /** Hours between the departure's and the arrival's UTC offsets. */
    public static long jetLag(OffsetDateTime departure, OffsetDateTime arrival) {
        if (departure == null || arrival == null) {
            return 0;
        }
        return (arrival.getOffset().getTotalSeconds() - departure.getOffset().getTotalSeconds()) / 3600;
    }

    /** "HH:mm" or "HH:mm:ss"; null when blank or not a time. */
    public static LocalTime parseTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return LocalTime.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
