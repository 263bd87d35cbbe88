package app.fensaria;

import android.view.View;

import app.dialog.GuideTask;
import app.ui.panel.GuidePanelListFragment;
import app.ui.share.ShareTravelDialogFragment;
import app.task.TaskExecutor;
import com.velbevik.view.travel.destination.FensaRiaActivity;

/**
 * Action 0 clears refreshPending, then queues a GuideTask (kind 6) on the IO thread. Action 1 shows the
 * guide panel list. Any other value shows the share dialog.
 */
public final class FensaRiaClickListener implements View.OnClickListener {
    public final int action;
    public final FensaRiaActivity activity;

    public FensaRiaClickListener(int action, FensaRiaActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                FensaRiaActivity activity = this.activity;
                activity.refreshPending = false;
                TaskExecutor.runOnIoThread(new GuideTask(activity, 6));
                return;
            case 1:
                GuidePanelListFragment.show15(this.activity.getSupportFragmentManager());
                return;
            default:
                ShareTravelDialogFragment.showDialog(false, true, this.activity.getSupportFragmentManager());
        }
    }
}
