package guidesync;

import android.content.Context;

import fragments.BaseFragment;

/**
 * A screen that renames the current trip: JobTask kind 26 stores the new name on the trip row,
 * then startSync sends the change with a trip sync.
 */
public abstract class GuideSyncFragment extends BaseFragment {

    public static void startSync(GuideSyncFragment fragment) {
        Context context = fragment.getContext();
        if (context != null) {
            app.sync.AppUtils.startSync(false, false, false, false, false, false, false, context);
        }
    }
}
