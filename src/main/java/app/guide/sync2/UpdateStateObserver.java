/*
 * Observer for GuideUpdateSyncFragment whose mode picks the reaction: mode 0 and the default take
 * one WorkInfo and may rerun BackgroundTask on the disk thread, while mode 1 takes a list of
 * WorkInfo and toggles binding.x and binding.c. Every mode does nothing once TripHelper reports
 * the fragment inactive.
 */
package app.guide.sync2;

import android.view.View;

import androidx.lifecycle.Observer;

import browser.BackgroundTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import accessibility.AccessibilityActionArgs;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import androidx.work.WorkInfo;

import java.util.Iterator;
import java.util.List;

public final class UpdateStateObserver implements Observer {

    public final int mode;
    public final GuideUpdateSyncFragment owner;

    public UpdateStateObserver(GuideUpdateSyncFragment owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object object) {
        switch (mode) {
            case 0: {
                WorkInfo workInfo = (WorkInfo) object;
                GuideUpdateSyncFragment fragment = this.owner;
                // Only an ENQUEUED state triggers the task; null and other states are ignored.
                if (!TripHelper.isInactive(fragment) && workInfo != null && workInfo.getState() == WorkInfo.State.ENQUEUED) {
                    TaskExecutor.runOnDiskThread(new BackgroundTask(fragment, 20));
                }
                return;
            }
            case 1: {
                List list = (List) object;
                GuideUpdateSyncFragment fragment = this.owner;
                // binding is null after onDestroy, so views are touched only while it is set.
                if (!TripHelper.isInactive(fragment) && fragment.binding != null) {
                    if (!util.AppUtils.isNullOrEmpty(list)) {
                        Iterator iterator = list.iterator();
                        // The loop skips finished items and stops at the first unfinished one; for
                        // example, states SUCCEEDED then RUNNING stop at RUNNING, hiding x and
                        // showing c. If every item is finished, or the fragment turns inactive
                        // while looping, x is shown and c is gone.
                        do {
                            if (!iterator.hasNext()) {
                                ((TextViewStyleBase) fragment.binding.x).setVisibility(View.VISIBLE);
                                ((TextViewStyleBase) fragment.binding.c).setVisibility(View.GONE);
                                return;
                            }
                        } while (((WorkInfo) iterator.next()).getState().isFinished() || TripHelper.isInactive(fragment));
                        // at least one work item is still running
                        ((TextViewStyleBase) fragment.binding.x).setVisibility(View.INVISIBLE);
                        ((TextViewStyleBase) fragment.binding.c).setVisibility(View.VISIBLE);
                        return;
                    }
                    ((TextViewStyleBase) fragment.binding.x).setVisibility(View.VISIBLE);
                    ((TextViewStyleBase) fragment.binding.c).setVisibility(View.GONE);
                }
                return;
            }
            default: {
                WorkInfo workInfo = (WorkInfo) object;
                GuideUpdateSyncFragment fragment = this.owner;
                if (!TripHelper.isInactive(fragment) && workInfo != null) {
                    WorkInfo.State state = workInfo.getState();
                    // Passes only when the state is SUCCEEDED and the progress KEY_MODE, read with
                    // -1 as default, is not 124.
                    if (state != WorkInfo.State.CANCELLED && workInfo.getProgress().getInt("KEY_MODE", -1) != 124 && state == WorkInfo.State.SUCCEEDED) {
                        int outputMode = workInfo.getOutputData().getInt("KEY_MODE", -1);
                        // Passes only for output KEY_MODE 122; 125, 121, a missing key read as -1,
                        // and any other value skip the refresh and the up-to-date toast.
                        if (outputMode != 125 && outputMode != 121 && outputMode == 122) {
                            TaskExecutor.runOnDiskThread(new BackgroundTask(fragment, 20));
                            AccessibilityActionArgs.showToast(R.string.Your_guide_is_up_to_date__, fragment.getActivity(), 0);
                        }
                    }
                }
                return;
            }
        }
    }
}
