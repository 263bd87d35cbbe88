/*
 * Handles taps on a flight or transport card. One listener class serves several views, and the
 * kind fixed at construction picks the action run in onClick. Every branch first plays the bounce
 * animation on the tapped view, then reads the leg bound to the holder at tap time, not at
 * construction. Depending on kind, the leg goes to the handler, a task is queued on the IO thread
 * through TaskExecutor, a URL is opened, or a location is stored on the host activity before its
 * permission flow starts.
 */
package app.flights.ui;

import android.location.Location;
import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import app.support.TripHelper;
import app.guide.trip.TransportLeg;
import app.location5.LocationPermissionFlow;
import app.task.TaskExecutor;
import app.fensaria.ItineraryLoadTask;
import app.fensaria.RefreshTask;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

public final class CardClickListener implements View.OnClickListener {

    public final int kind; // selects which click action this listener performs
    public final FlightTransportViewHolder holder;
    public final FensaRiaHandler handler;

    public CardClickListener(FlightTransportViewHolder holder, FensaRiaHandler handler, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                AppUtils.startBounceAnimation(v);
                TransportLeg leg = holder.flight;
                // Passes the bound leg to the handler as message 3 without checking it, so a null
                // leg is passed on as null.
                handler.handleMessage(3, leg);
                break;
            }
            case 1: {
                AppUtils.startBounceAnimation(v);
                // Acts only when the tapped view is the book-your-airport view; anywhere else this
                // kind does nothing beyond the bounce.
                if (v.getId() == R.id.bookYourAirportLL) {
                    int position = holder.expandedPosition;
                    // Only positions greater than 0 go on, so position 0 and negative positions
                    // are ignored.
                    if (position > 0) {
                        TransportLeg leg = holder.flight;
                        if (leg != null) {
                            String sku = leg.departureCity;
                            FensaRiaActivity fragmentActivity = handler.activity;
                            // No task is queued while the host activity is reported unavailable.
                            if (!TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
                                TaskExecutor.runOnIoThread(new ItineraryLoadTask(sku, position, fragmentActivity));
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                AppUtils.startBounceAnimation(v);
                TransportLeg leg = holder.flight;
                if (leg != null) {
                    String carrier = leg.flightNumber;
                    app.navigation2.AppUtils.openUrl(handler.activity, carrier);
                }
                break;
            }
            case 3: {
                AppUtils.startBounceAnimation(v);
                TransportLeg leg = holder.flight;
                // Needs a leg whose air URL is not blank; the leg is then read again from the
                // holder for its index and URL.
                if (leg != null && !AppUtils.isBlank(leg.airUrl)) {
                    TransportLeg leg2 = holder.flight;
                    FensaRiaHandler handler2 = handler;
                    int index = leg2.index;
                    String url = leg2.airUrl;
                    FensaRiaActivity fragmentActivity = handler2.activity;
                    TaskExecutor.runOnIoThread(new RefreshTask(fragmentActivity, index, url));
                }
                break;
            }
            default: {
                AppUtils.startBounceAnimation(v);
                TransportLeg leg = holder.flight;
                if (leg != null) {
                    Location loc = leg.location;
                    String airportCode = leg.terminal;
                    FensaRiaActivity host = handler.activity;
                    // The location and terminal are stored on the host first, so they are set
                    // before the permission flow starts.
                    host.lastLocation = loc;
                    host.destinationId = airportCode;
                    LocationPermissionFlow.requestStart(host.permissionFlow80, host);
                }
                break;
            }
        }
    }
}
