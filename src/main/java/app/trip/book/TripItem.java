/*
 * List row for a booking status or for the past-trips toggle. It adds a name and a past flag to
 * RoomItem.
 */
package app.trip.book;

import app.document.model.RoomItem;

import java.util.Objects;

public final class TripItem extends RoomItem {

    public final boolean past;
    public final String tripName;

    public TripItem (int id, String ref, boolean hasBenefits, String tripName, String symbol, boolean isPast) {
        super(id, symbol, ref, hasBenefits);
        this.tripName = tripName;
        this.past = isPast;
    }

    @Override
    public TripItem clone () {
        return new TripItem(id, reservationCode, hasBenefits, tripName, roomType, past);
    }

    @Override
    public boolean areContentsTheSame (Object obj) {
        if (TripItem.class == obj.getClass()) {
            TripItem that = (TripItem) obj;
            return past == that.past && Objects.equals(tripName, that.tripName) && super.areContentsTheSame(obj);
        }
        return false;
    }

    /**
     * Equality uses only the name and the past flag, so a row whose checked state changed still
     * equals its old copy. areContentsTheSame also defers to RoomItem's comparison.
     */
    @Override
    public boolean equals (Object obj) {
        if (obj != null && TripItem.class == obj.getClass()) {
            TripItem that = (TripItem) obj;
            return past == that.past && Objects.equals(tripName, that.tripName);
        }
        return false;
    }

    @Override
    public int hashCode () {
        return Objects.hash(tripName, past);
    }

    @Override
    public String toString () {
        return tripName;
    }
}
