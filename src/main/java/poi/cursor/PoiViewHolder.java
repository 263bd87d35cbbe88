/*
 * Shows one point-of-interest row. The constructor finds the text, rating and photo views, sizes
 * the photo controller from two dimension resources, gives it a callback tied to the photo holder,
 * and sends row clicks through a dispatcher with the owner holder. Each bind resets the photo
 * state, starts loading the item's picture, and fills the title, rating, category, city area,
 * distance and price from a PoiCursorItem.
 */
package poi.cursor;

import android.view.View;
import android.widget.TextView;

import app.parcel.ImageCallback;

import app.ui.actions.ClickDispatcher;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.PositionImageView;
import com.velbevik.view.component.RatingTextView;

import ui.viewholder.BaseViewHolder;

import app.image.ImageViewController;

import app.widget.ImageLoader;

import ui.listadapter.DiffItem;

import app.model2.Place2;

import photo.PhotoHolder;

import app.poi.search.OwnerHolder;

import util.AppUtils;

public final class PoiViewHolder extends BaseViewHolder {

    public final TextView cityAreaView;
    public final TextView distanceView;
    public final TextView titleView;
    public final RatingTextView ratingView;
    public final TextView addressView;
    public final PhotoHolder photoHolder;

    public PoiViewHolder(View view, OwnerHolder ownerHolder) {
        super(view);
        this.cityAreaView = (TextView) view.findViewById(R.id.cityAreaTV);
        this.distanceView = (TextView) view.findViewById(R.id.poiDistanceTV);
        // The distance view is forced visible once here. bind only sets its text, so an empty
        // distance appears as empty text rather than a hidden view.
        this.distanceView.setVisibility(View.VISIBLE);
        this.titleView = (TextView) view.findViewById(R.id.poiTitleTV);
        this.ratingView = (RatingTextView) view.findViewById(R.id.poiRatingBarRB);
        this.addressView = (TextView) view.findViewById(R.id.poiAddressTV);
        PhotoHolder holder = new PhotoHolder();
        // The photo's two size factors come from float dimension resources read through the view's
        // context.
        ImageViewController controller = new ImageViewController(AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, view.getContext()), AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, view.getContext()), (PositionImageView) view.findViewById(R.id.photoIV));
        holder.imageController = controller;
        // The callback is given the holder that owns this controller.
        controller.setImageCallBack(new ImageCallback(holder, 2));
        this.photoHolder = holder;
        // The whole row is clickable, and the dispatcher receives this holder and the owner
        // holder.
        view.setOnClickListener(new ClickDispatcher(this, ownerHolder, 29));
    }

    @Override
    public final void bind(DiffItem item) {
        // Items that are not PoiCursorItem fail this cast with ClassCastException.
        this.bindItem((PoiCursorItem) item);
    }

    public final void bindItem(PoiCursorItem item) {
        this.item = item;
        Place2 pp2 = item.picture;
        PhotoHolder ph = this.photoHolder;
        // The loaded flag is cleared before the new picture request is started.
        ph.loaded = false;
        PositionImageView piv = (PositionImageView) ((ImageViewController) ph.imageController).imageView;
        // A missing symbol tag becomes empty text on the image view.
        piv.symbol = AppUtils.nonNullOr(pp2.tag, "");
        ImageLoader.loadImageWithPlaceholder(pp2.name, pp2.index, null, piv);
        this.titleView.setText(item.name);
        this.ratingView.setRating(item.rating);
        this.addressView.setText(item.category);
        // Only the city area can be hidden; the other text views always get their text set.
        AppUtils.setTextOrHide(this.cityAreaView, item.cityArea);
        this.distanceView.setText(item.distanceText);
        // A price range of -1, which the item sets for "_mtrip" city rows, is passed on unchanged.
        this.ratingView.setPrice(item.priceRange);
    }
}
