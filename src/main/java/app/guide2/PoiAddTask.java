/*
 * Adds a POI to the trip on a background thread, then updates the UI from the returned
 * GuideAddState. The worker step passes the POI id, the day index, the force flag and the
 * fragment's current trip to addPoiToTrip. The result step is skipped when the fragment is
 * unavailable or the state is null. Otherwise it handles the flags in priority order: the
 * closed-POI dialog first, then opening the add screen, and otherwise updating the add button's
 * checked state. When a save is needed, it also stores the grid's scroll position and re-sorts.
 */
package app.guide2;

import android.content.Context;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import accessibility.AccessibilityActionArgs;
import app.dispatch6.MultiRoleAdapter;
import app.navigation2.AppUtils;
import app.parcel.BackgroundTask;
import app.storage.PreferenceStore;
import app.poi2.Trip;
import app.support.TripHelper;

/**
 * POI add task.
 */
public final class PoiAddTask extends BackgroundTask {

    public final GuideBrowserFragment fragment;
    public final AddRemoveButtonTextView addButton;
    public final int dayIndex;
    public final boolean forceAdd;
    public final int poiId;
    public final Context context;

    /**
     * Constructs task.
     * @param fragment Fragment.
     * @param poiId POI id.
     * @param dayIndex Day index.
     * @param forceAdd Force add.
     * @param context Context.
     * @param addButton Add button.
     */
    public PoiAddTask(GuideBrowserFragment fragment, int poiId, int dayIndex, boolean forceAdd,
            Context context, AddRemoveButtonTextView addButton) {

        this.fragment = fragment;
        this.poiId = poiId;
        this.dayIndex = dayIndex;
        this.forceAdd = forceAdd;
        this.context = context;
        this.addButton = addButton;
    }

    @Override
    public final Object doInBackground() {

        // The trip is read at execution time, not at construction, so a trip stored on the
        // fragment after the task was created is the one used.
        Trip trip = fragment.poiAdapter;

        boolean force = forceAdd;
        Context ctx = context;

        return AccessibilityActionArgs.addPoiToTrip(poiId, dayIndex, trip, force, ctx);
    }

    @Override
    public final void onPostExecute(Object data) {

        GuideAddState state = (GuideAddState) data;
        GuideBrowserFragment guideFragment = fragment;

        if (!TripHelper.isFragmentUnavailable(guideFragment)) {
            if ((state != null)) {

                if (state.showClosedDialog) {

                    String cancelText = guideFragment.getString(R.string.Cancel);
                    String addText = guideFragment.getString(R.string.Add_to_the_trip);
                    String message = guideFragment.getString(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__);
                    // The POI id is converted to text and passed to the dialog call together with
                    // the fragment and the three strings.
                    String poiText = String.valueOf(poiId);

                    com.bumptech.glide.d_2.P(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__, cancelText, addText, message, poiText, fragment);
                    // Returning here leaves the add button unchanged and skips the save, whatever
                    // other flags are set.
                    return;
                }
                if (state.openAddScreen) {
                    AppUtils.runWhenReady(guideFragment.getActivity());
                    // Opening the add screen also returns early, so the button state and the saved
                    // position stay as they are.
                    return;
                }

                boolean checked = state.checked;

                AddRemoveButtonTextView button = addButton;

                button.setChecked(checked);
                button.invalidate();

                if (state.needsSave) {

                    PreferenceStore prefs = guideFragment.preferences;
                    String key = guideFragment.getSelectionKey();

                    StickyListHeadersRecyclerGridView grid = (StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) guideFragment.binding.recycler).secondary;

                    // The first visible grid position is saved under the selection key before
                    // re-sorting. In GuideTagFragment that key is an empty string when the subject
                    // or type is unset.
                    prefs.saveInt(grid.getFirstVisiblePosition(), key);
                    guideFragment.refreshSort();
                }
            }
        }
    }
}
