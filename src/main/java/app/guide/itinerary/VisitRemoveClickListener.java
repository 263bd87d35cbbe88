/*
 * Click handler whose owner JobTask holds a VisitInfoPoiDialog as its target. Kind 0 blocks
 * selection while background work is pending and shows a downloading toast instead. Otherwise it
 * dismisses the dialog and reports the visit id through onItemSelected to the parent fragment or,
 * failing that, the activity. Any other kind opens a delete confirmation alert carrying the visit
 * id and period type, then dismisses the visit dialog.
 */
package app.guide.itinerary;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import accessibility.AccessibilityActionArgs;

import app.dialog.AlertDialogFragment;
import app.jobs.JobTask;

import com.globus.avalon.guides.R;
import com.velbevik.workers.BaseWorker;

public final class VisitRemoveClickListener implements View.OnClickListener {
    public final int kind;
    public final JobTask owner;

    public VisitRemoveClickListener(JobTask jobTask, int i) {
        this.kind = i;
        owner = jobTask;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                // owner.target must be a VisitInfoPoiDialog, or this cast throws
                // ClassCastException.
                VisitInfoPoiDialog dialog = (VisitInfoPoiDialog) owner.target;
                if (BaseWorker.hasPendingWork(dialog.getContext(), false)) {
                    AccessibilityActionArgs.showToast(R.string.Downloading_data, dialog.getActivity(), 1);
                    // Returning here leaves the dialog open and reports nothing.
                    return;
                }
                // Dismissed before the callback, while VisitDialogClickListener calls back first
                // and dismisses afterwards.
                dialog.dismiss();
                if (dialog.getParentFragment() instanceof VisitActions) {
                    ((VisitActions) dialog.getParentFragment()).onItemSelected(dialog.visitId);
                    return;
                } else if (dialog.getActivity() instanceof VisitActions) {
                    ((VisitActions) dialog.getActivity()).onItemSelected(dialog.visitId);
                    return;
                } else {
                    return;
                }
            default:
                VisitInfoPoiDialog dialog2 = (VisitInfoPoiDialog) owner.target;
                String ok = dialog2.getString(R.string.OK);
                String no = dialog2.getString(R.string.NO);
                String text = dialog2.getString(R.string.Do_you_want_to_delete_this_visit_from_your_trip__);
                // visit id and period type joined for the confirmation callback
                String data = dialog2.visitId + "---###---" + dialog2.periodTypeId;
                // For example, visit 42 with period type 3 gives "42---###---3".
                FragmentManager fragmentManager = dialog2.getParentFragmentManager();
                AlertDialogFragment.showDialog(AlertDialogFragment.createArguments(R.string.Do_you_want_to_delete_this_visit_from_your_trip__, null, ok, null, no, text, data, null, false, false, true), null, fragmentManager);
                // The alert was shown through the parent fragment manager, so dismissing this
                // dialog right after does not close the alert.
                dialog2.dismiss();
        }
    }
}
