/*
 * A flight card variant that adds a LayoverShadow binding on top of the base flight binding and
 * hides the date. The kind given at construction picks the background of the flight data area at
 * each bind.
 */
package app.flights.ui;

import android.view.View;

import com.globus.avalon.guides.R;

import app.trip.TripItem;
import app.fensaria.FensaRiaHandler;

public final class ShadowCardHolder extends FlightTransportViewHolder {

    public final int kind; // 0=white background, other=bottom rounded background
    public final LayoverShadow binding;

    public ShadowCardHolder(View itemView, FensaRiaHandler handler, int kind) {
        super(itemView, handler);
        this.kind = kind;
        // Both branches build the same LayoverShadow, so kind affects only bind.
        switch (kind) {
            case 1:
                binding = new LayoverShadow(itemView);
                break;
            default:
                binding = new LayoverShadow(itemView);
                break;
        }
    }

    @Override
    public final void bind(TripItem item) {
        switch (kind) {
            case 0:
                super.bind(item);
                // GONE is set after super.bind, so the date stays hidden whatever the base bind
                // sets; -1 below is opaque white.
                dateView.setVisibility(8);
                binding.bindItem(item);
                flightDataContainer.setBackgroundColor(-1);
                break;
            default:
                super.bind(item);
                dateView.setVisibility(8);
                binding.bindItem(item);
                flightDataContainer.setBackgroundResource(R.drawable._bkg_card_fake_bottom_rounded_only);
                break;
        }
    }
}
