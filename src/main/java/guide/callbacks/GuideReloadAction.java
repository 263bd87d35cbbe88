/*
 * Receives location permission and settings outcomes for the guide fragment. Once the settings are
 * confirmed, it fetches the last location with 736 for kind 0 and 737 for any other kind.
 * Permission grant and denial do nothing here.
 */
package guide.callbacks;

import com.velbevik.view.guide.GuideActivityFragment;

import app.location.LocationHelper;
import app.location5.LocationPermissionListener;

public final class GuideReloadAction implements LocationPermissionListener {
    public final int kind;
    public final GuideActivityFragment fragment;

    public GuideReloadAction(int i, GuideActivityFragment guideActivityFragment) {
        this.kind = i;
        this.fragment = guideActivityFragment;
    }

    @Override
    public final void onLocationSettingsOk() {
        int i = this.kind;
        GuideActivityFragment fragment = this.fragment;
        switch (i) {
            case 0:
                LocationHelper.fetchLastLocation(736, true, false, fragment);
                return;
            default:
                LocationHelper.fetchLastLocation(737, true, false, fragment);
                return;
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
