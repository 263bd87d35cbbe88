/*
 * Checks the gate ItineraryEntry.isDepartedMoreThanTwoDaysAgo against a start/end pair of times.
 * The end date moves around today, and absent, one-element and null-ended arrays must all read as
 * not departed.
 */
package app.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.junit.Test;

/** The "trip ended more than two days ago" gate that stops the voyage prefetch. */
public class ItineraryEntryTest {

    @Test
    public void departedOnlyWhenTheEndDateIsMoreThanTwoDaysBeforeToday() {
        LocalDate today = LocalDate.now();
        // Three days back is the first date the gate accepts; two days back, though ended at
        // 23:59, still counts as recent.
        assertTrue(ended(today.minusDays(3)));
        assertFalse(ended(today.minusDays(2)));
        assertFalse(ended(today));
        assertFalse(ended(today.plusDays(5)));
    }

    @Test
    public void missingOrShortTimesAreNotDeparted() {
        ItineraryEntry entry = new ItineraryEntry();
        assertFalse(entry.isDepartedMoreThanTwoDaysAgo());
        entry.times = new LocalDateTime[] {LocalDateTime.now().minusDays(30)};
        assertFalse(entry.isDepartedMoreThanTwoDaysAgo());
        entry.times = new LocalDateTime[] {LocalDateTime.now().minusDays(30), null};
        assertFalse(entry.isDepartedMoreThanTwoDaysAgo());
    }

    private static boolean ended(LocalDate end) {
        ItineraryEntry entry = new ItineraryEntry();
        // The start sits ten days before the end, so only the end date changes between the cases.
        entry.times = new LocalDateTime[] {end.minusDays(10).atStartOfDay(), end.atTime(LocalTime.of(23, 59))};
        return entry.isDepartedMoreThanTwoDaysAgo();
    }
}
