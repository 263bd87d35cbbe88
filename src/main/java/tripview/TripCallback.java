package tripview;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.velbevik.view.travel.trip.fragment.TripFragment;

import app.dialog.BackgroundTask;
import app.event.EventMessage;
import app.task.TaskExecutor;
import tabdata.TabSelection;
import tablist.TabCallback;
import app.support.TripHelper;
import app.util3.AnalyticsLogger;
import pages.PageSelection;

/**
 * Observers of the trip-list screen (TripFragment).
 * <ul>
 * <li>kind 0: the screen's action channel (analytics.AnalyticsTracker): each EventMessage the
 * screen tracks (193 shown, 1935 positive action of its dialog) is logged as an analytics event
 * named "trip_list" with the code as parameter.</li>
 * <li>kind 1: the activity's event bus: event 1934 (the tab the activity chose) builds the pager's tabs from
 * the stored trips and selects it (deliver), as TripFragment's own request (193) does when its view is made; a message carrying a pages.PageSelection (as value or
 * payload) selects that tab of the trip pager (as app.dispatch3.DispatchRunnable kind 19 does); other
 * messages are not the trip list's concern.</li>
 * </ul>
 */
public final class TripCallback implements Observer<Object>, TabCallback {

    public final TripFragment fragment;
    public final int kind;

    public TripCallback(TripFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (!(value instanceof EventMessage) || TripHelper.isFragmentUnavailable(fragment)) {
            return;
        }
        EventMessage message = (EventMessage) value;
        switch (kind) {
            case 0: {
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                Bundle params = new Bundle();
                params.putInt("code", message.code);
                AnalyticsLogger.logEvent(activity, "trip_list", params);
                return;
            }
            case 1: {
                if (message.code == 1934) {
                    // The activity worked out the tab to select: the tabs are built from the stored trips.
                    TaskExecutor.runOnDiskThread(new BackgroundTask(this, 1934,
                            fragment.requireContext().getApplicationContext(),
                            message.value instanceof Integer ? (Integer) message.value : null));
                    return;
                }
                Object selection = message.value instanceof PageSelection ? message.value : message.payload;
                if (selection instanceof PageSelection && fragment.mBinding != null) {
                    fragment.mBinding.pager.setCurrentItem(((PageSelection) selection).index);
                }
                return;
            }
            default:
                throw new IllegalStateException("no trip callback for kind " + kind);
        }
    }

    /** The tabs of the trip pager (app.dialog.BackgroundTask kind 1): shown, and the chosen one selected. */
    @Override
    public void deliver(TabSelection selection) {
        if (selection == null || TripHelper.isFragmentUnavailable(fragment) || fragment.mAdapter == null
                || fragment.mBinding == null) {
            return;
        }
        fragment.mAdapter.differ.submitList(new java.util.ArrayList<>(selection.tabs), () -> {
            if (fragment.mBinding != null) {
                fragment.mBinding.pager.setCurrentItem(selection.selectedIndex, false);
            }
        });
    }
}
