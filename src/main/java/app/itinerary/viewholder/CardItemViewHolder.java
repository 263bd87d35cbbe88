/*
 * Binds a TripTag into a card row: a card background, a circular icon showing the room type on a
 * colour taken from the score, a title from the reservation code, and a toggle. The two candidate
 * colours are resolved once in the constructor, and each bind uses hasBenefits to pick one of
 * them.
 */
package app.itinerary.viewholder;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.guide.task.TipItemConsumer;
import app.tags.TripTag;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.CircleIconTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import v1.ColorUtils;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public final class CardItemViewHolder extends BaseViewHolder {

    public final BorderItemCardView cardView;
    public final CircleIconTextView iconView;
    public final TextView titleView;
    public final ToggleButton checkBox;

    public final int selectedColor;
    public final int unselectedColor;

    public CardItemViewHolder(View itemView, TipItemConsumer consumer) {
        super(itemView, consumer);
        cardView = (BorderItemCardView) itemView.findViewById(R.id.parentCV);
        iconView = (CircleIconTextView) itemView.findViewById(R.id.iconITV);
        titleView = (TextView) itemView.findViewById(R.id.itemBtn1);
        checkBox = (ToggleButton) itemView.findViewById(R.id.checkVisitIV);
        // Both colours are resolved once per holder from the item view's context, so rebinding a
        // recycled holder does no resource lookups.
        selectedColor = ColorUtils.getColor(itemView.getContext(), R.color.card_view_background_color);
        unselectedColor = ColorUtils.getColor(itemView.getContext(), R.color.ultraLightGreyColor);
    }

    @Override
    public final void bindItem(DiffItem item) {
        TripTag tag = (TripTag) item;
        this.item = tag;
        // A tag with hasBenefits gets the ultra-light grey; any other tag gets the normal card
        // background colour.
        int color = tag.hasBenefits ? unselectedColor : selectedColor;
        cardView.setCardBackgroundColor(color);
        iconView.setText(tag.roomType);
        // score is passed straight to setBackgroundColor, so it is used as a packed colour int,
        // not as a number to display.
        iconView.setBackgroundColor(tag.score);
        titleView.setText(tag.reservationCode);
        // Checked means the tag is not hidden (hasBenefits, which also greys the card).
        checkBox.setChecked(!tag.hasBenefits);
    }
}
