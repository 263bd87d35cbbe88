/*
 * List adapter for the visit order screen, showing two kinds of row: headers (items with isCreated
 * set) through SeparatorViewHolder, and visits through PoiViewHolder. It also implements the
 * sticky header contract, grouping rows by each item's position field; PeriodListLoader sets that
 * field to the period type on header rows. createViewHolder receives a FragmentHolder, which is
 * handed to every visit row holder.
 */
package visitorder;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import app.decor.StickyHeaderAdapter;

import app.journal.holders.PoiViewHolder;
import app.journal.holders.SeparatorViewHolder;

import app.poi2.PointOfInterest2;

import app.support.TripHelper;

import guide.ui.FragmentHolder;

import trip.visit.VisitItem;

import ui.listadapter.BaseListAdapter;

public final class VisitOrderAdapter extends BaseListAdapter implements StickyHeaderAdapter {
    @Override // app.decor.StickyHeaderAdapter
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup) {
        // The sticky header uses the same layout as the header rows inside the list.
        return new SeparatorViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.visit_order_header_row));
    }

    @Override // app.decor.StickyHeaderAdapter
    public int getSpanCount() {
        return 1;
    }

    @Override // app.decor.StickyHeaderAdapter
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SeparatorViewHolder) holder).bind((VisitItem) getItem(position));
    }

    @Override // app.decor.StickyHeaderAdapter
    public long getHeaderId(int position) {
        // Rows sharing a position value form one sticky group; -1 is returned when there is no
        // item at that index.
        PointOfInterest2 pointOfInterest2 = (VisitItem) getItem(position);
        if (pointOfInterest2 == null) {
            return -1L;
        }
        return pointOfInterest2.position;
    }

    @Override // app.decor.StickyHeaderAdapter
    public int getHeaderPosition(int position) {
        // Each row's header position is simply its own index.
        return position;
    }

    @Override // app.decor.StickyHeaderAdapter
    public long getHeaderKey(int position) {
        PointOfInterest2 pointOfInterest2 = (VisitItem) getItem(position);
        if (pointOfInterest2 == null) {
            return -1L;
        }
        return pointOfInterest2.position;
    }

    @Override // app.decor.StickyHeaderAdapter
    public int getSpanIndex(int position) {
        return position;
    }

    @Override // app.decor.StickyHeaderAdapter
    public boolean isEmpty() {
        // Emptiness is read from the differ's current list, the list submitList replaces.
        return this.differ.getCurrentList().isEmpty();
    }

    @Override // app.decor.StickyHeaderAdapter
    public boolean isHeader(int position) {
        // Only view type 0 counts as a header, so an index with no item (type -1) is not one.
        return getItemViewType(position) == 0;
    }

    @Override // app.decor.StickyHeaderAdapter
    public boolean isStickyEnabled() {
        return true;
    }

    @Override // ui.listadapter.BaseListAdapter
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int viewType, Object obj) {
        FragmentHolder fragmentHolder = (FragmentHolder) obj;
        // View type 0 gets a separator; any other type, including -1, gets a visit row with the
        // FragmentHolder.
        return viewType == 0 ? new SeparatorViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.visit_order_header_row)) : new PoiViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.visit_order_row), fragmentHolder);
    }

    @Override // ui.listadapter.BaseListAdapter
    public int getItemViewType(int position) {
        PointOfInterest2 pointOfInterest2 = (VisitItem) getItem(position);
        if (pointOfInterest2 == null) {
            return -1;
        }
        // For example, a header built by PeriodListLoader has isCreated set and returns 0, and an
        // ordinary visit returns 1.
        return pointOfInterest2.isCreated ? 0 : 1;
    }

    @Override // ui.listadapter.BaseListAdapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VisitItem visitItem = (VisitItem) getItem(position);
        int itemViewType = getItemViewType(position);
        // Type -1, meaning no item, binds nothing.
        if (itemViewType == 1) {
            ((PoiViewHolder) holder).bind(visitItem);
        } else if (itemViewType == 0) {
            ((SeparatorViewHolder) holder).bind((VisitItem) getItem(position));
        }
    }

    public VisitOrderAdapter(Object obj) {
        super(obj);
    }
}
