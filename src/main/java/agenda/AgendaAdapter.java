/*
 * Adapts the agenda rows for a sticky-header list: a row counts as a header when its view type is
 * 0, which AgendaFragment gives to its hidden day-separator items, and headers are drawn with the
 * same separator layout as in-list separators. Each header takes its id and key from the item at
 * that position, and the list is laid out as a single column.
 */
package agenda;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.decor.StickyHeaderAdapter;
import app.list2.ItemAdapter;
import app.support.TripHelper;
import app.ui.separator.SeparatorViewHolder;
import com.globus.avalon.guides.R;
import items.ActivityItem;

public final class AgendaAdapter extends ItemAdapter implements StickyHeaderAdapter {
    public AgendaAdapter(AgendaFragment dataHost, SelectionListener eventSource) {
        super(dataHost, eventSource);
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(final ViewGroup container) {
        final SelectionListener eventSource = (SelectionListener) extra;
        return new SeparatorViewHolder(TripHelper.inflateViewInGroup(container, R.layout.add_item_to_travel_header_holder));
    }

    @Override
    public final void bindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SeparatorViewHolder holder2 = (SeparatorViewHolder) holder;
        // The header label shows the item's name, which for a separator is its formatted day.
        final ActivityItem item1 = (ActivityItem) getItem(position);
        holder2.item = item1;
        holder2.label.setText(item1.name);
    }

    @Override
    public final int getSpanCount() { return 1; }

    @Override
    public final long getHeaderId(final int itemPosition) {
        // getHeaderId and getHeaderKey return the same value, the id() of the item at that
        // position.
        return ((ActivityItem) getItem(itemPosition)).id();
    }

    @Override
    public final long getHeaderKey(final int itemPosition) {
        return ((ActivityItem) getItem(itemPosition)).id();
    }

    @Override
    public final boolean isHeader(final int position) {
        // 0 matches the view type AgendaFragment.getItemViewTypeForData gives hidden items.
        return getItemViewType(position) == 0;
    }

    @Override
    public final int getSpanIndex(final int itemPosition) { return itemPosition; }

    @Override
    public final int getHeaderPosition(final int headerPosition) { return headerPosition; }

    @Override
    public final boolean isEmpty() { return getItemCount() < 1; }

    @Override
    public final boolean isStickyEnabled() { return true; }
}
