package app.poimenu;

import app.guide.poi.PoiDetailBaseFragment;
import app.poi2.PointOfInterest2;

import result.ActivityResultLauncherHolder;

/**
 * The choices of the POI error report (PoiErrorReportDialog, action 84), handed on to the app's
 * handler (AppUtils.handlePoiMenuAction), which asks the details of the chosen kind and sends them.
 */
public final class PoiMenuActions {

    private PoiMenuActions() {
    }

    public static void handleMenuAction(int item, int actionId, PointOfInterest2 poi,
                                        ActivityResultLauncherHolder pictureLauncher, PoiDetailBaseFragment fragment) {
        app.dispatch3.AppUtils.handlePoiMenuAction(item, actionId, poi, pictureLauncher, fragment);
    }
}
