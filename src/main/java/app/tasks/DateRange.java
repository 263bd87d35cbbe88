package app.tasks;

import java.time.OffsetDateTime;

/**
 * Plain holder with public fields; nothing checks that startTime precedes endTime.
 */
public class DateRange {
    public OffsetDateTime startTime;
    public OffsetDateTime endTime;
    public OffsetDateTime createdTime;
    public OffsetDateTime updatedTime;
    /** The date picker's selected departure and arrival and its selectable bounds, as formatted texts. */
    public String start;
    public String end;
    public String minDate;
    public String maxDate;
}
