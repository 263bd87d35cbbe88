/*
 * Handles clicks for TripActivity, with the constructor's kind choosing the action: kind 0 queues
 * an ActionTask, and any other kind shows the guide panel list fragment.
 */
package app.trip.activity;

import android.view.View;

import app.support.ActionTask;
import app.support.TripHelper;

import app.task.TaskExecutor;

import app.ui.panel.GuidePanelListFragment;

import app.util3.AppUtils;

import com.velbevik.view.travel.trip.activity.TripActivity;

public final class TripActivityClickListener implements View.OnClickListener
{
    public final TripActivity activity;
    public final int kind;

    public TripActivityClickListener(final TripActivity activity, final int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        int n = 0;
        switch (this.kind) {
            default: {
                final int noFlags = TripActivity.NO_FLAGS;
                GuidePanelListFragment.show15(this.activity.getSupportFragmentManager());
                return;
            }
            case 0: {
                final int noFlags2 = TripActivity.NO_FLAGS;
                // The fixed string decides the task kind. Non-blank gives 6, which runs on the
                // disk thread only while TripHelper reports the activity available. Blank gives 7,
                // which runs on the IO thread with no such check.
                if (!AppUtils.isBlank("https://www.travel-app.example/user/static/app-landing.html")) {
                    n = 6;
                }
                else {
                    n = 7;
                }
                if (n == 7) {
                    TaskExecutor.runOnIoThread(new ActionTask(n, this.activity));
                    return;
                }
                if (!TripHelper.isFragmentActivityUnavailable(this.activity)) {
                    TaskExecutor.runOnDiskThread(new ActionTask(n, this.activity));
                }
            }
        }
    }
}
