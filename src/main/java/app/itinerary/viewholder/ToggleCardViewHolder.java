/*
 * Binds one of two toggle-style rows, chosen by which constructor ran. The TipItemConsumer
 * constructor sets viewType 0 for a card with a circular indicator and a fixed favourites label.
 * The Consumer2 constructor sets viewType 1 for a text row with a toggle button. primaryView and
 * indicatorView hold different widget types in each layout, and bindItem casts them back by
 * viewType, so a holder must be bound only to the item type that matches its constructor.
 */
package app.itinerary.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.guide.task.TipItemConsumer;
import app.sortfilter.SortKeyItem;
import app.tags.TripTag;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.CircleIconTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import v1.ColorUtils;
import ui.icon.AccessibilityActionArgs;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public final class ToggleCardViewHolder extends BaseViewHolder {

    public final View primaryView;
    public final TextView indicatorView;
    /**
     * The two colours are applied in opposite senses: type 0 uses activeColor when hasBenefits is
     * false, while type 1 uses it when hasBenefits is true.
     */
    public final int activeColor;
    public final int inactiveColor;
    public final int viewType;

    public ToggleCardViewHolder(View itemView, TipItemConsumer consumer) {
        super(itemView, consumer);
        viewType = 0;
        primaryView = (BorderItemCardView) itemView.findViewById(R.id.parentCV);
        indicatorView = (CircleIconTextView) itemView.findViewById(R.id.iconITV);
        // The title view is not kept: its text is set once here to the favourites label, and
        // bindItem never changes it.
        TextView btn1 = (TextView) itemView.findViewById(R.id.itemBtn1);

        activeColor = ColorUtils.getColor(itemView.getContext(), R.color.card_view_background_color);
        inactiveColor = ColorUtils.getColor(itemView.getContext(), R.color.ultraLightGreyColor);
        btn1.setText(R.string.Display_only_favorites);
    }

    public ToggleCardViewHolder(View itemView, Consumer2 consumer) {
        super(itemView, consumer);
        viewType = 1;
        primaryView = (TextView) itemView.findViewById(R.id.itemBtn1);
        indicatorView = (ToggleButton) itemView.findViewById(R.id.checkVisitIV);

        TextView btn1 = (TextView) primaryView;
        Context ctx = itemView.getContext();
        // The text starts in dark grey, the same value as activeColor, until bindItem colours it.
        btn1.setTextColor(ColorUtils.getColor(ctx, R.color.darkGreyColor));
        activeColor = ColorUtils.getColor(ctx, R.color.darkGreyColor);
        inactiveColor = ColorUtils.getColor(ctx, R.color.ultraLightGreyColor);
    }

    @Override
    public final void bindItem(DiffItem item) {
        switch (viewType) {

            case 0:
                TripTag t0 = (TripTag) item;
                this.item = t0;
                ((BorderItemCardView) primaryView).setCardBackgroundColor( t0.hasBenefits ? inactiveColor : activeColor);
                // The hasBenefits flag sets the indicator's checked state, and
                // AccessibilityActionArgs.applyCheckedState applies it.
                AccessibilityActionArgs.applyCheckedState(t0.hasBenefits, true, (CircleIconTextView) indicatorView);
                break;

            default:
                SortKeyItem vv = (SortKeyItem) item;
                this.item = vv;
                TextView btn1 = (TextView) primaryView;
                btn1.setText(vv.reservationCode);
                ToggleButton checkMark = (ToggleButton) indicatorView;
                checkMark.setChecked(vv.hasBenefits);
                btn1.setTextColor(vv.hasBenefits ? activeColor : inactiveColor);
                // An unchecked entry hides the mark with INVISIBLE rather than GONE, so the mark
                // keeps its space and the text does not shift between states.
                checkMark.setVisibility(vv.hasBenefits ? View.VISIBLE : View.INVISIBLE);
                break;
        }
    }


}
