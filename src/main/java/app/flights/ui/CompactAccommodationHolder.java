/*
 * Holds the views of a compact accommodation row. Both click targets get a TripItemClickListener
 * that shares this holder. Mode 0 on the whole row sends the bound item to the handler, and mode 1
 * on the map-route button starts a route from the item's location. The item field must be set
 * before either target is tapped.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import app.guide.trip.ActivityItem;
import app.fensaria.FensaRiaHandler;
import app.ui.holder.RecyclerHolderBase;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

public final class CompactAccommodationHolder extends RecyclerHolderBase {
    public final View mapRouteButton;
    public final View separatorView;
    public final TextView subjectView;
    public final TextView addressView;
    public final TextView dateView;
    public final TextView nameView;
    public ActivityItem item;

    public CompactAccommodationHolder(View view, FensaRiaHandler handler) {
        super(view);

        view.setOnClickListener(new TripItemClickListener(this, handler, 0));
        this.nameView = (TextView)view.findViewById(R.id.nameTV);
        this.addressView = (TextView)view.findViewById(R.id.addressTV);
        this.dateView = (TextView)view.findViewById(R.id.dateTV);
        this.mapRouteButton = view.findViewById(R.id.mapRouteBtn);
        this.separatorView = view.findViewById(R.id.separatorLL);
        this.subjectView = (TextView)view.findViewById(R.id.iconSubject1ITV);
        // The icon text is fixed when the holder is built, so binding only fills name, address and
        // date.
        this.subjectView.setText(AppUtils.getIconText("accommodation"));

        this.mapRouteButton.setOnClickListener(new TripItemClickListener(this, handler, 1));
    }
}
