/*
 * Reacts to LiveData changes for TaltaNixActivity, with the constructor's kind fixing which
 * payload each call expects. Kind 0 pushes a new state into the menu list, the location helper and
 * the menu controller, or forces a trip download when the state has no actions. Other kinds queue
 * a background job for fixed-type map requests. Both branches check that the activity is not
 * finishing.
 */
package app.dispatch5;

import androidx.lifecycle.Observer;

import app.guide.TaltaNixState;

import app.jobs.JobTask;

import app.task.TaskExecutor;

import app.util3.AppUtils;

import app.viewmodel2.MapRequest;

import com.velbevik.view.travel.menu.floating.TaltaNixActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;

/**
 * Kind 0 receives TaltaNixState; any other kind receives MapRequest.
 */
public final class TaltaNixObserver implements Observer
{
    public final TaltaNixActivity activity;
    public final int kind;

    public TaltaNixObserver(final TaltaNixActivity activity, final int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.kind) {
            default: {
                final TaltaNixActivity activity = this.activity;
                final MapRequest mapRequest = (MapRequest)o;
                final int defaultValue = TaltaNixActivity.DEFAULT_VALUE;
                // Null and non-fixed requests are dropped; the job runs off the main thread with
                // the activity and the request, as kind 17.
                if (!activity.isFinishing() && mapRequest != null && mapRequest.isFixedType()) {
                    TaskExecutor.runOnIoThread(new JobTask((Object)activity, mapRequest, false, 17));
                }
                return;
            }
            case 0: {
                final TaltaNixActivity activity2 = this.activity;
                final TaltaNixState taltaNixState = (TaltaNixState)o;
                // All four views or helpers must already exist; if any is null, the change is
                // ignored and no download is forced either.
                if (activity2.recyclerView != null && activity2.menuController != null) {
                    if (activity2.locationHelper != null) {
                        if (activity2.menuAdapter != null && !activity2.isFinishing()) {
                            if (taltaNixState != null && !AppUtils.isNullOrEmpty(taltaNixState.actions)) {
                                activity2.menuAdapter.submitList(taltaNixState.actions, null);
                                activity2.locationHelper.bind(taltaNixState, activity2.getApplicationContext());
                                activity2.menuController.update(taltaNixState);
                                return;
                            }
                            // Reached with a null state or an empty action list, so an activity
                            // with nothing to show starts a forced download instead.
                            TripActivity.startForceDownload(true, activity2);
                        }
                    }
                }
            }
        }
    }
}
