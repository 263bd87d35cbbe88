package app.cruise.map;

import app.location.LocationHelper;
import util.ViewHelper;

/**
 * Runs once location settings are OK. kind 0 dismisses the dialog, and any other kind calls
 * fetchLastLocation for the dialog.
 */
public final class ScheduleAction extends ViewHelper {

    public final int kind;
    public final CruiseRouteMapDialog owner;

    public ScheduleAction(final CruiseRouteMapDialog dialog, final int kind) {
        super();
        this.kind = kind;
        owner = dialog;
    }

    @Override
    public final void onLocationSettingsOk() {
        switch (kind) {
            case 0: {
                owner.dismiss();
                break;
            }
            default: {
                LocationHelper.fetchLastLocation(731, true, true, owner);
            }
        }
    }
}
