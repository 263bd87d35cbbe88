/*
 * Fills one list row in one of two layouts fixed at construction: the two-argument constructor
 * finds a symbol view and a name view, and the four-argument one finds a label and a ToggleButton.
 * Both keep their views in primaryView and secondaryView, so bind reuses those fields with
 * different casts. The item passed in must match the layout's type.
 */
package app.adapter2;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.globus.avalon.guides.R;

import app.util3.FontCache;

import app.poi2.GuideSubjectItem;

import welvolin.WelvoLinItem;

import v1.ColorUtils;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

/**
 * viewType selects the bind branch: 0 for GuideSubjectItem rows, 1 for WelvoLinItem rows with
 * a selection toggle.
 */
public final class ItemViewHolder extends BaseViewHolder {

    public final TextView primaryView;
    public final TextView secondaryView;
    /**
     * Dark grey text color in viewType 0; in viewType 1 it holds the selectedOrderId that bind
     * compares with each row's order text resource id.
     */
    public final int textColor;
    public final int viewType;

    public ItemViewHolder(final View v, final Consumer2 onItemClick) {
        super(v, onItemClick);
        this.viewType = 0;
        this.textColor = ColorUtils.getColor(v.getContext(), R.color.darkGreyColor);
        this.primaryView = (TextView) v.findViewById(R.id.iconITV);
        this.secondaryView = (TextView) v.findViewById(R.id.itemBtn1);
    }

    /**
     * The i flag only sets the iconITV font; that view is not kept, so bind never touches it in
     * this layout.
     */
    public ItemViewHolder(int i, final int selectedOrderId, final View v, final Consumer2 onItemClick) {
        super(v, onItemClick);
        this.viewType = 1;
        this.textColor = selectedOrderId;
        this.primaryView = (TextView) v.findViewById(R.id.itemBtn1);
        this.primaryView.setTextColor(ColorUtils.getColor(v.getContext(), R.color.darkGreyColor));
        if (i == 1) {
            ((TextView) v.findViewById(R.id.iconITV)).setTypeface(FontCache.getExpensesFont(v.getContext()));
        }
        // Stored in a TextView field; bind casts it back to ToggleButton, which works only for
        // holders built by this constructor.
        this.secondaryView = (ToggleButton) v.findViewById(R.id.checkItemToggle);
    }

    @Override
    public final void bind(DiffItem diffItem) {
        int viewType = this.viewType;
        final TextView primaryView;
        ToggleButton secondaryView;
        int selectedOrderId;
        switch (viewType) {
            // Any non-zero viewType lands here, and the cast throws ClassCastException unless the
            // item is a WelvoLinItem.
            default:
                final WelvoLinItem orderItem = (WelvoLinItem) diffItem;
                secondaryView = (ToggleButton) this.secondaryView;
                this.item = orderItem;
                selectedOrderId = orderItem.order.textResId;
                this.primaryView.setText(selectedOrderId);
                selectedOrderId = orderItem.order.textResId;
                // Example: with selectedOrderId equal to one order's textResId, only that row
                // shows a checked, visible toggle. Every other row gets an unchecked toggle set to
                // INVISIBLE (4), which still keeps its space.
                final boolean selected = this.textColor == selectedOrderId;
                secondaryView.setChecked(selected);
                secondaryView.setVisibility(selected ? 0 : 4);
                return;
            case 0:
                final GuideSubjectItem subjectItem = (GuideSubjectItem) diffItem;
                this.item = subjectItem;
                final String symbol = subjectItem.symbol;
                primaryView = this.primaryView;
                primaryView.setText(symbol);
                // Color 0 is fully transparent; rank is then applied directly as the symbol's text
                // color int.
                primaryView.setBackgroundColor(0);
                primaryView.setTextColor(subjectItem.rank);
                final String name = subjectItem.name;
                final TextView nameView = this.secondaryView;
                nameView.setText(name);
                nameView.setTextColor(this.textColor);
        }
    }
}
