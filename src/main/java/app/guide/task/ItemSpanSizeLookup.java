/*
 * Sets how many grid spans each tip filter item takes: with fullSpan set every item takes 2;
 * otherwise the TripTag at that position in the adapter's current list takes 2 when deletable and
 * 1 when not.
 */
package app.guide.task;

import androidx.recyclerview.widget.GridLayoutManager;

import app.tags.TripTag;

import java.util.ArrayList;
import java.util.List;

public final class ItemSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  public final TipFilterDialog owner;
  public final boolean fullSpan;
  public ItemSpanSizeLookup(TipFilterDialog owner, boolean fullSpan) {
    this.owner = owner;
    this.fullSpan = fullSpan;
  }
  @Override
  public final int getSpanSize(int position) {
    TripTag meta0;
    if (this.fullSpan) {
      return 2;
    }
    List list = this.owner.adapter == null ? null : this.owner.adapter.differ.getCurrentList();
    if (list == null) {
      list = new ArrayList();
    }
    meta0 = (TripTag)list.get(position);
    boolean deletable = meta0.isDeletable();
    return deletable ? 2 : 1;
  }
}
