/*
 * Routes taps on a SimpleCardHolder card by kind. The guide row requests details, the my-trip row
 * shows the error dialog, and the map row passes a ticket response. A whole-card tap shows the
 * dialog only for a visible excursion. Each call wraps the holder in a new ItemSummary.
 */
package app.flights.ui;

import android.view.View;

import app.guide.trip.ExcursionItem;
import app.trip.ItemSummary;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

public final class SimpleCardClickListener implements View.OnClickListener {

    public final int kind;
    public final SimpleCardHolder holder;
    public final FensaRiaHandler handler;

    public SimpleCardClickListener(SimpleCardHolder holder, FensaRiaHandler handler, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                handler.handleDetailsRequest(new ItemSummary(holder));
                break;
            case 1:
                handler.showErrorDialog(new ItemSummary(holder));
                break;
            case 2: {
                ExcursionItem c = holder.excursion;
                // A null or hidden excursion makes a whole-card tap do nothing, not even bounce.
                if (c != null && c.visible) {
                    AppUtils.startBounceAnimation(v);
                    handler.showErrorDialog(new ItemSummary(holder));
                }
                break;
            }
            default:
                handler.handleTicketResponse(new ItemSummary(holder));
                break;
        }
    }
}
