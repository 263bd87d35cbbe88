/*
 * Holds the views of a point-of-interest row and attaches ClickDispatcher kind 0 to the whole item
 * view, so a click reads this holder's extraId and extraFlag and opens the dialog for the
 * callback's coupon list fragment.
 */
package priritia;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.items.BorderItemCardView;

import guide.coupon.MultiCallback;

import app.poilist.PicturePoiViewHolder;

public final class PoiViewHolder extends RecyclerView.ViewHolder {
    public final BorderItemCardView card;
    /**
     * Mutable and filled in by binding code. The click reads them when it happens, so they must be
     * set before the row can be tapped.
     */
    public int extraFlag;
    public int extraId;
    public final View featuredView;
    public final PicturePoiViewHolder badge;
    public final TextView titleView;

    public PoiViewHolder(MultiCallback callback, View itemView) {
        super(itemView);
        // Passing this before the view lookups is fine because the listener reads the fields only
        // on a later click.
        itemView.setOnClickListener(new ClickDispatcher(this, callback, 0));
        this.card = (BorderItemCardView) itemView.findViewById(R.id.browserCV);
        this.featuredView = itemView.findViewById(R.id.featuredIV);
        this.titleView = (TextView) itemView.findViewById(R.id.poiTitleTV);
        this.badge = new PicturePoiViewHolder(false, true, 1, itemView);
    }
}
