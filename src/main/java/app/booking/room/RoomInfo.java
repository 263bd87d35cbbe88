/*
 * Holds one room's display strings, all read from a JSON object once in the constructor, and
 * serves as a list item. Its identity is the room id alone. Its content comparison covers the
 * flag, the id, the derived strings other than comment, and the JSON object itself.
 */
package app.booking.room;

import android.content.Context;

import app.traveller.TravellerItem;
import app.util3.AppUtils;

import java.util.Objects;

import org.json.JSONObject;

import ui.listadapter.DiffItem;

public final class RoomInfo implements DiffItem {
    public final int roomId;
    public final boolean flag;
    public final JSONObject json;
    public final String roomName, roomType, reservationCode, benefits, cancellationConditions;
    public final String comment;

    public RoomInfo(int roomId, boolean flag, boolean showTypeOfRoom, boolean showReservationCode,
                    JSONObject json, Context myContext) {
        this.roomId = roomId;
        this.flag = flag;
        this.json = json;
        roomName = TravellerItem.buildFullName(flag, json, myContext);
        // roomType and reservationCode can each take three forms: null when their show flag is
        // off, empty when json is null, and otherwise the field's string, with nonNullOr turning a
        // null into empty.
        roomType = !showTypeOfRoom ? null : json == null ? "" : AppUtils.nonNullOr(json.optString("type_of_room"),
                "");
        reservationCode = !showReservationCode ? null : json == null ? "" : AppUtils.nonNullOr(json.optString("reservation_code"), "");
        // Unlike the two fields above, benefits, cancellation conditions and comment have no show
        // flag. They fall back to empty only when json is null.
        benefits = json == null ? "" : AppUtils.nonNullOr(json.optString("benefits"), "");
        cancellationConditions = json == null ? "" : AppUtils.nonNullOr(json.optString("cancellation_conditions"),
                "");
        comment = json == null ? "" : AppUtils.nonNullOr(json.optString("comment"), "");
    }

    @Override
    public int id() {
        return roomId;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        // Only another RoomInfo can match. The comment string is not among the compared values.
        if (RoomInfo.class == other.getClass()) {
            RoomInfo otherRoomTraveller = (RoomInfo) other;

            return flag == otherRoomTraveller.flag &&
                    roomId == otherRoomTraveller.roomId &&
                    Objects.equals(benefits, otherRoomTraveller.benefits) &&
                    Objects.equals(cancellationConditions, otherRoomTraveller.cancellationConditions) &&
                    Objects.equals(roomType, otherRoomTraveller.roomType) &&
                    Objects.equals(reservationCode, otherRoomTraveller.reservationCode) &&
                    Objects.equals(roomName, otherRoomTraveller.roomName) &&
                    Objects.equals(json, otherRoomTraveller.json)
                    ;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash both use only roomId, so two items with the same id are equal even
        // when their text differs. Text changes are detected by areContentsTheSame.
        if (obj == null || RoomInfo.class != obj.getClass()) {
            return false;
        }
        RoomInfo other = (RoomInfo) obj;
        return roomId == other.roomId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(roomId);
    }
}
