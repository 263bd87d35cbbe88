/*
 * Turns location-permission callbacks into actions on FensaRiaActivity, and the kind set at
 * construction picks the action. On denial, kinds 1 and 2 tell the presenter's locationRows that
 * location is denied or unavailable for the current travel, and other kinds do nothing. Once
 * location settings are confirmed, every kind asks the activity for a location and passes its own
 * first argument.
 */
package app.fensaria;

import app.eltador.FensaRiaController;
import app.location5.LocationPermissionListener;
import com.velbevik.view.travel.destination.FensaRiaActivity;

public final class FensaRiaAction implements LocationPermissionListener {
    /**
     * Values 0, 1 and 2 have their own branches. Any other value takes the default branch in
     * onLocationSettingsOk and does nothing on denial.
     */
    public final int kind;
    public final FensaRiaActivity activity;

    public FensaRiaAction(int i, FensaRiaActivity fensaRiaActivity) {
        this.kind = i;
        this.activity = fensaRiaActivity;
    }

    /** A grant needs no action here: the settings check follows and reports onLocationSettingsOk. */
    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionDenied() {
        switch (this.kind) {
            case 1:
                FensaRiaActivity fensaRiaActivity = this.activity;
                // This is skipped while the activity is finishing or has no presenter, so a late
                // callback leaves the rows of a closing screen alone.
                if (!fensaRiaActivity.isFinishing()) {
                    FensaRiaController fensaRiaController = fensaRiaActivity.presenter;
                    if (fensaRiaController != null) {
                        fensaRiaController.locationRows.onLocationDenied(fensaRiaController.currentTravel);
                    }
                }
                break;
            case 2:
                FensaRiaActivity fensaRiaActivity2 = this.activity;
                if (!fensaRiaActivity2.isFinishing()) {
                    FensaRiaController fensaRiaController2 = fensaRiaActivity2.presenter;
                    if (fensaRiaController2 != null) {
                        fensaRiaController2.locationRows.onLocationUnavailable(fensaRiaController2.currentTravel);
                    }
                }
                break;
        }
    }

    @Override
    public final void onLocationSettingsOk() {
        // Each kind maps to a fixed first argument for requestLocation. For example, kind 1 passes
        // 720, and an unknown kind such as 3 passes 726. The two flags are the same for every
        // kind.
        switch (this.kind) {
            case 0:
                this.activity.requestLocation(724, true, false);
                return;
            case 1:
                this.activity.requestLocation(720, true, false);
                return;
            case 2:
                this.activity.requestLocation(723, true, false);
                return;
            default:
                this.activity.requestLocation(726, true, false);
                return;
        }
    }
}
