/*
 * A room choice shown in a list. It is built either from explicit values or from a
 * GuideSubjectItem. equals and hashCode cover score, position, hasBenefits, isCancellable,
 * roomType and reservationCode. areContentsTheSame also compares selected, so toggling selection
 * changes a row's contents but not its equality.
 */
package app.document.model;

import app.list2.ListItem;

import app.poi2.GuideSubjectItem;

import java.util.Objects;

public class RoomItem extends ListItem {

   public final String roomType;
   public final String reservationCode;
   public boolean hasBenefits ;
   public boolean selected;
   public boolean isCancellable;
   public final int position;
   public int score;

   /**
    * Direct construction leaves score and position at -1 and marks the room as not cancellable.
    */
   public RoomItem(int id, String roomType, String reservationCode, boolean activeBenefits) {
      super(id);
      this.roomType = roomType;
      this.reservationCode = reservationCode;
      this.hasBenefits = activeBenefits;
      this.score = -1;
      this.isCancellable = false;
      this.position = -1;
   }

   /**
    * Copies subjectId to id, symbol to roomType, name to reservationCode, rank to score and color
    * to position. The room is always cancellable.
    */
   public RoomItem(GuideSubjectItem item, boolean activeBenefits) {
      super(item.subjectId);
      this.roomType = item.symbol;
      this.reservationCode = item.name;
      this.hasBenefits = activeBenefits;
      this.score = item.rank;
      this.isCancellable = true;
      this.position = item.color;
   }

   @Override
   public boolean areContentsTheSame(Object o) {
      if (this.getClass() == o.getClass()) {
         RoomItem that = (RoomItem) o;
         return this.score == that.score &&
               this.position == that.position &&
               this.selected == that.selected &&
               this.hasBenefits == that.hasBenefits &&
               this.isCancellable == that.isCancellable &&
               Objects.equals(this.roomType, that.roomType) &&
               Objects.equals(this.reservationCode, that.reservationCode) &&
               equals(o);
      } else {
         return false;
      }
   }

   @Override
   public boolean equals(Object o) {
      if (o != null && this.getClass() == o.getClass()) {
         RoomItem that = (RoomItem) o;
         return (this.score == that.score) &&
               (this.position == that.position) &&
               (this.hasBenefits == that.hasBenefits) &&
               (that.isCancellable == isCancellable) &&
               Objects.equals(this.roomType, that.roomType) &&
               Objects.equals(this.reservationCode, that.reservationCode);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Hashes the same six fields equals compares; selected is left out, so flipping it keeps the
      // hash.
      return Objects.hash(roomType, reservationCode, score, position, hasBenefits, isCancellable);
   }
}
