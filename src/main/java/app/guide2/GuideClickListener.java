/*
 * Dispatches clicks from the guide browser to one of three behaviours chosen by the action code
 * fixed at construction. The fragment's subject id and activity are read at click time, not when
 * the listener is built. Action 0 forwards to the fragment's back callback. Action 1 queues a
 * background action task if the activity is available. Every other code saves the subject under a
 * region-specific preference key and then launches the pass-tour list activity.
 */
package app.guide2;

import app.storage.PreferenceStore;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.browse.list.pass_tour.GuideBrowserListPassTourActivity;

import app.jobs.GuideActionTask;
import app.navigation2.AppUtils;
import app.prefs.UserPrefs;
import offline.OfflineRegion;
import app.support.TripHelper;
import app.task.TaskExecutor;

/**
 * Guide listener.
 */
public final class GuideClickListener implements View.OnClickListener {

    /**
     * Action 0 and action 1 have their own cases in onClick, and any other value takes the default
     * launch path.
     */
    public final int action;
    public final GuideBrowserFragment fragment;

    public GuideClickListener(GuideBrowserFragment fragment, int action) {

        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        GuideBrowserFragment f = fragment;

        switch (action) {
            case 0: {

                f.backCallback.handleOnBackPressed();
                break;
            }
            case 1: {

                int subjectId = f.subjectId;
                FragmentActivity activity = f.getActivity();

                // The task is queued only when this availability check passes, so it is not handed
                // an unavailable activity.
                if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                    TaskExecutor.runOnIoThread(new GuideActionTask(subjectId, activity, 3));
                }

                break;
            }
            default: {

                int subjectId = f.subjectId;
                Context activity = f.getActivity();
                // Unlike action 1, this path does not check the activity, so the fragment must be
                // attached when the click arrives.
                PreferenceStore prefs = UserPrefs.getInstance(activity.getApplicationContext());

                // Non-positive ids are not saved, but the activity is still started below.
                if (subjectId > 0) {
                    String name = GuideBrowserListPassTourActivity.class.getName();
                    // This call is made only for its effect, before the static
                    // OfflineRegion.keySuffix that ends the key is read.
                    OfflineRegion.getInstance(activity.getApplicationContext());
                    StringBuilder key = new StringBuilder();
                    key.append("KY_CURRENT_SUBJECT_");
                    key.append(name);
                    key.append("_");
                    key.append(OfflineRegion.keySuffix);
                    prefs.saveInt(subjectId, key.toString());
                }

                Intent intent = new Intent(activity, GuideBrowserListPassTourActivity.class);

                AppUtils.startIntentActivity(activity, intent, true);

                break;
            }
        }
    }
}
