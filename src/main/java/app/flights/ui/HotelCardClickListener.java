/*
 * Dispatches taps on a hotel or day card by the kind chosen at construction. Kind 0 queues a trip
 * data load on the IO thread. Kinds 1, 2 and 4 wrap the holder in a new ItemSummary for the
 * handler, and kind 3 does so only for a highlighted day. Any other kind, used by the book-hotel
 * row, queues a background task built from the bound day. All values are read from the holder when
 * tapped.
 */
package app.flights.ui;

import android.view.View;

import app.support.TripHelper;
import app.guide.task.BackgroundTask2;
import app.guide.trip.TripDay;
import app.itinerary2.TripDataTask;
import app.task.TaskExecutor;
import app.trip.ItemSummary;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

import com.velbevik.view.travel.destination.FensaRiaActivity;

public final class HotelCardClickListener implements View.OnClickListener {

    public final int kind;
    public final HotelCardHolder holder;
    public final FensaRiaHandler handler;

    public HotelCardClickListener(HotelCardHolder holder, FensaRiaHandler handler, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // The holder's destinationId goes to TripDataTask, and only while the activity is
                // available.
                int count = holder.destinationId;
                FensaRiaActivity fragmentActivity = handler.activity;
                if (!TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
                    TaskExecutor.runOnIoThread(new TripDataTask(count, fragmentActivity));
                }
                break;
            }
            case 1:
                handler.handleDetailsRequest(new ItemSummary(holder));
                break;
            case 2:
                handler.showErrorDialog(new ItemSummary(holder));
                break;
            case 3: {
                TripDay day = holder.day;
                // Whole-card taps act only for a highlighted day; a null day or an unhighlighted
                // one gets no bounce and no dialog.
                if (day != null && day.isHighlighted) {
                    AppUtils.startBounceAnimation(v);
                    handler.showErrorDialog(new ItemSummary(holder));
                }
                break;
            }
            case 4:
                // Map row taps pass a new summary of the holder as a ticket response.
                handler.handleTicketResponse(new ItemSummary(holder));
                break;
            default: {
                // Requires item to be a TripDay. Any other type throws on the cast, and null
                // fails on the next field read.
                TripDay dayRef = holder.day;
                FensaRiaHandler handler2 = handler;
                String sku = dayRef.guideName;
                int state = dayRef.currencyId;
                FensaRiaActivity fragmentActivity = handler2.activity;
                if (!TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
                    TaskExecutor.runOnIoThread(new BackgroundTask2(fragmentActivity, sku, state));
                }
                break;
            }
        }
    }
}
