/*
 * Handles taps on a cruise card, one instance per target, with mode choosing the action. It reads
 * the holder's cruise at click time, so the holder must be bound first. Mode 0 bounces the view
 * and passes the cruise to the handler with code 2. Mode 1 opens the cruise map screen. Any other
 * mode bounces the view and loads the itinerary on an IO thread.
 */
package app.flights.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.guide.trip.CruiseItem;
import app.task.TaskExecutor;
import app.fensaria.ItineraryLoadTask;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

import com.velbevik.view.travel.destination.map.TripCruiseExplorerMapActivity;

public final class CruiseClickListener implements View.OnClickListener {
    public final CruiseHolder holder;
    public final FensaRiaHandler listener;
    public final int mode;
    public CruiseClickListener(CruiseHolder holder, FensaRiaHandler listener, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.listener = listener;
    }

    public void onClick(View view) {
        CruiseHolder holder = this.holder;
        FensaRiaHandler listener = this.listener;
        switch (mode) {
            case 0:
                AppUtils.startBounceAnimation(view);
                listener.handleMessage(2,holder.cruise);
                break;
            case 1:
                int cruiseId = holder.cruise.cruiseId;
                Context context = listener.activity;
                // The intent is built on the application context but launched through the
                // handler's activity, with cruiseId stored under the ZTIDES_ZCRUISEID key.
                Intent intent = new Intent(context.getApplicationContext(), TripCruiseExplorerMapActivity.class);
                intent.putExtra("ZTIDES_ZCRUISEID", cruiseId);
                app.navigation2.AppUtils.startIntentActivity(context, intent, true);
                break;
            default:
                AppUtils.startBounceAnimation(view);
                CruiseItem cruise = holder.cruise;
                // This branch uses the item's id field rather than the cruiseId that mode 1 uses,
                // together with the guide name from the cruise details.
                int cruiseId1= cruise.id;
                String itineraryName = cruise.cruiseDetails.guideName;
                TaskExecutor.runOnIoThread(new ItineraryLoadTask(cruiseId1, listener.activity, itineraryName) );
                break;
        }
    }
}
