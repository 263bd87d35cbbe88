/*
 * Binds either a TripTag card or a ContentDiffItem toggle row, with viewType fixed by the
 * constructor: 0 for the TipItemConsumer one and 1 for the Consumer2 one. The two constructors
 * fill the same three view fields from different ids and widget types, and bindItem casts them
 * back according to viewType. The card branch matches CardItemViewHolder without the toggle. The
 * row branch shows a name, a symbol and a check mark, all driven by the item's selected2 flag.
 */
package app.itinerary.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.diff.ContentDiffItem;
import app.tags.TripTag;
import app.util3.AppUtils;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.CircleIconTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import v1.ColorUtils;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;
import app.guide.task.TipItemConsumer;

public final class ToggleItemViewHolder extends BaseViewHolder {

    public final View container;
    public final TextView titleView;
    public final TextView iconView;

    public final int unselectedColor;
    public final int selectedColor;
    public final int viewType;


    public ToggleItemViewHolder(View itemView, TipItemConsumer consumer) {
        super(itemView, consumer);
        viewType = 0;
        container = (BorderItemCardView) itemView.findViewById(R.id.parentCV);
        iconView = (CircleIconTextView) itemView.findViewById(R.id.iconITV);
        titleView = (TextView) itemView.findViewById(R.id.itemBtn1);
        selectedColor = ColorUtils.getColor(itemView.getContext(), R.color.card_view_background_color);
        unselectedColor = ColorUtils.getColor(itemView.getContext(), R.color.ultraLightGreyColor);
    }

    public ToggleItemViewHolder(View itemView, Consumer2 consumer) {
        super(itemView, consumer);
        viewType = 1;
        // In this layout, titleView is the iconITV view and iconView is itemBtn1, the reverse of
        // the card constructor, and container is the toggle rather than a card.
        titleView = (TextView) itemView.findViewById(R.id.iconITV);
        iconView = (TextView) itemView.findViewById(R.id.itemBtn1);
        container = (ToggleButton) itemView.findViewById(R.id.checkVisitIV);
        Context ctx = itemView.getContext();
        selectedColor = ColorUtils.getColor(ctx, R.color.darkGreyColor);
        unselectedColor = ColorUtils.getColor(ctx, R.color.ultraLightGreyColor);
    }

    @Override
    public final void bindItem(DiffItem item) {
        switch (viewType) {

            // This case is written first but is chosen for every viewType other than 0; the break
            // keeps it from falling into case 0.
            default:
                ContentDiffItem t1 = (ContentDiffItem) item;
                ToggleButton checkBox1 = (ToggleButton) container;
                this.item = t1;
                // A blank name hides the title with INVISIBLE, so it keeps its space; the old text
                // and colour remain but cannot be seen.
                if (AppUtils.isBlank(t1.name)) {
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(t1.name);
                    titleView.setBackgroundColor(Color.TRANSPARENT);
                    // A selected entry shows its name in the item's own colour; an unselected one
                    // falls back to the light grey.
                    titleView.setTextColor(t1.selected2 ? t1.color : unselectedColor);
                }
                iconView.setText(t1.symbol);
                // The symbol is always set, and its colour follows selected2: dark grey when
                // selected, light grey otherwise.
                iconView.setTextColor(t1.selected2 ? selectedColor : unselectedColor);
                checkBox1.setChecked(t1.selected2);
                // The check mark is visible only for a selected entry.
                checkBox1.setVisibility(t1.selected2 ? View.VISIBLE : View.INVISIBLE);
                break;

            case 0:
                TripTag t = (TripTag) item;
                // Only the card constructor puts a CircleIconTextView in iconView, which is why
                // this cast holds for viewType 0.
                CircleIconTextView iconView0 = (CircleIconTextView) this.iconView;
                this.item = t;
                ((BorderItemCardView) container).setCardBackgroundColor(t.hasBenefits ? unselectedColor : selectedColor);
                iconView0.setText(t.roomType);
                // score is applied as a colour int, as in CardItemViewHolder.
                iconView0.setBackgroundColor(t.score);
                titleView.setText(t.reservationCode);
                break;
        }
    }

}
