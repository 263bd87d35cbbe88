/*
 * Handles taps on the ship location row. Index 0 is the remember switch, and any other index is
 * the direction button.
 */
package app.eltador;

import android.view.View;

import app.dispatch6.DialogItineraryNameBinding;
import app.dispatch6.MultiDispatchCallback;
import app.location5.LocationPermissionFlow;
import app.voyage.VoyageDao;
import com.velbevik.receiver.CruiseBroadcastReceiver;
import com.velbevik.view.travel.destination.FensaRiaActivity;

public final class ShipLocationClickListener implements View.OnClickListener {
    public final int index;
    public final DialogItineraryNameBinding controller;

    public ShipLocationClickListener(DialogItineraryNameBinding strategy, int target) {
        index = target;
        controller = strategy;
    }

    @Override
    public final void onClick(View v) {
        var i = index;
        var controller = this.controller;
        switch (i) {
            // If the trip is shared and has an active session, a tap clears the stored ship stop
            // data, cancels the trip's save time alarm and calls refresh on the controller's
            // adService. Any other case, including no trip, starts the flow in permissionFlow50.
            case 0 -> {
                var callback = (MultiDispatchCallback) controller.callback;
                var holder = (FensaRiaController) controller.controller;
                var current = holder.currentTravel;
                var activity = (FensaRiaActivity) callback.target;
                if (current != null && current.isShared && current.isSessionActive()) {
                    VoyageDao.clearShipStopData(activity.getDb());
                    CruiseBroadcastReceiver.cancelSaveTimeAlarm(current.tripId, activity.getApplicationContext());
                    holder.adService.refresh();
                } else {
                    LocationPermissionFlow.requestStart(activity.permissionFlow50, activity);
                }
            }
            // The direction button starts the flow in permissionFlow40 whatever the trip state is.
            default -> {
                var activity = (FensaRiaActivity) ((MultiDispatchCallback) controller.callback).target;
                LocationPermissionFlow.requestStart(activity.permissionFlow40, activity);
            }
        }
    }
}
