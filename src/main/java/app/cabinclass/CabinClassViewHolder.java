/*
 * Binds a CabinClassItem to a list row, putting its label into a text view and showing a toggle
 * only for the selected item.
 */
package app.cabinclass;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.globus.avalon.guides.R;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import v1.ColorUtils;

import ui.viewholder.BaseViewHolder;

public final class CabinClassViewHolder extends BaseViewHolder {
    public final ToggleButton checkToggle;
    public final TextView nameView;

    public CabinClassViewHolder(View itemView, Consumer2 eventListener) {
        super(itemView, eventListener);
        TextView itemTxt = (TextView) itemView.findViewById(R.id.itemBtn1);
        this.nameView = itemTxt;
        // The colour does not depend on the item, so it is set once here rather than on every
        // bind.
        itemTxt.setTextColor(ColorUtils.getColor(itemView.getContext(), R.color.darkGreyColor));
        this.checkToggle = (ToggleButton) itemView.findViewById(R.id.checkItemToggle);
    }

    @Override // viewholder.BaseViewHolder
    public void bind(DiffItem diffItem) {
        bindItem((CabinClassItem) diffItem);
    }

    public void bindItem(CabinClassItem item) {
        // Stored in the base holder's item field, which the casts below read back as a
        // CabinClassItem.
        this.item = item;
        this.nameView.setText(item.label);
        this.checkToggle.setChecked(((CabinClassItem) this.item).selected);
        // INVISIBLE rather than GONE keeps the toggle's space, so labels stay aligned between
        // selected and unselected rows.
        this.checkToggle.setVisibility(((CabinClassItem) this.item).selected ? View.VISIBLE : View.INVISIBLE);
    }
}
