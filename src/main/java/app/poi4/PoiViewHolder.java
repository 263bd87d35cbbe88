/*
 * Holds the views of one POI card in a RecyclerView list and wires its input. A tap on the whole
 * item goes to an ActionClickListener, and the favourite WaitingButton runs an ActionHandler, both
 * tied to the GuideBrowserFragment. The grey and title colours are resolved once, when the holder
 * is created. The non-final fields carry per-item state and have no value until something sets
 * them.
 */
package app.poi4;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.poi2.PriceFormatter;
import app.guide.ui.ActionHandler;
import app.guide2.GuideBrowserFragment;
import app.map.ui.ActionClickListener;
import app.poilist.PicturePoiViewHolder;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.WaitingButton;
import v1.ColorUtils;

public final class PoiViewHolder extends RecyclerView.ViewHolder {
    public final View featuredImage;
    public final BorderItemCardView cardView;
    public final TextView titleView;
    public final TextView priceRangeView;
    public final TextView favoriteView;
    public final PicturePoiViewHolder waitingState;
    public final RatingTextView ratingView;
    public final int greyColor;
    public final int titleColor;
    public final GuideBrowserFragment callback;
    /**
     * The PriceFormatter that the constructor receives as listEnvironment.
     */
    public final PriceFormatter listener;
    public boolean featured;
    public String priceText;
    public int rating;
    public int position;
    public boolean selected;
    public int count;

    public PoiViewHolder(View view, GuideBrowserFragment guideBrowserFragment, PriceFormatter listEnvironment) {
        super(view);
        this.listener = listEnvironment;
        this.callback = guideBrowserFragment;
        // The listener gets this holder and the fragment, so the click can be related to this
        // card's item.
        view.setOnClickListener(new ActionClickListener(this, guideBrowserFragment, 3));
        // Each cast throws ClassCastException if the layout uses a different view type, and a
        // missing id yields null.
        this.cardView = (BorderItemCardView) view.findViewById(R.id.browserCV);
        this.featuredImage = view.findViewById(R.id.featuredIV);
        this.titleView = (TextView) view.findViewById(R.id.poiTitleTV);
        this.ratingView = (RatingTextView) view.findViewById(R.id.poiRatingBarRB);
        this.priceRangeView = (TextView) view.findViewById(R.id.priceRangeIV);
        this.favoriteView = (TextView) view.findViewById(R.id.favoriteIV);
        // The button is not kept in a field; only its waiting task refers to it. If the id is
        // missing, setWaitingTask throws NullPointerException.
        WaitingButton waitingButton = (WaitingButton) view.findViewById(R.id.waitingFavoriteBtn);
        waitingButton.setWaitingTask(new ActionHandler(this, waitingButton, guideBrowserFragment, 10));
        // A PicturePoiViewHolder is built over the same item view, so it shares this card's views.
        this.waitingState = new PicturePoiViewHolder(true, true, 1, view);
        this.greyColor = ColorUtils.getColor(view.getContext(), R.color.lightGreyColor);
        this.titleColor = ColorUtils.getColor(view.getContext(), R.color.poiNameColor);
    }
}
