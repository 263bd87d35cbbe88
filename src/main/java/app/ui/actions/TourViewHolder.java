/*
 * Binds one tour card: it sizes the card to a fraction of the screen width, loads the picture,
 * sets the title, and shows the formatted price only for items with a price category. Taps go to
 * ClickDispatcher type 0, which reads the item and selected flag on this holder, so bind must have
 * run before a click is handled.
 */
package app.ui.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.poi2.PriceFormatter;
import app.dispatch6.MultiDispatchCallback;

import guide.callbacks.GeofenceDialogHelper;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.image.ImageViewController;

import app.widget.ImageLoader;

import ui.listadapter.DiffItem;

import app.model2.Place2;

import app.trip.model.VisitCursorItem;

import util.AppUtils;
import app.util3.DeviceDisplayInfo;

import ui.viewholder.BaseViewHolder;

/** Card for a tour: picture, title and, when the tour has a price category, its price. */
public final class TourViewHolder extends BaseViewHolder {
    /**
     * Read by ClickDispatcher case 0 and passed on to GuideShowTask; nothing in this class sets
     * it.
     */
    public boolean selected;
    public final TextView titleView;
    public final ImageViewController photoLoader;
    public final TextView priceView;
    public final PriceFormatter priceFormatter;

    public TourViewHolder(PriceFormatter environment, View view, GeofenceDialogHelper helper) {
        super(view);
        DeviceDisplayInfo displayInfo = DeviceDisplayInfo.getInstance(view.getContext());
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        float widthPixels = displayInfo.widthPixels;
        // Card width is the tourPercentWidth fraction times the screen width, truncated to int:
        // 0.8 on a 1080-pixel screen gives 864.
        layoutParams.width = (int) (AppUtils
                .getFloatResource(R.dimen.tourPercentWidth, view.getContext()) * widthPixels);
        titleView = (TextView) view.findViewById(R.id.titleNameTV);
        photoLoader = new ImageViewController(
                AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, view.getContext()),
                0.3f, (ImageViewWithCallBack) view.findViewById(R.id.photoIV));
        priceView = (TextView) view.findViewById(R.id.priceRangeTV);
        priceFormatter = environment;
        // The image callback wraps this holder with code 2.
        photoLoader.setImageCallBack(new MultiDispatchCallback(this, 2));
        view.setOnClickListener(new ClickDispatcher(this, helper, 0));
    }

    @Override
    public final void bindItem(DiffItem item) {
        bind((VisitCursorItem) item);
    }

    public final void bind(VisitCursorItem item) {
        this.item = item;
        Place2 place = item.picture;
        ImageLoader.loadImageWithPlaceholder(place.name, place.index, null, photoLoader.imageView);

        titleView.setText(item.name);

        boolean hasPriceCategory = item.hasPriceCategory;
        double price = item.price;
        TextView priceTextView = priceView;
        // Layouts without priceRangeTV leave priceView null, and binding then stops after the
        // title.
        if (priceTextView == null) {
            return;
        }
        // Visibility 0 shows the formatted price and 8 hides it, so a recycled card never keeps a
        // previous tour's price.
        if (hasPriceCategory) {
            priceTextView.setVisibility(0);
            priceTextView.setText(priceFormatter.format(price));
            return;
        } else {
            priceTextView.setVisibility(8);
        }
    }
}
