package app.guide.trip;

import java.time.OffsetDateTime;

/**
 * Base of the rows that describe a service of a booked item (TimeSlot).
 */
public abstract class TripItem {
    public final int itemType;
    public final int dayNumber;
    public final int sourceId;
    public final int rowId;
    public final OffsetDateTime startDate;
    public final OffsetDateTime endDate;
    /** The destination (ZDAYDESTINATION) of the item's day. */
    public int category;
    /** Day number of the item in the trip (ZDAYNUMBER). */
    public int sortKey;

    public TripItem(int itemType, int dayNumber, int sourceId, int rowId, OffsetDateTime startDate,
            OffsetDateTime endDate) {
        this.itemType = itemType;
        this.dayNumber = dayNumber;
        this.sourceId = sourceId;
        this.rowId = rowId;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
