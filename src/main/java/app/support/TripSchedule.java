/*
 * Mutable holder for a trip's schedule: counts, per-stop times, start and end as date-times and
 * dates, and the length in days.
 */
package app.support;

import java.time.LocalDate;
import java.time.LocalDateTime;

public final class TripSchedule {

    public int version;
    public int stopCount;
    public int tripCount;
    public LocalDateTime[] stopTimes;

    public LocalDateTime startDateTime;
    public LocalDateTime endDateTime;
    public LocalDate startDate;
    public LocalDate endDate;
    public int durationDays;

}
