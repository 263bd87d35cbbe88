/*
 * Handles the two buttons of ShareJournalLinkDialog. Type 0 logs a journal share with -1, runs
 * ActionTask 5 for the activity on the IO thread and closes the dialog. Any other type builds a
 * MultiCallback for the dialog and runs a JobTask when d_2.h allows it, leaving the dialog open.
 */
package app.journal3;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;

import guide.coupon.MultiCallback;
import app.jobs.JobTask;
import app.support.ActionTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AnalyticsLogger;

public final class ShareLinkClickListener implements View.OnClickListener {
    public final int type;
    public final ShareJournalLinkDialog dialog;

    public ShareLinkClickListener(ShareJournalLinkDialog shareJournalLinkDialog, int i) {
        this.type = i;
        this.dialog = shareJournalLinkDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ShareJournalLinkDialog shareJournalLinkDialog = this.dialog;
                AnalyticsLogger.logShare(shareJournalLinkDialog.getContext(), -1, "journal");
                FragmentActivity activity = shareJournalLinkDialog.getActivity();
                // The task is skipped when the activity is unavailable, but the dialog is
                // dismissed either way.
                if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                    TaskExecutor.runOnIoThread(new ActionTask(5, activity));
                }
                shareJournalLinkDialog.dismiss();
                return;
            default:
                MultiCallback multiCallback;
                ShareJournalLinkDialog shareJournalLinkDialog2 = this.dialog;
                multiCallback = new MultiCallback(shareJournalLinkDialog2, 12);
                FragmentActivity activity2 = shareJournalLinkDialog2.getActivity();
                if (!TripHelper.isFragmentActivityUnavailable(activity2)) {
                    // The JobTask runs only when d_2.h, given the not-connected message id and the
                    // activity, returns true; otherwise the click does nothing.
                    if (d_2.h(R.string.You_are_not_connected_to_the_Internet, activity2)) {
                        TaskExecutor.runOnIoThread(new JobTask(activity2, multiCallback, 0));
                    }
                    return;
                }
                return;
        }
    }
}
