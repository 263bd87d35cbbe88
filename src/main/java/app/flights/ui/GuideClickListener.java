/*
 * Handles taps on a destination card, one instance per target, with mode choosing the action. Each
 * action wraps the holder in a fresh ItemSummary and passes it to the handler. Mode 0 requests
 * details, modes 1 and 2 call showErrorDialog, and any other mode calls handleTicketResponse.
 */
package app.flights.ui;

import android.view.View;

import app.trip.ItemSummary;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

public final class GuideClickListener implements View.OnClickListener {
    public final DestinationHolder holder;
public final FensaRiaHandler listener;
    public final int mode;

public GuideClickListener(DestinationHolder holder, FensaRiaHandler listener, int mode) {
    super();
    this.mode = mode;
    this.holder = holder;
    this.listener = listener;
}

public final void onClick(View view) {
    switch(mode) {
        case 0: {
            ItemSummary itemSummary = new ItemSummary(this.holder);
            this.listener.handleDetailsRequest(itemSummary);
            break;
        }
        case 1: {
            ItemSummary itemSummary = new ItemSummary(this.holder);
            this.listener.showErrorDialog(itemSummary);
            break;
        }
        case 2: {
            DestinationHolder holder = this.holder;
            // The whole-card tap does nothing unless a day is bound and has a visit. Only then
            // does it bounce and open the same dialog as mode 1.
            if(holder.tripInfo != null && holder.tripInfo.hasVisit) {
                AppUtils.startBounceAnimation(view);
                ItemSummary itemSummary = new ItemSummary(this.holder);
                this.listener.showErrorDialog(itemSummary);
            }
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
