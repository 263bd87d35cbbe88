package app.viewmodel.model;

import app.model2.Place2;
import ui.listadapter.DiffItem;
import com.velbevik.dao.model.container.travel.TripRole;

/**
 * One row of the voyage lists (VoyageListLoader, TripSearchLoader), bound by TripItemViewHolder.
 * listType is 1 for the first current trip, 2 for the other current trips and 3 for archived or
 * searched trips.
 */
public final class TripItem implements DiffItem {
    public final int tripId;
    public final int listType;
    public final TripRole trip;
    public String name;
    public String identifier;
    public String bookingStatus;
    public int creatorId;
    /** The trip's date range label. */
    public String dates;
    /** "In n days" before the start, else empty. */
    public String subtitle;
    public Object groupInfo;
    public String travelers;
    public String details;
    /** The row picture; null shows none. */
    public Place2 place;
    public int textColor;

    public TripItem(int tripId, int listType, TripRole trip) {
        this.tripId = tripId;
        this.listType = listType;
        this.trip = trip;
    }

    @Override
    public int id() {
        return tripId;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof TripItem)) {
            return false;
        }
        TripItem that = (TripItem) other;
        return tripId == that.tripId && listType == that.listType && textColor == that.textColor
                && java.util.Objects.equals(name, that.name) && java.util.Objects.equals(dates, that.dates)
                && java.util.Objects.equals(subtitle, that.subtitle) && java.util.Objects.equals(bookingStatus, that.bookingStatus)
                && java.util.Objects.equals(place, that.place);
    }
}
