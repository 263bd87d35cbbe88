/*
 * A flight card for the top of a group: it binds as the base card, then gives the flight data area
 * a top-rounded background after super.bind.
 */
package app.flights.ui;

import android.view.View;

import com.globus.avalon.guides.R;

import app.trip.TripItem;
import app.fensaria.FensaRiaHandler;

public final class TopCardHolder extends FlightTransportViewHolder {
    @Override
    public final void bind(TripItem item) {
        super.bind(item);
        flightDataContainer.setBackgroundResource(R.drawable._bkg_card_fake_top_rounded_only);
    }

    public TopCardHolder(View view, FensaRiaHandler handler) {
        super(view, handler);
    }
}
