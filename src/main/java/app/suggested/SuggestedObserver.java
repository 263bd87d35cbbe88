/*
 * Observer for the suggested-itinerary activity, with kind choosing between two LiveData sources.
 * A non-null itinerary list is handed to the activity's adapter together with a DispatchRunnable;
 * a null list is ignored. A non-null current trip copies its dates into the activity and then
 * starts a SuggestedTask of kind 1 on the disk thread.
 */
package app.suggested;

import androidx.lifecycle.Observer;

import dates.DateUtils;
import app.dispatch3.DispatchRunnable;
import app.poi2.Trip;
import app.task.TaskExecutor;

import com.velbevik.view.itinerary.suggested.FenvoLioActivity;

import java.util.ArrayList;

public final class SuggestedObserver
        implements Observer {
    // 0 observes the itinerary list, any other value observes the current trip
    public final int kind;
    public final FenvoLioActivity activity;

    public SuggestedObserver(FenvoLioActivity activity, int i) {
        kind = i;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = kind;
        FenvoLioActivity activity = this.activity;
        if (i != 0) {
            Trip trip = (Trip) obj;
            int i2 = FenvoLioActivity.DEFAULT_FLAG;
            if (!activity.isFinishing() && trip != null) {
                activity.startDate = trip.startDate;
                activity.endDate = trip.endDate;
                // If either date is missing, both are replaced with a range from today (UTC) to
                // two days later. For example, the range starts today and ends the day after
                // tomorrow.
                if (activity.startDate == null || activity.endDate == null) {
                    activity.startDate = DateUtils.todayUtc();
                    activity.endDate = activity.startDate.plusDays(2);
                }
                TaskExecutor.runOnDiskThread(new SuggestedTask(activity, 1));
            }
        } else {
            ArrayList list = (ArrayList) obj;
            if (list == null) {
                int i3 = FenvoLioActivity.DEFAULT_FLAG;
            } else {
                activity.adapter.submitList(list, new DispatchRunnable(activity, list, 5));
            }
        }
    }
}
