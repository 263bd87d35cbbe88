package dates;

import java.time.OffsetDateTime;

/** A chosen date range; either end is null until picked. */
public final class DateRange {
    public OffsetDateTime start;
    public OffsetDateTime end;
}
