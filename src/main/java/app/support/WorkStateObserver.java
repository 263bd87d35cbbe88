/*
 * Observes WorkInfo updates for the work that TripLoadTask mode 0 schedules, and drives the
 * waiting dialog from them. ENQUEUED shows the dialog. SUCCEEDED removes it and shares the trip,
 * FAILED or CANCELLED only removes it, and any other state, such as RUNNING or BLOCKED, leaves the
 * dialog unchanged. Updates that arrive once the activity is unusable, or that carry null, are
 * ignored.
 */
package app.support;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;


import androidx.work.WorkInfo;
import app.waiting.ui.WaitingDialog;

import com.velbevik.dao.model.container.travel.TripRole;

public final class WorkStateObserver implements Observer {

    public final FragmentActivity activity;
    public final int tripId;
    public final TripRole trip;

    public WorkStateObserver(int tripId, FragmentActivity activity, TripRole trip) {
        this.activity = activity;
        this.tripId = tripId;
        this.trip = trip;
    }

    @Override
    public final void onChanged(Object mData) {
        WorkInfo resultData = (WorkInfo) mData;
        FragmentActivity acc = activity;
        if (TripHelper.isFragmentActivityUnavailable(acc) || resultData == null) {
            return;
        }
        if (resultData.getState() == WorkInfo.State.ENQUEUED) {
            WaitingDialog.showDefaultDialog(acc);
        } else if (resultData.getState() == WorkInfo.State.SUCCEEDED) {
            WaitingDialog.removeExistingDialog(acc);
            TripHelper.shareTrip(tripId, acc, trip);
        } else if (resultData.getState() == WorkInfo.State.FAILED || resultData.getState() == WorkInfo.State.CANCELLED) {
            WaitingDialog.removeExistingDialog(acc);
        }
    }

}
