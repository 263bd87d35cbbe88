package app.guide.trip;


import java.time.OffsetDateTime;

/**
 * Row of the trip dashboard for a booked item of a day (transport, train, visit, cruise leg): its
 * relation id and the item's JSON data.
 */
public abstract class PlaceItem extends BaseTripItem {
    public final int activityId;
    public final String content;
    public final int dayDestination;
    public final int dayNumber;
    /** The item's data (JSON text) that a tap on its card hands to the details screen (FensaRiaHandler). */
    public final String placeLabel;

    public PlaceItem(int rowId, int tripItemId, int activityId, String content, int dayDestination, int dayNumber,
            OffsetDateTime startDate, OffsetDateTime endDate) {
        this(rowId, tripItemId, activityId, content, dayDestination, dayNumber, startDate, endDate, false);
    }

    /** An item of a trip whose role may be locked. */
    public PlaceItem(int rowId, int tripItemId, int activityId, String content, int dayDestination, int dayNumber,
            OffsetDateTime startDate, OffsetDateTime endDate, boolean locked) {
        super(rowId, tripItemId, -1, 0, locked, startDate, endDate);
        this.activityId = activityId;
        this.content = content;
        this.dayDestination = dayDestination;
        this.dayNumber = dayNumber;
        this.category = dayDestination;
        this.sortKey = dayNumber;
        this.placeLabel = content;
    }
}
