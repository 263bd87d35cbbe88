package locate;

import app.location.LocationHelper;

import app.location5.LocationPermissionListener;

/**
 * Receives location-permission outcomes for TravelerLocateDialog; only onLocationSettingsOk acts.
 * Kind 0, given to the reminder flow, dismisses the dialog; any other kind, given for the dialog's
 * own location request, fetches the last location with request code 731, which onLocationReceived
 * matches.
 */
public final class DialogCallback implements LocationPermissionListener {

    public final TravelerLocateDialog dialog;

    public final int kind;

    public DialogCallback(TravelerLocateDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onLocationSettingsOk() {
        switch (kind) {
            case 0:

                TravelerLocateDialog dialog = this.dialog;

                dialog.dismiss();

                break;
            default:

                dialog = this.dialog;

                LocationHelper.fetchLastLocation(731, true, true, dialog);

                break;
        }
    }

    @Override
    public final void onPermissionGranted() {
        // the flow goes on to the location settings check
    }

    @Override
    public final void onPermissionDenied() {
    }
}
