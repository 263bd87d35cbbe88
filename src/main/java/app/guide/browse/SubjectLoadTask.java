/*
 * Runs the two background jobs of GuideBrowserFragment, chosen by the mode given to the
 * constructor. In mode 0 the work step sets the DISPLAY_ALL_PARAM preference, marks every zsubject
 * row as selected by the user, and the result step then starts the guide. Any other mode counts
 * the geofence screen items and passes a Boolean to onPostExecute, which shows or hides the
 * fragment's content row. Both result steps do nothing if the fragment is no longer available.
 */
package app.guide.browse;

import android.database.Cursor;
import android.view.View;

import app.parcel.BackgroundTask;

import com.velbevik.view.guide.GuideActivity;

import app.poi2.GuideSubjectItem;

import app.prefs.UserPrefs;

import app.misc.IconRowBinding;

import app.support.GuidePaths;
import app.support.TripHelper;

public final class SubjectLoadTask extends BackgroundTask {

    public final int mode; // 0 = loadData, 1 = onCursorLoaded
    public final GuideBrowserFragment owner;

    public SubjectLoadTask(GuideBrowserFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // app.parcel.BackgroundTask
    public final Object doInBackground() {
        switch (mode) {
            case 0: { // From loadData()
                GuideBrowserFragment guideFragment = owner;
                UserPrefs.getInstance(guideFragment.getContext()).setBoolean("DISPLAY_ALL_PARAM", true);
                // Without a WHERE clause this sets ZISSELECTEDBYUSER=1 on every subject row.
                guideFragment.getDatabase().executeSqlSafely("update zsubject set ZISSELECTEDBYUSER=1", null);
                return null;
            }
            default: { // From onCursorLoaded(Cursor cursor)
                GuideBrowserFragment guideFragment = owner;
                boolean success = false;
                // The try-with-resources closes the cursor after counting.
                try (Cursor c = GuideSubjectItem.queryGeofenceScreenItems(guideFragment.getDatabase())) {
                    // Needs more than one row: a single row gives false and hides the row, while
                    // two rows give true.
                    if (c != null && c.getCount() > 1) success = true;
                }
                return success;
            }
        }
    }

    @Override // app.parcel.BackgroundTask
    public final void onPostExecute(Object result) {

        switch (mode) {
            case 0: { // loadData()
                // The task may finish after the fragment has left its activity, so availability is
                // checked before getActivity is used.
                if (!TripHelper.isFragmentUnavailable(owner)) {
                    GuideActivity.startGuide(owner.getActivity());
                }
                break;
            }
            default: { // onCursorLoaded()
                // The default branch of doInBackground always returns a Boolean, so this cast
                // matches its result.
                boolean success = (Boolean) result;
                if (!TripHelper.isFragmentUnavailable(owner)) {
                    GuideBrowserFragment fragment = owner;
                    // The view binding may already be gone even when the fragment is still
                    // available, so it is checked before the row is reached.
                    if (fragment.binding != null) {
                        ((IconRowBinding) ((GuidePaths) fragment.binding.content).cameraLogDir).contentLayout.setVisibility(success ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }
        }
    }
}
