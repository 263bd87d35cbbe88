/*
 * Handles taps on a transfer row, one instance per target, with mode choosing the action. Mode 0
 * bounces the view and passes the bound transport item to the handler with code 6. Any other mode
 * bounces the view and starts a route from the transfer's departure point.
 */
package app.flights.ui;

import android.location.Location;
import android.view.View;

import app.guide.TransportSegment;
import app.guide.trip.TransportItem;
import app.location5.LocationPermissionFlow;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

import com.velbevik.view.travel.destination.FensaRiaActivity;

public final class TransferClickListener implements View.OnClickListener {
    public final TransferHolder holder;
    public final FensaRiaHandler listener;
    public final int mode;

    public TransferClickListener(TransferHolder holder, FensaRiaHandler listener, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.listener = listener;
    }

    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AppUtils.startBounceAnimation(view);
                TransportItem transportItem = holder.transfer;
                listener.handleMessage(6, transportItem);
                break;
            }
            default: {
                AppUtils.startBounceAnimation(view);
                TransportSegment transportSegment = holder.transfer.details;
                Location location = transportSegment.departureLocation;
                String address = transportSegment.departureAddress;
                FensaRiaActivity activity = listener.activity;
                // The departure location and address are stored on the activity before the
                // permission flow starts. requestStart takes only the flow and the activity, so
                // these fields are the only data this click passes on.
                activity.lastLocation = location;
                activity.lastAddress = address;
                LocationPermissionFlow.requestStart(activity.permissionFlow80, activity);
                break;
            }
        }
    }
}
