/*
 * Turns taps on a TripCardHolder into handler calls. The guide row requests details, the my-trip
 * row shows the error dialog, and the map row passes a ticket response, each with a new
 * ItemSummary of the holder. A whole-card tap acts only when the excursion is set and visible, and
 * then bounces before the dialog.
 */
package app.flights.ui;

import android.view.View;

import app.guide.trip.ExcursionItem;
import app.trip.ItemSummary;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

// Click listener for TripCardHolder; kind selects the clicked view.
public final class TripCardClickListener implements View.OnClickListener {

    public final int kind; // 0=guideRow 1=myTripRow 2=card other=mapRow
    public final TripCardHolder holder;
    public final FensaRiaHandler handler;

    public TripCardClickListener(TripCardHolder holder, FensaRiaHandler handler, int kind) {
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
                // A null excursion, or one with visible false, leaves the tap with no effect.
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
