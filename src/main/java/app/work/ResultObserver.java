package app.work;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.guide.sync2.ProgressDialogBase;

/**
 * Follows the work that cancels the guide downloads (AppUtils.cancelAllGuideSyncTasks) and closes
 * the progress dialog once that work has finished.
 */
public final class ResultObserver implements Observer<WorkInfo> {
    public final ProgressDialogBase dialog;
    public final int kind;

    public ResultObserver(ProgressDialogBase dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {
        // ENQUEUED and RUNNING leave the dialog open; only a finished state closes it.
        if (workInfo != null && workInfo.getState().isFinished() && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
