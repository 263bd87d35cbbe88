/*
 * Handles an activity result for CruiseRouteMapDialog by ending the dialog's waiting state.
 */
package app.cruise.map;

import result.ActivityResultParcel;
import result.Callback2;

public final class ScheduleCallback implements Callback2 {
    public final int kind;
    public final CruiseRouteMapDialog owner;

    public ScheduleCallback(final CruiseRouteMapDialog dialog, final int kind) {
        this.kind = kind;
        owner = dialog;
    }

    @Override
    public final void onResult(final Object result) {
        // Both kinds behave alike: the result is cast to ActivityResultParcel, which throws
        // ClassCastException for any other non-null type, and then stopWaiting is called.
        switch (kind) {
            case 0: {
                ActivityResultParcel activityResult = (ActivityResultParcel) result;
                owner.stopWaiting();
                break;
            }
            default: {
                final ActivityResultParcel activityResult = (ActivityResultParcel) result;
                owner.stopWaiting();
            }
        }
    }
}
