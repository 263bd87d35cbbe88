/*
 * Handles clicks for a TransportInfoFragment, choosing the action by the mode fixed at
 * construction. Mode 0 disables the update button, shows a loading state and watches sync state
 * for the fragment's view lifecycle; any other mode starts the location permission flow with the
 * fragment's refresh task.
 */
package app.trip2;

import android.view.View;

import workers.WorkerStateObserver;
import app.trip.ui.FragmentObserver;
import app.location5.LocationPermissionFlow;
import app.sync.AppUtils;

public final class ActionClickListener2 implements View.OnClickListener {
    public final TransportInfoFragment owner;
    public final int mode;

    public ActionClickListener2(TransportInfoFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 is a special case; every other mode value falls through to the permission flow.
        switch (mode) {
            case 0: {

                owner.updateButton.setEnabled(false);
                owner.waitingUpdateButton.setAutoEndLoading(false);
                owner.waitingUpdateButton.showLoading();
                AppUtils.from(owner.getContext(), false).getSyncState().observe(owner.getViewLifecycleOwner(),
                        new WorkerStateObserver(new FragmentObserver(owner, 26)));
                break;
            }
            default: {


                LocationPermissionFlow.requestStart(owner.refreshTask, owner);
            }

        }
    }
}
