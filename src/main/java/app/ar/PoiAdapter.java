/*
 * Each row is built in code as a padded, full-width, dark-grey TextView, with no layout inflated.
 * createViewHolder gets its click consumer through the extra argument, and onBindViewHolder fills
 * the row with the item at its position.
 */
package app.ar;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import display.DisplayUtils;
import item.IdentifiedItem;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;
import ui.viewholder.BaseViewHolder;

/**
 * The POIs of the trip the user can still review (item.IdentifiedItem rows, shown by name); a tap
 * hands the row's item to the listener.
 */
public final class PoiAdapter extends BaseListAdapter {
    public final int kind;

    public PoiAdapter(Consumer2 listener, int kind) {
        super(listener);
        this.kind = kind;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, Object extra) {
        TextView row = new TextView(parent.getContext());
        // 16 dp are scaled with the parent's display metrics, and the cast truncates any fraction,
        // so the same padding goes on all four sides.
        int padding = (int) DisplayUtils.dpToPx(16, parent.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setTextColor(v1.ColorUtils.getColor(parent.getContext(), R.color.darkGreyColor));
        // The extra argument must be a Consumer2 or the cast throws; the holder keeps it to hand
        // the tapped row's item on.
        return new BaseViewHolder(row, (Consumer2) extra);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null item still goes to bindItem but shows an empty text, so a recycled row never
        // keeps a previous POI's name.
        IdentifiedItem item = (IdentifiedItem) getItem(position);
        ((BaseViewHolder) holder).bindItem(item);
        ((TextView) holder.itemView).setText(item == null ? "" : item.identifier);
    }
}
