/*
 * Binds a place item to one airport list row: title, category, city area, image, compass and
 * background marker. The constructor looks up each child view once and starts the compass
 * invisible. bind then sets every view's text and visibility from the item, so a recycled row
 * keeps nothing from its previous item. bind also copies the item's coordinates onto the holder
 * and clears the distance text.
 */
package app.airport;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.osm.views.overlay.CompassView;
import com.velbevik.view.component.PositionImageView;

import accessibility.AccessibilityActionArgs;
import app.cursor.PlaceItem;
import app.image.ImageViewController;
import app.poilist.PicturePoiViewHolder;
import app.util3.AppUtils;
import app.widget.ImageLoader;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import ui.viewholder.BaseViewHolder;

public final class AirportRowHolder extends BaseViewHolder {
    /**
     * These hold the coordinates of the last bound item, copied in bind. Until the first bind they
     * keep Java's default of 0.0.
     */
    public double latitude;
    public double longitude;
    public final View backgroundView;
    public final TextView cityArea;
    public final TextView distance;
    public final TextView title;
    public final TextView address;
    public final PicturePoiViewHolder imageHolder;
    public final CompassView compassView;

    public AirportRowHolder(String listKey, View view, Consumer2 consumer2) {
        super(view, consumer2);
        // Tagging the root view with this holder lets code that only has the row view reach its
        // holder.
        view.setTag(this);
        this.backgroundView = view.findViewById(R.id.fakeBkgView);
        this.cityArea = (TextView) view.findViewById(R.id.cityAreaTV);
        this.distance = (TextView) view.findViewById(R.id.poiDistanceTV);
        this.title = (TextView) view.findViewById(R.id.poiTitleTV);
        TextView textView = (TextView) view.findViewById(R.id.poiAddressTV);
        this.address = textView;
        // The image holder wraps the same row view. Its fallback key is this list's key, and bind
        // reads it when choosing the image symbol.
        this.imageHolder = new PicturePoiViewHolder(false, false, 1, view);
        this.imageHolder.fallbackKey = listKey;
        CompassView compassView = (CompassView) view.findViewById(R.id.compassCV);
        this.compassView = compassView;
        // 4 is View.INVISIBLE, so the compass keeps its space in the layout but stays hidden until
        // bind receives a rating.
        compassView.setVisibility(4);
    }

    @Override // ui.viewholder.BaseViewHolder
    public final void bind(DiffItem diffItem) {
        PlaceItem placeItem = (PlaceItem) diffItem;
        // Every item bound here must be a PlaceItem; any other DiffItem throws ClassCastException.
        this.item = placeItem;
        this.distance.setVisibility(0);
        CompassView compassView = this.compassView;
        String picture = placeItem.picture;
        int pictureId = placeItem.pictureId;
        String symbol = placeItem.symbol;
        // The image view's symbol comes from the item's symbol together with the list key
        // fallback, and is set before the picture and pictureId go to ImageLoader.
        PicturePoiViewHolder picturePoiViewHolder = this.imageHolder;
        picturePoiViewHolder.active = false;
        ImageViewController imageViewController = (ImageViewController) picturePoiViewHolder.target;
        ((PositionImageView) imageViewController.imageView).symbol = AppUtils.nonNullOr(symbol, (String) picturePoiViewHolder.fallbackKey);
        ImageLoader.loadImageWithPlaceholder(picture, pictureId, null, imageViewController.imageView);
        this.title.setText(placeItem.name);
        String category = placeItem.category;
        // The category text goes into the address view, together with a visibility flag that is
        // false when the category is blank.
        AccessibilityActionArgs.setTextVisible(category, !AppUtils.isBlank(category), this.address);
        String cityAreaText = placeItem.cityArea;
        TextView textView2 = this.cityArea;
        // The null check lets a row layout without cityAreaTV still bind. 8 is View.GONE, so a
        // blank city area frees its space, while 0 makes the view visible again on a reused row.
        if (textView2 != null) {
            if (AppUtils.isBlank(cityAreaText)) {
                textView2.setVisibility(8);
            } else {
                textView2.setVisibility(0);
                textView2.setText(cityAreaText);
            }
        }
        this.latitude = placeItem.latitude;
        this.longitude = placeItem.longitude;
        // The distance is cleared on every bind, so a recycled row never shows the previous item's
        // distance.
        this.distance.setText("");
        Float rating = placeItem.rating;
        // A null rating hides the compass; a rating shows it again, so a reused row gets it back.
        if (rating == null) {
            compassView.setVisibility(4);
        } else {
            compassView.setVisibility(0);
            compassView.setNorthOrientation(rating);
        }
        // The background resource is replaced on every bind. Under View.setBackgroundResource, a
        // markerRes of 0 removes the background.
        this.backgroundView.setBackgroundResource(placeItem.markerRes);
    }
}
