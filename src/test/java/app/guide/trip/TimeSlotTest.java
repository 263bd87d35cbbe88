package app.guide.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import org.junit.Test;

/** How a segment's local start/end date and time become the slot times of the trip dashboard. */
public class TimeSlotTest {

    @Test
    public void dateAndTimeBecomeAUtcInstantAndAMissingTimeIsMidnight() {
        LocalDate day = LocalDate.of(2024, 3, 31);
        assertEquals(OffsetDateTime.of(2024, 3, 31, 14, 5, 0, 0, ZoneOffset.UTC), TimeSlot.toOffsetDateTime(day, LocalTime.of(14, 5)));
        assertEquals(OffsetDateTime.of(2024, 3, 31, 0, 0, 0, 0, ZoneOffset.UTC), TimeSlot.toOffsetDateTime(day, null));
        assertNull(TimeSlot.toOffsetDateTime(null, LocalTime.NOON));
    }
}
