/*
 * View holder that shows an ActivityItem's name in the separator TextView. bind records the item
 * and casts it, so any other DiffItem type throws ClassCastException.
 */
package app.ui.separator;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import items.ActivityItem;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public final class SeparatorViewHolder extends BaseViewHolder {
    public final TextView label;

    public SeparatorViewHolder(View itemView) {
        super(itemView);
        this.label = itemView.findViewById(R.id.separatorLL);
    }


    @Override
    public final void bind(DiffItem item) {
        final ActivityItem loc = (ActivityItem) item;
        this.item = loc;

        label.setText(loc.name);
    }

}
