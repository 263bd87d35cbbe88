/*
 * Reacts to WorkManager status updates for favorite sync jobs on behalf of the fragment, choosing
 * a branch by the mode fixed at construction: 0 for save, 1 for load, and anything else for the
 * pull-to-refresh load. Every branch first skips the update when the fragment is unavailable or
 * the WorkInfo is null, and sets the fragment's loading flag when the job is queued. On completion
 * each branch re-sorts the list and clears loading, which lets search and POI picking run again.
 */
package app.favorite;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import accessibility.AccessibilityActionArgs;

import app.support.TripHelper;

import androidx.work.WorkInfo;
import com.globus.avalon.guides.R;
import com.velbevik.workers.BaseWorker;

public final class FavoriteWorkObserver implements Observer {
    // 0: favorites saved, 1: favorites loaded, otherwise: pull-to-refresh load
    public final int mode;

    public FavoriteWorkObserver(FavoriteGuideFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public final FavoriteGuideFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        int i = this.mode;
        WorkInfo resultData = (WorkInfo) obj;
        switch (i) {
            case 0:
                FavoriteGuideFragment fragment = this.fragment;
                fragment.getClass();
                // The fragment check comes first because the branch goes on to use the fragment's
                // views and activity.
                if (TripHelper.isFragmentUnavailable(fragment)) {
                    return;
                }
                if (resultData != null) {
                    WorkInfo.State workState = resultData.getState();
                    if (workState == WorkInfo.State.ENQUEUED) {
                        fragment.loading = true;
                    }
                    // Success shows a Done toast and failure only re-sorts, while RUNNING, BLOCKED
                    // or CANCELLED leave loading as it is.
                    if (workState == WorkInfo.State.SUCCEEDED) {
                        fragment.refreshSort();
                        AccessibilityActionArgs.showToast(R.string.Done, fragment.getActivity(), 0);
                        fragment.loading = false;
                        return;
                    }
                    if (workState == WorkInfo.State.FAILED) {
                        fragment.refreshSort();
                        fragment.loading = false;
                        return;
                    }
                    return;
                }
                return;
            case 1:
                FavoriteGuideFragment fragment2 = this.fragment;
                fragment2.getClass();
                if (TripHelper.isFragmentUnavailable(fragment2)) {
                    return;
                }
                if (resultData != null) {
                    WorkInfo.State workState2 = resultData.getState();
                    if (workState2 == WorkInfo.State.ENQUEUED) {
                        fragment2.loading = true;
                    }
                    // Handled the same way as a save, except that the success toast reports that
                    // favorites were loaded.
                    if (workState2 == WorkInfo.State.SUCCEEDED) {
                        fragment2.refreshSort();
                        AccessibilityActionArgs.showToast(R.string.Your_favorites_have_been_loaded, fragment2.getActivity(), 0);
                        fragment2.loading = false;
                        return;
                    }
                    if (workState2 == WorkInfo.State.FAILED) {
                        fragment2.refreshSort();
                        fragment2.loading = false;
                        return;
                    }
                    return;
                }
                return;
            default:
                FavoriteGuideFragment fragment3 = this.fragment;
                fragment3.getClass();
                if (TripHelper.isFragmentUnavailable(fragment3)) {
                    return;
                }
                if (resultData != null) {
                    WorkInfo.State workState3 = resultData.getState();
                    if (workState3 == WorkInfo.State.ENQUEUED) {
                        fragment3.loading = true;
                    }
                    // The spinner state decides how the job ends. A running job without the
                    // spinner still sets loading, a job finished per BaseWorker.isFinished
                    // re-sorts only while the spinner shows, and without the spinner only
                    // SUCCEEDED re-sorts. Example: initObservers switches the spinner on, so that
                    // load ends through the isFinished branch.
                    boolean z = ((SwipeRefreshLayout) fragment3.binding.swipeRefresh).isRefreshing();
                    if (workState3 == WorkInfo.State.RUNNING && !z) {
                        fragment3.loading = true;
                        return;
                    }
                    if (BaseWorker.isFinished(resultData) && z) {
                        fragment3.refreshSort();
                        fragment3.loading = false;
                        return;
                    } else {
                        if (workState3 == WorkInfo.State.SUCCEEDED) {
                            fragment3.refreshSort();
                            fragment3.loading = false;
                            return;
                        }
                        return;
                    }
                }
                return;
        }
    }
}
