/*
 * Holds one reservation's details as a diffable list item and expands its user-info JSON into
 * RoomInfo rows. buildItems needs userInfoJson, roomName, checkIn and hasOtherUsers set first. It
 * reads a main-user object under "user_infos" and an array under "other_user_infos", computes two
 * flags shared by every row, and stores the rows in items. equals and hashCode use only the id,
 * while areContentsTheSame compares every field, including items and both dates. A diff therefore
 * sees a reservation with new rows as the same item with changed contents.
 */
package app.document.model;

import android.content.Context;

import app.booking.room.RoomInfo;

import app.util3.AppUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.listadapter.DiffItem;

public final class ReservationInfo implements DiffItem {
   public String roomType;
   public String reservationCode;
   public String guestName;
   public String checkIn;
   public String roomName;
   public String checkOut;
   public String phone;
   public String email;
   public String address;
   public String benefits;
   public String cancellationConditions;
   public String userInfoJson;
   public boolean hasOtherUsers;

   public ArrayList<RoomInfo> items;
   public final int id;
   public LocalDateTime endDate;
   public LocalDateTime startDate;

   public ReservationInfo(int id) {
      this.id = id;
   }

   /**
    * A main-user row is built only when "user_infos" exists and hasOtherUsers is false; rows for
    * other users follow in array order.
    */
   public void buildItems(Context context) {
      JSONObject userInfoJso = AppUtils.parseJsonObject(userInfoJson);
      final boolean hasUserTripDetails = userInfoJso.has("user_infos");
      final boolean hasMainUser = hasUserTripDetails && !hasOtherUsers;
      boolean missingRoomType = false;
      boolean missingReservationCode = false;
      if (hasMainUser) {
         // Each flag becomes true when a value is present: a non-blank roomName sets
         // missingRoomType and a non-blank checkIn sets missingReservationCode. Without a main
         // user, both start false.
         missingRoomType = !AppUtils.isBlank(roomName);
         missingReservationCode = !AppUtils.isBlank(checkIn);
      }
      JSONArray optJSONArrayForOtherInfo = userInfoJso.optJSONArray("other_user_infos");
      // Other users are scanned only while at least one flag is false, and the scan stops once
      // both are true. For example, if user 0 has a non-blank "type_of_room" and user 1 a
      // non-blank "reservation_code", the loop ends after index 1. A flag that is true stays true.
      if (!missingRoomType || !missingReservationCode){
         for (int i = 0;
              optJSONArrayForOtherInfo != null &&
                    i < optJSONArrayForOtherInfo.length() &&
                    (!missingRoomType || !missingReservationCode);
              i++) {
            JSONObject optJSONObjectOtherInfo = optJSONArrayForOtherInfo.optJSONObject(i);
            if (!missingRoomType)
               missingRoomType = !AppUtils.isBlank(optJSONObjectOtherInfo.optString("type_of_room"));
            if (!missingReservationCode)
               missingReservationCode = !AppUtils.isBlank(optJSONObjectOtherInfo.optString("reservation_code"));
         }
      }

      // Row ids are pre-incremented from 0: the main user gets 1 and other users 2, 3 and so on.
      // Without a main user, other users start at 1.
      int id = 0;
      ArrayList<RoomInfo> list = new ArrayList<>();
      if (hasMainUser) {
         JSONObject mainJSONObject = userInfoJso.optJSONObject("user_infos");
         try {
            // A missing "user_infos" object is replaced by an empty one. Non-blank reservation
            // fields then override the JSON values: roomName goes to "type_of_room" and checkIn to
            // "reservation_code".
            if (mainJSONObject == null) mainJSONObject = new JSONObject();
            if (!AppUtils.isBlank(roomName)) mainJSONObject.put("type_of_room", roomName);
            if (!AppUtils.isBlank(checkIn)) mainJSONObject.put("reservation_code", checkIn);
            if (!AppUtils.isBlank(benefits)) mainJSONObject.put("benefits", benefits);
            if (!AppUtils.isBlank(cancellationConditions)) mainJSONObject.put("cancellation_conditions", cancellationConditions);
         } catch (Exception ignored) {
         }
         // Every row receives the same two flags computed above.
         list.add(new RoomInfo(++id, true, missingRoomType, missingReservationCode, mainJSONObject, context));
      }
      for (int i = 0;
           optJSONArrayForOtherInfo != null &&
                 i < optJSONArrayForOtherInfo.length(); i++) {
         list.add(new RoomInfo(++id, false, missingRoomType, missingReservationCode, optJSONArrayForOtherInfo.optJSONObject(i), context));
      }
      // items is replaced by a new list on each call, so calling buildItems again does not
      // duplicate rows.
      items = list;
   }

   @Override
   public boolean areContentsTheSame(Object o) {
      if (ReservationInfo.class == o.getClass()) {
         ReservationInfo that = (ReservationInfo) o;
         return hasOtherUsers == that.hasOtherUsers &&
               id == that.id &&
               Objects.equals(roomType, that.roomType) &&
               Objects.equals(reservationCode, that.reservationCode) &&
               Objects.equals(guestName, that.guestName) &&
               Objects.equals(checkIn, that.checkIn) &&
               Objects.equals(roomName, that.roomName) &&
               Objects.equals(checkOut, that.checkOut) &&
               Objects.equals(phone, that.phone) &&
               Objects.equals(email, that.email) &&
               Objects.equals(address, that.address) &&
               Objects.equals(benefits, that.benefits) &&
               Objects.equals(cancellationConditions, that.cancellationConditions) &&
               Objects.equals(userInfoJson, that.userInfoJson) &&
               Objects.equals(items, that.items) &&
               (endDate == null ? that.endDate == null : (that.endDate == null ? false : endDate.isEqual(that.endDate))) &&
               (startDate == null ? that.startDate == null : (that.startDate == null ? false : startDate.isEqual(that.startDate)));
      } else {
         return false;
      }
   }

   @Override
   public boolean equals(Object o) {
      if (o == null) return false;
      if (this.getClass() == o.getClass()) {
         ReservationInfo that = (ReservationInfo) o;
         // Identity is the id alone, consistent with hashCode below.
         return (id == that.id);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return Integer.hashCode(id);
   }

   @Override
   public int id() {
      return id;
   }
}
