/*
 * Routes taps on a SmallCardHolder by kind. The container, kind 0, shows the error dialog with a
 * bounce only for a visible excursion. The guide row, kind 1, requests details, and the map row,
 * any other kind, passes a ticket response. Each action wraps the holder in a new ItemSummary.
 */
package app.flights.ui;

import android.view.View;

import app.guide.trip.ExcursionItem;
import app.trip.ItemSummary;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

public final class SmallCardClickListener implements View.OnClickListener {

    public final int kind;
    public final SmallCardHolder holder;
    public final FensaRiaHandler handler;

    public SmallCardClickListener(SmallCardHolder holder, FensaRiaHandler handler, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                ExcursionItem c = holder.excursion;
                // Kind 0 is the whole-card tap here, unlike the other card listeners where it is
                // kind 2.
                if (c != null && c.visible) {
                    AppUtils.startBounceAnimation(v);
                    handler.showErrorDialog(new ItemSummary(holder));
                }
                break;
            }
            case 1:
                handler.handleDetailsRequest(new ItemSummary(holder));
                break;
            default:
                handler.handleTicketResponse(new ItemSummary(holder));
                break;
        }
    }
}
