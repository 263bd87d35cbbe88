/*
 * Handles touches on the two starting-point toggles of a VisitReorderDialog. Mode 0 stores
 * starting point 0 in user preferences at once. Any other mode starts the dialog's location
 * permission flow, and the preference changes only when a fix arrives.
 */
package visit.dialog;

import android.view.MotionEvent;
import android.view.View;

import app.location5.LocationPermissionFlow;
import app.prefs.UserPrefs;

public final class StartingPointTouchListener implements View.OnTouchListener {
    public final int switchingId;
    public final VisitReorderDialog dialog;

    public StartingPointTouchListener(VisitReorderDialog visitReorderDialog, int i) {
        this.dialog = visitReorderDialog;
        this.switchingId = i;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        int mode = this.switchingId;
        VisitReorderDialog visitReorderDialog = this.dialog;
        // Both branches return true, so the touch is consumed.
        switch (mode) {
            case 0:
                UserPrefs.getInstance(visitReorderDialog.getContext()).setOrderStartingPoint(0, "U_ORDER_STARTING_POINT");
                return true;
            default:
                LocationPermissionFlow.requestStart(visitReorderDialog.locationRequest, visitReorderDialog);
                return true;
        }
    }
}
