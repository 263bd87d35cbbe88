/*
 * Base holder for card-style guide rows. It finds the card view and reads the separator margin
 * once. bindRow restyles the card from the row's state so that consecutive rows look like one
 * grouped card. Subclasses call super.bindRow first and then fill their own views.
 */
package app.guides.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.GraphNode;

import com.globus.avalon.guides.R;

public abstract class GuideCardHolder extends RecyclerView.ViewHolder
{
    public final View cardView;

    /**
     * Pixel size of the gap shown above top and standalone cards.
     */
    public final int separatorMargin;

    public void bindRow(@NonNull final GraphNode row)
    {
        // Layouts without a parentCardView skip card styling entirely.
        if (null == cardView)
        {
            return;
        }

        // Position of the card in its group: 1 top, 3 middle, 2 bottom, anything else standalone
        final int cardMode = row.state;
        // The card's parent must supply margin layout params, which are changed in place.
        final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        switch (cardMode)
        {
        case 1:
            p.topMargin = separatorMargin;
            cardView.setBackgroundResource(R.drawable._bkg_card_fake_top_rounded_only);
            break;
        case 3:
            // Middle and bottom cards get a zero top margin so they sit flush under the card
            // above. Only top and standalone cards get the separator gap.
            p.topMargin = 0;
            cardView.setBackgroundColor(ContextCompat.getColor(
                cardView.getContext(),
                R.color.card_view_background_color));
            break;
        case 2:
            p.topMargin = 0;
            cardView.setBackgroundResource(R.drawable._bkg_card_fake_bottom_rounded_only);
            break;
        default:
            p.topMargin = separatorMargin;
            cardView.setBackgroundResource(R.drawable._bkg_card_fake_rounded);
            break;
        }
    }

    public GuideCardHolder(@NonNull final View itemView)
    {
        super(itemView);
        cardView = itemView.findViewById(R.id.parentCardView);
        final Context context = itemView.getContext();
        final Resources res = context.getResources();
        // getDimension returns pixels as a float, and the int cast drops the fraction.
        separatorMargin = (int) res.getDimension(R.dimen.fake_separator_margin);
    }
}
