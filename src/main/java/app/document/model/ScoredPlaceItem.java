/*
 * A selectable place with text fields. A list adapter diffs it by id, and it is written to a
 * Parcel in a fixed field order; reading back is done by the shared ParcelableCreator behind
 * CREATOR. equals ignores the id and letter case and treats null text as "". hashCode uses
 * case-insensitive hashes of the same texts.
 */
package app.document.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableCreator;

import app.util3.AppUtils;

import java.util.Objects;

import ui.listadapter.DiffItem;

public class ScoredPlaceItem implements Parcelable, DiffItem {
   public int id;
   public String balloonInfo;
   public String title;
   public String description;
   public String district;
   public boolean isSelected = false;

   /**
    * Reading is delegated to a ParcelableCreator, so its read order must match writeToParcel.
    */
   public static final Creator<ScoredPlaceItem> CREATOR = (Creator) new ParcelableCreator(23);

   public ScoredPlaceItem(int id) {
      this.id = id;
   }

   @Override
   public final int id() {
      return id;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The order is title, balloonInfo, description, district, the selected flag as 1 or 0, then
      // id. Only title can be written as null; the others become "", so a null field comes back as
      // "" after a round trip.
      dest.writeString(title);
      dest.writeString(AppUtils.nonNullOr(balloonInfo, ""));
      dest.writeString(AppUtils.nonNullOr(description, ""));
      dest.writeString(AppUtils.nonNullOr(district, ""));
      dest.writeInt(isSelected ? 1 : 0);
      dest.writeInt(id);
   }

   @Override
   public boolean areContentsTheSame(Object o) {
      if (getClass() == o.getClass()) {
         ScoredPlaceItem that = (ScoredPlaceItem) o;
         // Unlike equals, this check is case-sensitive, tells null from "", and includes the id.
         return isSelected == that.isSelected &&
               id == that.id &&
               Objects.equals(title, that.title) &&
               Objects.equals(balloonInfo, that.balloonInfo) &&
               Objects.equals(description, that.description) &&
               Objects.equals(district, that.district);
      } else {
         return false;
      }
   }

   @Override
   public boolean equals(Object o) {
      if (o != null && this.getClass() == o.getClass()) {
         ScoredPlaceItem that = (ScoredPlaceItem) o;
         // "Paris" equals "PARIS", and null equals "". The id is not compared, so two places with
         // different ids and the same text are equal.
         return (isSelected == that.isSelected) &&
               AppUtils.nonNullOr(title, "").equalsIgnoreCase(AppUtils.nonNullOr(that.title, "")) &&
               AppUtils.nonNullOr(balloonInfo, "").equalsIgnoreCase(AppUtils.nonNullOr(that.balloonInfo, "")) &&
               AppUtils.nonNullOr(description, "").equalsIgnoreCase(AppUtils.nonNullOr(that.description, "")) &&
               AppUtils.nonNullOr(district, "").equalsIgnoreCase(AppUtils.nonNullOr(that.district, ""));
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Hashes the same fields equals compares, each text passed through hashIgnoreCase, plus the
      // selected flag.
      return Objects.hash(AppUtils.hashIgnoreCase(title), AppUtils.hashIgnoreCase(balloonInfo),
            AppUtils.hashIgnoreCase(description), AppUtils.hashIgnoreCase(district), isSelected);
   }

   /**
    * Leaves id at 0 and every text field null.
    */
   public ScoredPlaceItem() {
   }
}
