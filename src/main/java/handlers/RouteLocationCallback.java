package handlers;

import app.location5.LocationPermissionListener;

import com.velbevik.view.BaseNotificationActivity;

/**
 * Location permission outcome of a notification's "route to" action: once location is on, the
 * activity fetches the current position for the route dialog (721 to the travel location, kind 0;
 * 725 to the ship, kind 1), which onLocationReceived then routes from.
 */
public final class RouteLocationCallback implements LocationPermissionListener {

    public final BaseNotificationActivity activity;

    public final int kind;

    public RouteLocationCallback(BaseNotificationActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onLocationSettingsOk() {
        activity.requestLocation(kind == 0 ? 721 : 725, true, false);
    }

    /** The flow goes on to the location settings check, which ends in onLocationSettingsOk. */
    @Override
    public void onPermissionGranted() {
    }

    /** Without the permission there is no route; the dialog was already answered. */
    @Override
    public void onPermissionDenied() {
    }
}
