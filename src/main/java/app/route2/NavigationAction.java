package app.route2;

import app.location.LocationHelper;
import app.location5.LocationPermissionListener;

/**
 * Location permission outcome of the route options dialog: once location is on, the last known
 * position is fetched for the route start.
 */
public final class NavigationAction implements LocationPermissionListener {
    public final int type;
    public final RouteOptionsDialog fragment;

    public NavigationAction(RouteOptionsDialog fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onLocationSettingsOk() {
        RouteOptionsDialog fragment = this.fragment;
        // Type 0 passes 732 and any other type passes 731; the remaining arguments are the same.
        switch (type) {
            case 0:
                LocationHelper.fetchLastLocation(732, true, true, fragment);
                break;

            default:
                LocationHelper.fetchLastLocation(731, true, true, fragment);
        }
    }

    /** The flow goes on to the location settings check, which ends in onLocationSettingsOk. */
    @Override
    public final void onPermissionGranted() {
    }

    /** Without the permission the dialog keeps its manual start point. */
    @Override
    public final void onPermissionDenied() {
    }
}
