/*
 * Handles taps on the travel location row. Index 0 is the remember switch, and any other index is
 * the direction button.
 */
package app.eltador;

import android.view.View;

import app.dispatch6.MultiDispatchCallback;
import app.location5.LocationPermissionFlow;
import app.parcel.TaggedHolder;
import app.voyage.VoyageDao;
import com.velbevik.receiver.CruiseBroadcastReceiver;
import com.velbevik.view.travel.destination.FensaRiaActivity;

public final class LocationClickListener implements View.OnClickListener {
    public final int index;
    public final TaggedHolder controller;

    public LocationClickListener(TaggedHolder strategy, int target) {
        index = target;
        controller = strategy;
    }

    @Override
    public final void onClick(View v) {
        var i = index;
        var controller = this.controller;
        switch (i) {
            // If the current trip has an active session, a tap clears the stored ship stop data,
            // cancels the trip's time alarm and calls refresh on the controller's adService. With
            // no trip or no active session, it starts the flow in permissionFlow60.
            case 0 -> {
                var callback = (MultiDispatchCallback) controller.primary;
                var holder = (FensaRiaController) controller.secondary;
                var current = holder.currentTravel;
                var activity = (FensaRiaActivity) callback.target;
                if (current != null && current.isSessionActive()) {
                    VoyageDao.clearShipStopData(activity.getDb());
                    CruiseBroadcastReceiver.cancelTripTimeAlarm(current.tripId,
                            activity.getApplicationContext());
                    holder.adService.refresh();
                } else {
                    LocationPermissionFlow.requestStart(activity.permissionFlow60, activity);
                }
            }
            // The direction button starts the flow in permissionFlow30 whatever the trip state is.
            default -> {
                var activity = (FensaRiaActivity) ((MultiDispatchCallback) controller.primary).target;
                LocationPermissionFlow.requestStart(activity.permissionFlow30, activity);
            }
        }
    }
}
