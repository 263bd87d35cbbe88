package guide.callbacks;

import com.velbevik.view.guide.GuideActivityFragment;

import app.location.LocationHelper;
import app.util.AppUtils;

/**
 * Kind only chooses the request code for fetchLastLocation: 736 for kind 0, 737 for any other
 * value. The other arguments are the same.
 */
public final class GuideReloadAction extends AppUtils {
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
}
