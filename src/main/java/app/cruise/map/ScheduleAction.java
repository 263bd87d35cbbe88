/*
 * Responds to the location-permission flow for CruiseRouteMapDialog, with kind choosing what
 * happens once location settings are confirmed.
 */
package app.cruise.map;

import app.location.LocationHelper;
import app.location5.LocationPermissionListener;

public final class ScheduleAction implements LocationPermissionListener {

    public final int kind;
    public final CruiseRouteMapDialog owner;

    public ScheduleAction(final CruiseRouteMapDialog dialog, final int kind) {
        this.kind = kind;
        owner = dialog;
    }

    @Override
    public final void onLocationSettingsOk() {
        switch (kind) {
            // Kind 0 closes the dialog. Every other kind asks LocationHelper for the last location
            // and passes the dialog along.
            case 0: {
                owner.dismiss();
                break;
            }
            default: {
                LocationHelper.fetchLastLocation(731, true, true, owner);
            }
        }
    }

    @Override
    public final void onPermissionGranted() {
        // the flow goes on to the location settings check
    }

    @Override
    public final void onPermissionDenied() {
        // nothing to schedule without the location
    }
}
