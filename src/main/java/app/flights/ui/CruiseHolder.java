/*
 * Holds the views of a cruise card and wires them when the row is created. Three
 * CruiseClickListener instances share this holder: mode 0 on the booking details area, 1 on the
 * show-map button and 2 on the excursions button. The photo, the logo and the departure-airport
 * image each get a callback bound to the holder. The map block and the airport photo start GONE,
 * and applyTheme recolours the card after binding.
 */
package app.flights.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.trip.CruiseItem;
import app.image.ImageViewController;
import app.dispatch6.DialogItineraryNameBinding;
import app.dispatch6.MultiDispatchCallback;
import app.parcel.ImageCallback;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;
import app.util3.DeviceDisplayInfo;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

public final class CruiseHolder extends RecyclerView.ViewHolder {

    public final ImageViewController airportPhoto;
    public final View contentLayout;
    public final TextView dateView;
    public final TextView cruiseNameView;
    public final TextView departureArrivalView;
    public final View depArrTimeLayout;
    public final View mapItemLayout;
    public final TextView excursionIconView;
    public final View excursionsButton;
    public final TextView bookYourHotelView;
    public final ImageViewWithCallBack cruiseLogo;
    public final ImageViewController photoImage;

    public CruiseItem cruise;
    /** The departure and arrival ports of the cruise. */
    public final TextView startView;
    public final TextView endView;
    /** The row of the two ports (the departure/arrival row). */
    public final View portsLayout;

    public CruiseHolder(View view, FensaRiaHandler handler) {
        super(view);

        // The map block is hidden from the start, so binding code must show it wherever a map
        // applies.
        mapItemLayout = view.findViewById(R.id.map_item_ll);
        mapItemLayout.setVisibility(View.GONE);

        depArrTimeLayout = view.findViewById(R.id.depArrTimeLL);
        // portsLayout and depArrTimeLayout point to the same view, so styling either one changes
        // both.
        portsLayout = depArrTimeLayout;
        contentLayout = view.findViewById(R.id.contentItemLL);

        cruiseNameView = view.findViewById(R.id.cruiseNameTV);
        departureArrivalView = view.findViewById(R.id.departureArrivalTV);
        startView = view.findViewById(R.id.departureCityTV);
        endView = view.findViewById(R.id.arrivalCityTV);
        view.findViewById(R.id.bookingDetailsRL).setOnClickListener(new CruiseClickListener(this, handler,  0));

        Context ctx = view.getContext();
        dateView = view.findViewById(R.id.dateTV);
        cruiseLogo = view.findViewById(R.id.cruiseLogoIV);
        // The photo spans the full width, and its height factor is read from
        // appLargePicturePercentHeight.
        this.photoImage = new ImageViewController(1.0F, AppUtils.getFloatResource(R.dimen.appLargePicturePercentHeight, view.getContext()), (ImageViewWithCallBack) view.findViewById(R.id.photoIV));
        this.photoImage.setImageCallBack(new CruisePhotoCallback(this, ctx,  false, 8));
        cruiseLogo.setImageCallBack(new MultiDispatchCallback(this, 26));

        view.findViewById(R.id.show_map_btn).setOnClickListener(new CruiseClickListener(this, handler, 1));

        // One height factor serves both the airport photo controller and the map block, so the two
        // scale together.
        float mapHeight = AppUtils.getFloatResource(R.dimen.mapPicturePercentHeight, view.getContext());
        this.airportPhoto = new ImageViewController(1.0F, mapHeight, (ImageViewWithCallBack) view.findViewById(R.id.photo_airport_dep_iv));
        // The map block's height is set in pixels from the display height. For example, a
        // 2000-pixel display with a factor of 0.3 gives 600, and the int cast truncates any
        // fraction.
        mapItemLayout.getLayoutParams().height = (int) (DeviceDisplayInfo.getInstance(view.getContext()).heightPixels * mapHeight);
        this.airportPhoto.setVisibility(View.GONE);
        this.airportPhoto.setImageCallBack(new ImageCallback(this, 25));

        excursionsButton = view.findViewById(R.id.excursionsBtn);
        excursionsButton.setOnClickListener(new CruiseClickListener(this, handler, 2));
        excursionIconView = view.findViewById(R.id.iconExcursionTV);
        bookYourHotelView = view.findViewById(R.id.bookYourHotelTv);
    }

    /**
     * Sets the card background and the text colour of the date, the route line and the name. With
     * applyShadow, the name and the ports row get shadow drawables. Without it, their backgrounds
     * become colour 0, which also clears a shadow left from an earlier binding when the holder is
     * reused.
     */
    public final void applyTheme(int foregroundColor, int bgColor, boolean applyShadow) {
        contentLayout.setBackgroundColor(bgColor);
        dateView.setTextColor(foregroundColor);
        departureArrivalView.setTextColor(foregroundColor);
        cruiseNameView.setTextColor(foregroundColor);

        if (applyShadow) {
            cruiseNameView.setBackgroundResource(R.drawable._bkg_shadow_gray_to_translucent1);
            depArrTimeLayout.setBackgroundResource(R.drawable._bkg_shadow_dark_to_translucent_2);
        } else {
            cruiseNameView.setBackgroundColor(0);
            depArrTimeLayout.setBackgroundColor(0);
        }
}
}
