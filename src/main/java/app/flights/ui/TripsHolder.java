/*
 * Holds the views of a trips card that groups destinations, built on the download-indicator base
 * with kind set to 5. Three TripsClickListener instances share this holder: mode 0 on the trip
 * container, 1 on the guide area and 2 on the map area. The photo gets a MultiHandler callback
 * bound to the holder. The expanded flag also answers isDetailsHidden, so an expanded card hides
 * its download indicator.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import app.guide.trip.DayItem2;
import app.image.ImageViewController;
import app.database.MultiHandler;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconImageView;

import java.util.ArrayList;

public final class TripsHolder extends BaseTravelHolder {

    public final ImageViewController photoImage;
    public final TextView dateView;
    public final View guideLayout;
    public final View mapLayout;
    public final TextView titleView;
    public final View tripContainer;
    public boolean loading;
    public DayItem2 tripInfo;
    public int maxHeight;

    public int minHeight;
    public boolean expanded;
    public ArrayList items;
    public int selectedIndex;
    /** Voyage of the bound destinations: -1, the main voyage. */
    public int type = -1;
    /** Day number of the bound destination, -1 when none. */
    public int pendingCount = -1;

    public TripsHolder(View view, FensaRiaHandler handler) {
        super(view, handler);
        // Every instance sets kind to 5 here; without this it would keep the int default of 0.
        this.kind = 5;
        this.titleView = view.findViewById(R.id.titleNameTV);
        this.dateView = view.findViewById(R.id.dateTV);
        IconImageView imageView = view.findViewById(R.id.travelImg);
        // Photo sized by dorriVoPercentWidth and appBrowserPicturePercentHeight.
        this.photoImage = new ImageViewController(AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, view.getContext()),
                AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, view.getContext()), imageView);
        imageView.setNoImageIcon("~");
        // The callback is bound to this holder with code 27, and it is set after the controller
        // wraps the travelImg view.
        this.photoImage.setImageCallBack(new MultiHandler(this, 27));

        this.tripContainer = view.findViewById(R.id.trip_container_o_trips_2);
        this.tripContainer.setOnClickListener(new TripsClickListener(this, handler, 0));

        this.guideLayout = view.findViewById(R.id.guideRL);
        this.guideLayout.setOnClickListener(new TripsClickListener(this, handler, 1));

        this.mapLayout = view.findViewById(R.id.mapRL);
        this.mapLayout.setOnClickListener(new TripsClickListener(this, handler, 2));
    }

    /**
     * Returns expanded. bindDownload therefore sets the indicator INVISIBLE on an expanded card
     * and runs its usual checks on a collapsed one.
     */
    @Override
    public boolean isDetailsHidden() {
        return expanded;
    }
}
