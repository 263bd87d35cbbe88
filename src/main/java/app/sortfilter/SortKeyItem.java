/*
 * Row model for the sort-key dialogs, carrying the key name, an optional date range and a flag on
 * top of the RoomItem id, name and selection.
 */
package app.sortfilter;

import java.time.OffsetDateTime;
import java.util.Objects;

import app.dispatch3.AppUtils;
import app.document.model.RoomItem;

public final class SortKeyItem extends RoomItem {

  public final String subject;
  public final OffsetDateTime startDate;
  public final OffsetDateTime endDate;
  public final boolean nearMyAccommodation;

  public SortKeyItem(final int id, String subject, String name, OffsetDateTime startDate,
          OffsetDateTime endDate, boolean ascend, boolean isSelected) {
    // RoomItem gets an empty string as its second argument, and the ascend argument is kept in
    // nearMyAccommodation.
    super(id, "", name, isSelected);
    this.startDate = startDate;
    this.endDate = endDate;
    this.subject = subject;
    this.nearMyAccommodation = ascend;
  }

  @Override
  public boolean areContentsTheSame(Object obj) {
    // The class check comes first, so an item of another type compares unequal before any cast is
    // attempted.
    return getClass() == obj.getClass() && super.areContentsTheSame(obj)
      && nearMyAccommodation == ((SortKeyItem) obj).nearMyAccommodation
      && AppUtils.isSameInstant(startDate, ((SortKeyItem) obj).startDate)
      && AppUtils.isSameInstant(endDate, ((SortKeyItem) obj).endDate)
      && subject.equals(((SortKeyItem) obj).subject);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), startDate, endDate, subject,
            nearMyAccommodation);
  }

}
