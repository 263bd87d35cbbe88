/*
 * One click listener class serves two views of NearbyListFragment and picks its action by type.
 * Type 0 opens the near-accommodation map activity, and any other value reloads the guide and
 * opens the itinerary. The listener keeps the fragment and hands it to static helpers on each
 * click.
 */
package app.browse;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.browse.map.nearaccommodation.GuideBrowserMapNearMyAccommodationActivity;

import app.support.TripHelper;
import app.task.TaskExecutor;
import app.navigation2.AppUtils;
import app.guide2.GuideLoadTask;

public final class OwnerClickListener implements View.OnClickListener {
    public final int type;
    public final NearbyListFragment owner;


    public OwnerClickListener(final NearbyListFragment owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        final NearbyListFragment owner = this.owner;

        switch (type) {
            case 0:
                onClick0(owner);

                break;
            default:
                onClick1(owner);

                break;
        }
    }


    private static void onClick0(final NearbyListFragment owner) {
        final FragmentActivity context = owner.getActivity();

        // The map is started only while the fragment's activity is available, so a click after
        // detach does nothing.
        if (!TripHelper.isActivityUnavailable(context)) {
            AppUtils.startActivityOfClass(context, GuideBrowserMapNearMyAccommodationActivity.class, true);
        }
    }


    private static void onClick1(final NearbyListFragment owner) {
        // This queues the same load task and navigation as the leaving path of
        // NearbyListFragment.handleBack.
        TaskExecutor.runOnDiskThread(new GuideLoadTask(owner, 0));
        AppUtils.openItinerary(owner.getActivity(), true);
    }
}
