package dates;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;

/**
 * Date helpers for the trip data. Stored dates are UTC epoch seconds (-1 when unset); server
 * dates are ISO-8601 text, with or without an offset (without one they are UTC).
 */
public final class DateUtils {
    private DateUtils() {
    }

    public static long currentEpochSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Epoch seconds of the date-time, -1 for null. */
    public static long toTimestamp(OffsetDateTime dateTime) {
        return dateTime == null ? -1L : dateTime.toEpochSecond();
    }

    public static long toEpochSeconds(OffsetDateTime dateTime) {
        return toTimestamp(dateTime);
    }

    /** Epoch seconds of a UTC local date-time, -1 for null. */
    public static long toEpochSeconds(LocalDateTime dateTime) {
        return dateTime == null ? -1L : dateTime.toEpochSecond(ZoneOffset.UTC);
    }

    public static OffsetDateTime today() {
        return todayUtc();
    }

    /** Today at midnight, UTC. */
    public static OffsetDateTime todayUtc() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay().atOffset(ZoneOffset.UTC);
    }

    /** Epoch seconds of today's start (UTC). */
    public static long todayEpochSeconds() {
        return todayUtc().toEpochSecond();
    }

    /** The same value, for comparing with stored dates in SQL. */
    public static long currentDateValue() {
        return todayEpochSeconds();
    }

    /** The date-time at the start of its day, keeping its offset; null for null. */
    public static OffsetDateTime truncateToDay(OffsetDateTime dateTime) {
        return dateTime == null ? null : dateTime.truncatedTo(ChronoUnit.DAYS);
    }

    /** From a to b (negative when b is earlier). */
    public static Duration between(OffsetDateTime a, OffsetDateTime b) {
        return Duration.between(a, b);
    }

    public static Duration durationBetween(OffsetDateTime a, OffsetDateTime b) {
        return Duration.between(a, b);
    }

    public static Duration durationOf(OffsetDateTime a, OffsetDateTime b) {
        return Duration.between(a, b);
    }

    /** From now until the date-time (negative when it has passed). */
    public static Duration durationUntilNow(OffsetDateTime dateTime) {
        return Duration.between(OffsetDateTime.now(dateTime.getOffset()), dateTime);
    }

    /** Whole calendar days from a's day to b's day. */
    public static long daysBetweenOffset(OffsetDateTime a, OffsetDateTime b) {
        return ChronoUnit.DAYS.between(a.toLocalDate(), b.withOffsetSameInstant(a.getOffset()).toLocalDate());
    }

    public static boolean isSameInstant(OffsetDateTime a, OffsetDateTime b) {
        return a != null && b != null && a.isEqual(b);
    }

    /** The later of the two; the other one when one is null. */
    public static OffsetDateTime latest(OffsetDateTime a, OffsetDateTime b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return b.isAfter(a) ? b : a;
    }

    public static LocalDateTime maxDateTime(LocalDateTime a, LocalDateTime b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return b.isAfter(a) ? b : a;
    }

    /** The same day at the given time of day. */
    public static OffsetDateTime withTimeOfDay(OffsetDateTime dateTime, LocalTime time) {
        return time == null ? dateTime : dateTime.with(time);
    }

    private static TemporalAccessor parseIso(String text) {
        return DateTimeFormatter.ISO_DATE_TIME.parseBest(text.trim(), OffsetDateTime::from, LocalDateTime::from);
    }

    /** An ISO date-time, with or without offset (then UTC). */
    public static OffsetDateTime parse(String text) {
        TemporalAccessor parsed = parseIso(text);
        return parsed instanceof OffsetDateTime ? (OffsetDateTime) parsed : ((LocalDateTime) parsed).atOffset(ZoneOffset.UTC);
    }

    public static long parseInstantEpochSeconds(String text) {
        return parse(text).toEpochSecond();
    }

    /** The local date-time written in the text, its offset dropped. */
    public static LocalDateTime parseLocalDateTime(String text) {
        TemporalAccessor parsed = parseIso(text);
        return parsed instanceof OffsetDateTime ? ((OffsetDateTime) parsed).toLocalDateTime() : (LocalDateTime) parsed;
    }

    /** The instant of the date in the device's time zone; null gives null. */
    public static java.time.ZonedDateTime toZonedDateTime(java.util.Date date) {
        return date == null ? null : java.time.ZonedDateTime.ofInstant(date.toInstant(), java.time.ZoneId.systemDefault());
    }

    /** True when the date falls on the day before today in the device's time zone. */
    public static boolean isYesterday(java.util.Date date) {
        return date != null && toZonedDateTime(date).toLocalDate().equals(java.time.LocalDate.now().minusDays(1));
    }
}
