/*
 * Handles clicks on a map browsing screen, with the type given at construction choosing the
 * action: 0 opens a date picker for events or the sort dialog otherwise, 1 opens an options
 * dialog, and any other value refreshes the screen's content. All state is read from the activity
 * at click time, so each click sees the current subject, dates and list.
 */
package ui.guidemap;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.util.DatePickerLoadTask;
import app.task.TaskExecutor;
import app.sortfilter.SortKeyDialog;
import app.support.TripHelper;

import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.browse.map.nearaccommodation.GuideBrowserMapNearMyAccommodationActivity;
import com.velbevik.view.browse.map.brareria.GuideBrowserMapBrareRiaActivity;

import java.time.OffsetDateTime;

import accessibility.AccessibilityActionArgs;
// Dispatcher.
public final class ActivityClickListener implements View.OnClickListener {

    public final BaseGuideBrowserMapActivity activity;
    public final int type;


    public ActivityClickListener(BaseGuideBrowserMapActivity activity, int type) {
        super();
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        switch (type) {
            case 0:
                // Only event subjects get the date picker; a null subjectInfo falls through to the
                // sort dialog.
                if (activity.subjectInfo != null && activity.subjectInfo.isEvent()) {
                    OffsetDateTime now = activity.startDate;
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();

                    // The picker load is queued on the I/O thread only while TripHelper reports
                    // the activity usable; otherwise the click does nothing.
                    if (!TripHelper.isActivityUnavailable(activity)) {
                        TaskExecutor.runOnIoThread(new DatePickerLoadTask(activity, now, null, null, true, activity, fragmentManager));
                    }
                } else {
                    SortKeyDialog.newInstance(activity.subjectId, activity.dateRangeType, activity.startDate, activity.endDate, activity instanceof GuideBrowserMapNearMyAccommodationActivity, activity instanceof GuideBrowserMapBrareRiaActivity, activity.getSupportFragmentManager());
                }
                break;
            case 1:
                // The item count passed here is 0 when the list adapter has not been set.
                AccessibilityActionArgs.showOptionsDialog(
                        activity.subjectId,
                        activity.savedSubjectId,
                        activity instanceof GuideBrowserMapNearMyAccommodationActivity,
                        activity instanceof GuideBrowserMapBrareRiaActivity,
                        activity.subjectInfo!=null && activity.subjectInfo.hasCategoryTags(),
                        activity.isPoiDialogMode(),
                        activity.listAdapter!=null?activity.listAdapter.getItemCount():0,
                        activity.getSupportFragmentManager());

                break;
            default:

                activity.refreshContent();
        }
    }
}
