/*
 * Handles taps on a trips card, one instance per target, with mode choosing the action. Each
 * action wraps the holder in a fresh ItemSummary and passes it to the handler. Mode 0 shows the
 * dialog, mode 1 requests details, and any other mode calls handleTicketResponse.
 */
package app.flights.ui;

import android.view.View;

import app.trip.ItemSummary;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

public final class TripsClickListener implements View.OnClickListener {
    public final TripsHolder holder;
public final FensaRiaHandler listener;
    public final int mode;

public TripsClickListener(TripsHolder holder, FensaRiaHandler listener, int mode) {
    super();
    this.mode = mode;
    this.holder = holder;
    this.listener = listener;
}

public final void onClick(View view) {
    switch(mode) {
        case 0: {
            TripsHolder tripsHolder = this.holder;
            // The container tap is ignored unless a trip is bound and marked editable; only then
            // does it bounce and open the dialog.
            if(tripsHolder.tripInfo != null && tripsHolder.tripInfo.editable) {
                AppUtils.startBounceAnimation(view);
                ItemSummary itemSummary = new ItemSummary(this.holder);
                this.listener.showErrorDialog(itemSummary);
            }
            break;
        }
        case 1: {
            ItemSummary itemSummary = new ItemSummary(this.holder);
            this.listener.handleDetailsRequest(itemSummary);
            break;
        }
        default: {
            ItemSummary itemSummary = new ItemSummary(this.holder);
            this.listener.handleTicketResponse(itemSummary);
            break;
        }
    }
}
}
