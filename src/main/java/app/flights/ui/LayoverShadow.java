package app.flights.ui;

import android.view.View;

import app.trip.TripItem;

import com.globus.avalon.guides.R;

/**
 * The shadow under a flight card that goes on into a layover: shown while the flight leads to a
 * layover, hidden otherwise.
 */
public final class LayoverShadow {
    public final View shadowView;

    public LayoverShadow(View itemView) {
        this.shadowView = itemView.findViewById(R.id.shadowView);
    }

    public void bindItem(TripItem item) {
        if (shadowView == null) {
            return;
        }
        boolean toLayover = item.transport != null && item.transport.segment != null && item.transport.segment.toLayover;
        shadowView.setVisibility(toLayover ? View.VISIBLE : View.GONE);
    }
}
