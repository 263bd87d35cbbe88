package datetime;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;

/**
 * Conversions between the database's epoch-second columns, server date/time strings and java.time
 * values, used by the trip segments and the cruise departure countdown.
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /** Epoch seconds of a database column; a missing value (-1 or 0) gives null. */
    public static OffsetDateTime convertTimestampToOffsetDateTime(long epochSeconds) {
        return epochSeconds <= 0 ? null : epochSecondsToOffsetUtc(epochSeconds);
    }

    public static OffsetDateTime epochSecondsToOffsetUtc(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atOffset(ZoneOffset.UTC);
    }

    /** ISO-8601 date-time with offset; null when blank or unparseable. */
    public static OffsetDateTime parseOffsetDateTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return OffsetDateTime.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** As parseOffsetDateTime; a date-time without offset ("2026-12-19T12:00:00", ISO_LOCAL_DATE_TIME) is taken as UTC. */
    public static OffsetDateTime parseDateTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return dates.DateUtils.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    public static long toEpochSeconds(OffsetDateTime dateTime) {
        return dateTime == null ? -1 : dateTime.toEpochSecond();
    }

    /** "HH:mm" or "HH:mm:ss"; null when blank or not a time. */
    public static LocalTime parseLocalTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return LocalTime.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    public static LocalTime parseTime(String text) {
        return parseLocalTime(text);
    }

    /** The date at the given time of day (midnight without one), in UTC. */
    public static OffsetDateTime combineDateTime(LocalDate date, LocalTime time) {
        return date.atTime(time != null ? time : LocalTime.MIDNIGHT).atOffset(ZoneOffset.UTC);
    }

    public static OffsetDateTime withTimeOfDay(OffsetDateTime dateTime, LocalTime time) {
        return dateTime.with(time);
    }

    /** Last moment of the given day. */
    public static LocalDateTime endOfDayUtc(LocalDateTime dateTime) {
        return dateTime.toLocalDate().atTime(LocalTime.MAX);
    }

    public static Duration durationOf(Temporal start, Temporal end) {
        return Duration.between(start, end);
    }

    /** Calendar days from start to end, each read in its own offset. */
    public static long daysBetweenOffset(OffsetDateTime start, OffsetDateTime end) {
        return ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate());
    }

    /** Both null, or both the same instant whatever their offsets. */
    public static boolean isSameInstant(OffsetDateTime a, OffsetDateTime b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.isEqual(b);
    }
}
