package visit.dialog;

import app.location.LocationHelper;
import app.util.AppUtils;

/**
 * Codes 734 and 735 must stay equal to reorderDeviceRequest and startedFromDeviceRequest in
 * VisitReorderDialog. Those fields decide how onLocationReceived routes the fix.
 */
public final class LocationRequestTask extends AppUtils {
    public final int switchingId;
    public final VisitReorderDialog dialog;

    public LocationRequestTask(VisitReorderDialog visitReorderDialog, int i) {
        super();
        this.dialog = visitReorderDialog;
        this.switchingId = i;
    }

    @Override // app.util.AppUtils
    public final void execute() {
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
}
