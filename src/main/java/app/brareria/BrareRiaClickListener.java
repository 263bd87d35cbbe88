/*
 * Click handler shared by the two buttons of BrareRiaListFragment, told apart by kind. Kind 0, set
 * in setupViews, opens the on-my-way map activity. Any other kind, set in setupListeners with 1,
 * starts a GuideLoadTask on the disk thread and then opens the itinerary screen.
 */
package app.brareria;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.guide2.GuideLoadTask;
import app.navigation2.AppUtils;
import app.support.TripHelper;
import app.task.TaskExecutor;

import com.velbevik.view.browse.map.brareria.GuideBrowserMapBrareRiaActivity;

public final class BrareRiaClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick: 0 opens the map, and any other value reloads the guide and
     * opens the itinerary.
     */
    public final int kind;
    public final BrareRiaListFragment owner;

    public BrareRiaClickListener(BrareRiaListFragment brareRiaListFragment, int i) {
        this.kind = i;
        this.owner = brareRiaListFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        BrareRiaListFragment brareRiaListFragment = this.owner;
        switch (i) {
            case 0: {
                // Opens the on-my-way map.
                FragmentActivity activity = brareRiaListFragment.getActivity();
                int i2 = GuideBrowserMapBrareRiaActivity.DEFAULT_MODE3;
                // The activity is launched only when TripHelper reports it usable; otherwise the
                // click does nothing.
                if (!TripHelper.isActivityUnavailable(activity)) {
                    AppUtils.startActivityOfClass(activity, GuideBrowserMapBrareRiaActivity.class, true);
                    return;
                }
                return;
            }
            default: {
                TaskExecutor.runOnDiskThread(new GuideLoadTask(brareRiaListFragment, 0));
                AppUtils.openItinerary(brareRiaListFragment.getActivity(), true);
                return;
            }
        }
    }
}
