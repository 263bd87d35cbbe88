/*
 * Holds the views of one point-of-interest card and wires its two interactions when constructed.
 * The favorite button gets an ActionHandler as its waiting task, and the whole item view gets a
 * ClickDispatcher; both receive this holder and the GuideBrowserFragment. Two colors are resolved
 * once from the item view's context and kept as final ints. The mutable fields are not set here
 * and start at Java defaults: false, 0 or null.
 */
package ui.poi;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.actions.ClickDispatcher;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.WaitingButton;

import v1.ColorUtils;

import app.poi2.PriceFormatter;

import app.guide.ui.ActionHandler;

import app.guide2.GuideBrowserFragment;

import app.poilist.PicturePoiViewHolder;

/**
 * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
 */
public final class PoiViewHolder extends RecyclerView.ViewHolder  {

    public final View featuredImage;
    public final TextView titleView;
    public final TextView priceView;
    public final TextView favoriteView;
    public final BorderItemCardView cardView;
    public final RatingTextView ratingView;
    public final GuideBrowserFragment actions;
    public final PicturePoiViewHolder favoriteHelper;
    public final PriceFormatter host;
    /**
     * Not assigned in the constructor, so each starts at false, 0 or null until code outside this
     * class sets it.
     */
    public boolean isFavorite;
    public int ratingCount;
    public final int poiNameColor;
    public final int lightGreyColor;
    public int selectedPosition;
    public int pendingPosition;
    public String currency;

    public PoiViewHolder(View itemView, final GuideBrowserFragment actions, final PriceFormatter host) {
        super(itemView);

        this.actions = actions;
        this.host = host;
        this.cardView = itemView.findViewById(R.id.browserCV);
        this.featuredImage = itemView.findViewById(R.id.featuredIV);
        this.titleView = itemView.findViewById(R.id.poiTitleTV);
        this.ratingView = itemView.findViewById(R.id.poiRatingBarRB);
        this.priceView = itemView.findViewById(R.id.priceRangeIV);
        // The button is configured here but not kept in a field, so any later access must go
        // through the item view.
        WaitingButton waitingFavoriteBtn = itemView.findViewById(R.id.waitingFavoriteBtn);
        waitingFavoriteBtn.setWaitingTask(new ActionHandler(this, waitingFavoriteBtn, actions, 1));
        this.favoriteView = itemView.findViewById(R.id.favoriteIV);
        this.favoriteHelper = new PicturePoiViewHolder(true, true, 1, itemView);
        // Resolved once per holder from the item view's context instead of being looked up again
        // for each use.
        lightGreyColor = ColorUtils.getColor(itemView.getContext(), R.color.lightGreyColor);
        poiNameColor = ColorUtils.getColor(itemView.getContext(), R.color.poiNameColor);
        // A tap anywhere on the card goes to a ClickDispatcher built with code 9, this holder and
        // the actions fragment.
        itemView.setOnClickListener(new ClickDispatcher(this, actions, 9));
    }

}
