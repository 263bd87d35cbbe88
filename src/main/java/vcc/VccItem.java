/*
 * List item for one VCC entry: label, id, validity window and code, with content and hash
 * comparisons for diffing list items.
 */
package vcc;

import app.list2.ListItem;

import java.time.OffsetDateTime;
import java.util.Objects;

import datetime.DateTimeUtils;

public final class VccItem extends ListItem {

  public String label;
  public String vccId;
  public OffsetDateTime validFrom;
  public OffsetDateTime validUntil;
  public String code;

  public VccItem(int layoutId) {
    super(layoutId);
  }
  
  @Override
  public final boolean areContentsTheSame(Object other) {
    // Contents match only when the classes match and equals holds. Validity times are compared as
    // instants, so the same moment written with different offsets counts as equal.
    if (this.getClass() != other.getClass() || !this.equals(other)) {
      return false;
    }
    VccItem item = (VccItem) other;
    return DateTimeUtils.isSameInstant(this.validFrom, item.validFrom) &&
        DateTimeUtils.isSameInstant(this.validUntil, item.validUntil) &&
        Objects.equals(this.label, item.label) &&
        Objects.equals(this.vccId, item.vccId) &&
        Objects.equals(this.code, item.code);
  }

  @Override
  public final int hashCode() {
    // The hash combines the parent's hash with every field compared in areContentsTheSame.
    return Objects.hash(super.hashCode(), this.label, this.vccId, this.validFrom, this.validUntil, this.code);
  }
}
