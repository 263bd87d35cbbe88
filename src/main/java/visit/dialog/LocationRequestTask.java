/*
 * When location settings are satisfied, fetches the last known fix for a VisitReorderDialog, using
 * a request code chosen by mode. Codes 734 and 735 match the dialog's reorder and starting-point
 * codes, so onLocationReceived can tell which action asked for the fix.
 */
package visit.dialog;

import app.location.LocationHelper;
import app.location5.LocationPermissionListener;

public final class LocationRequestTask implements LocationPermissionListener {
    public final int switchingId;
    public final VisitReorderDialog dialog;

    public LocationRequestTask(VisitReorderDialog visitReorderDialog, int i) {
        this.dialog = visitReorderDialog;
        this.switchingId = i;
    }

    /** Once location is available, the last fix is fetched for the dialog. */
    @Override
    public final void onLocationSettingsOk() {
        int mode = this.switchingId;
        VisitReorderDialog visitReorderDialog = this.dialog;
        switch (mode) {
            case 0:
                LocationHelper.fetchLastLocation(734, true, true, visitReorderDialog);
                return;
            default:
                LocationHelper.fetchLastLocation(735, true, true, visitReorderDialog);
                return;
        }
    }

    /**
     * The permission callbacks do nothing; only the settings callback starts a fetch.
     */
    @Override
    public final void onPermissionGranted() {
    }

    @Override
    public final void onPermissionDenied() {
    }
}
