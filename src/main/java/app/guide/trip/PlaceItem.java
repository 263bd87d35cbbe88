package app.guide.trip;

import org.json.JSONException;
import org.json.JSONObject;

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
    /** Name of the item's place from its data ("name"), "" without one. */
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
        String name = "";
        try {
            if (content != null && !content.isEmpty()) {
                name = new JSONObject(content).optString("name", "");
            }
        } catch (JSONException ignored) {
        }
        this.placeLabel = name;
    }
}
