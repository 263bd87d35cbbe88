/*
 * Holds the views of one accommodation row in a recycler list and wires its click targets when the
 * row is created. The whole row and the map-route button each get a click object tied to this
 * holder, each with its own numeric code. The header logo image gets a callback tied to the holder
 * as well. The download indicator comes from the base class, and the accommodation and location
 * fields are left for binding code to fill.
 */
package app.flights.ui;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import app.guide.trip.AccommodationItem;
import app.image.ImageViewController;
import app.parcel.ImageCallback;
import app.fensaria.FensaRiaHandler;
import app.ui.action.ClickActionListener;
import app.ui.actions.ClickDispatcher;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

public final class AccommodationHolder extends BaseTravelHolder {
    public final View mapRouteButton;
    public final TextView dateView;
    public final TextView addressView;
    public final TextView nameView;
    public final ImageViewController headerImage;

    public AccommodationItem accommodation;
    public Location location;

    public AccommodationHolder(View view, FensaRiaHandler handler) {
        super(view, handler);

        View layout = view;
        int handler2 = 24;

        // The row-level listener is built from the holder and a code only; the map-route listener
        // below also takes the FensaRiaHandler.
        layout.setOnClickListener(new ClickActionListener(this, handler2));

        nameView = view.findViewById(R.id.nameTV);
        dateView = view.findViewById(R.id.dateTV);
        TextView subjectView = view.findViewById(R.id.iconSubject1ITV);
        // The subject icon text is set once here from the "accommodation" key, so binding never
        // needs to touch it.
        subjectView.setText(AppUtils.getIconText("accommodation"));
        addressView = view.findViewById(R.id.addressTV);

        mapRouteButton = view.findViewById(R.id.mapRouteBtn);
        View map = mapRouteButton;
        handler2 = 12;
        map.setOnClickListener(new ClickDispatcher(this, handler, handler2));

        // The header logo controller uses 0.15 for both of its size factors, and the view must be
        // an ImageViewWithCallBack or the cast throws.
        ImageViewController controller = new ImageViewController(0.15f, 0.15f, (ImageViewWithCallBack) view.findViewById(R.id.headerAccommodationLogoIV));
        headerImage = controller;
        controller.setImageCallBack(new ImageCallback(this, 24));
    }

    /**
     * Always false, so bindDownload never hides the indicator just because of this row type.
     */
    @Override
    public boolean isDetailsHidden() {
        return false;
    }
}
