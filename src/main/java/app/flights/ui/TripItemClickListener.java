/*
 * Handles taps on a compact accommodation row. Mode 0 passes the bound activity item to the
 * handler with code 1, and any other mode starts a route to that item. Both read the holder's item
 * when tapped, so it must be bound first.
 */
package app.flights.ui;

import android.location.Location;
import android.view.View;

import app.guide.trip.ActivityItem;
import app.location5.LocationPermissionFlow;
import app.fensaria.FensaRiaHandler;

import com.velbevik.view.travel.destination.FensaRiaActivity;

public final class TripItemClickListener implements View.OnClickListener {
    public final CompactAccommodationHolder holder;
public final FensaRiaHandler listener;
    public final int mode;

public TripItemClickListener(CompactAccommodationHolder holder, FensaRiaHandler listener, int mode) {
    super();
    this.mode = mode;
    this.holder = holder;
    this.listener = listener;
}

public final void onClick(View view) {
    switch(mode) {
        case 0: {
            ActivityItem activityItem = this.holder.item;
            this.listener.handleMessage(1, activityItem);
            break;
        }
        default: {
            ActivityItem activity1 = this.holder.item;
            Location lastLocation = activity1.activityLocation;
            // The activity's name, not an address field, is stored as the last address. Both
            // values are set on the activity before the permission flow starts, because
            // requestStart receives only the flow and the activity.
            String lastAddress = activity1.activityName;
            FensaRiaActivity activity2 = this.listener.activity;
            activity2.lastLocation = lastLocation;
            activity2.lastAddress = lastAddress;
            LocationPermissionFlow.requestStart(activity2.permissionFlow80, activity2);
            break;
        }
    }
}
}
