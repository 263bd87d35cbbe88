package app.guide.trip;

import android.content.Context;
import android.database.Cursor;

import java.time.OffsetDateTime;

/**
 * Day-based row of the trip dashboard: a destination day, a cruise day or an excursion.
 */
public abstract class TripSegment extends BaseTripItem {
    public final int dayDestination;
    public final int dayNumber;
    /** Travel type of the trip (ZVOYAGE_ZTRAVELTYPE), -1 when unknown. */
    public int travelType = -1;
    /** Voyage of the row (ZVOYAGE_ZIDMTRIP), -1 when unknown. */
    public int voyageId = -1;
    /** The safety score of the row's destination, as its icon code and its name; null when it has none. */
    public String segmentCode;
    public String segmentName;
    /** The row is the trip's main destination, named after the destination rather than the guide. */
    public final boolean isMainTrip;
    public final boolean useDestinationName;
    public int periodType;

    /** A destination row read from its cursor. */
    public TripSegment(int rowId, int tripItemId, int dayDestination, int dayNumber, boolean locked,
            OffsetDateTime startDate, OffsetDateTime endDate, boolean isMainTrip, Cursor cursor) {
        super(rowId, tripItemId, -1, 0, locked, startDate, endDate);
        this.dayDestination = dayDestination;
        this.dayNumber = dayNumber;
        this.category = dayDestination;
        this.sortKey = dayNumber;
        this.isMainTrip = isMainTrip;
        this.useDestinationName = isMainTrip;
        int column = cursor.getColumnIndex("ZVOYAGE_ZTRAVELTYPE");
        if (column != -1 && !cursor.isNull(column)) {
            this.travelType = cursor.getInt(column);
        }
        int voyage = cursor.getColumnIndex("ZVOYAGE_ZIDMTRIP");
        if (voyage != -1 && !cursor.isNull(voyage)) {
            this.voyageId = cursor.getInt(voyage);
        }
    }

    /** An excursion of a destination day. */
    public TripSegment(int tripItemId, int rowId, int index, int travelType, boolean locked,
            OffsetDateTime startDate, OffsetDateTime endDate, TripDay day) {
        super(rowId, tripItemId, index, 0, locked, startDate, endDate);
        this.dayDestination = day.dayDestination;
        this.dayNumber = day.dayNumber;
        this.category = dayDestination;
        this.sortKey = dayNumber;
        this.travelType = travelType;
        this.voyageId = day.voyageId;
        this.isMainTrip = false;
        this.useDestinationName = false;
    }

    /** A cruise port of call, without a destination row. */
    public TripSegment(int index, int flags, OffsetDateTime startDate, OffsetDateTime endDate, int dayNumber,
            boolean locked) {
        super(-1, -1, index, flags, locked, startDate, endDate);
        this.dayDestination = -1;
        this.dayNumber = dayNumber;
        this.isMainTrip = false;
        this.useDestinationName = false;
    }

    /** An unlocked row can be opened. */
    public final boolean isAccessible() {
        return !locked;
    }

    public final String buildCaption(Context context) {
        return formatDateRange(context);
    }
}
