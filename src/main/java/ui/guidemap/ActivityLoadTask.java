/*
 * Background task with two modes picked by the constructor's number: 0 runs the activity's
 * initialize off the main thread and then updates the map and side panels, while any other value
 * checks unavailability against the TripDatabase and then restyles the left panel. The default
 * branch of onPostExecute casts its argument to Boolean, matching what the default branch of
 * runInBackground returns, so the two switch statements must keep matching cases.
 */
package ui.guidemap;

import android.view.View;

import app.parcel.BackgroundTask;
import app.database.TripDatabase;
import app.misc.IconRowAltBinding;
import app.misc.PagerScreenBinding;
import app.support.TripHelper;
import accessibility.AccessibilityActionArgs;
import com.globus.avalon.guides.R;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.map.BaseMapViewActivity;

// Dispatcher.
public final class ActivityLoadTask extends BackgroundTask {
    public final int type;
    public final BaseGuideBrowserMapActivity activity;


    public ActivityLoadTask(BaseGuideBrowserMapActivity activity, int n) {
        super();
        this.type = n;
        this.activity = activity;
    }

    @Override
    public final Object runInBackground() {
        switch (type) {
            case 0:
                activity.initialize();
                return null;
            default:
                BaseGuideBrowserMapActivity activity = this.activity;
                TripDatabase tripDatabase = TripDatabase.getInstance(activity.getApplicationContext());
                return activity.checkUnavailability(tripDatabase);
        }
    }

    @Override
    public final void onPostExecute(Object object) {
        switch (type) {
            case 0:

                BaseGuideBrowserMapActivity activity = this.activity;

                activity.updateMapView();

                // The right panel is shown only when subjectInfo exists and enables the sort
                // button; otherwise it is removed from layout with GONE.
                boolean enabledSort = activity.subjectInfo != null && activity.subjectInfo.showSortBtn ? true : false;
                boolean closedToday = activity.isClosedToday;
                boolean unavailableAccommodation = activity.hasUnavailableAccommodation;

                PagerScreenBinding rightListBinding = ((PagerScreenBinding)activity.viewBinding);

                View rightBtn = rightListBinding.rightPanel.contentLayout;
                // This holds the left panel's content, which stays visible only while
                // isClosedToday is set.
                View rightIcon = rightListBinding.leftPanel.contentLayout;

                // Sort panel visibility
                if (enabledSort) {
                    rightBtn.setVisibility(View.VISIBLE);
                } else {
                    rightBtn.setVisibility(View.GONE);
                }

                // Left panel visibility
                if (closedToday) {
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    rightIcon.setVisibility(View.GONE);
                }

                // The left panel's toggle style reflects hasUnavailableAccommodation only when
                // that panel is visible.
                if (closedToday) {
                    final IconRowAltBinding binding = ((PagerScreenBinding) activity.viewBinding).leftPanel;
                    AccessibilityActionArgs.applyToggleStyle(binding.styledText, binding.iconTextView, unavailableAccommodation, true);
                }
                // Event subjects relabel the right panel with the Dates string, replacing the
                // label it carried.
                if (activity.subjectInfo != null && activity.subjectInfo.isEvent()) {
                    rightListBinding.rightPanel.iconTextView.setText("'");
                    rightListBinding.rightPanel.styledText.setText(R.string.Dates);
                }

                return;
            default:
                BaseMapViewActivity activity2 = this.activity;
                // Skips the restyle when TripHelper reports the activity unavailable, leaving the
                // views untouched.
                if (TripHelper.isFragmentActivityUnavailable(activity2)) {
                    return;
                }

                boolean unavailable = (Boolean) object;

                final IconRowAltBinding binding = ((PagerScreenBinding) activity2.viewBinding).leftPanel;
                AccessibilityActionArgs.applyToggleStyle(binding.styledText, binding.iconTextView, unavailable, true);
        }
    }
}
