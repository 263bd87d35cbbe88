/*
 * Converts a picked date range into day numbers within the original range and starts a
 * GuideLoadTask with them on the IO thread while the activity is still available. It then always
 * forwards the raw dates to the wrapped listener, even when the task was not started.
 */
package app.dialog;

import androidx.fragment.app.FragmentActivity;

import java.time.OffsetDateTime;

import app.dispatch3.AppUtils;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util.DateRangeListener2;
import notify.GuideLoadTask;

public final class DateRangeListener implements DateRangeListener2 {
    public final FragmentActivity activity;
    public final OffsetDateTime[] dates;
    public final int requestId;
    public final DateRangeListener2 listener;

    public DateRangeListener(OffsetDateTime[] dates, int requestId, FragmentActivity activity, DateRangeListener2 listener) {
        this.dates = dates;
        this.requestId = requestId;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onRangeSelected(OffsetDateTime start, OffsetDateTime end) {
        OffsetDateTime[] dates = this.dates;
        // dates must hold at least two entries; both picked dates are counted against dates[0] and
        // dates[1].
        int startDay = AppUtils.countDaysInRange(start, dates[0], dates[1]);
        int endDay = AppUtils.countDaysInRange(end, dates[0], dates[1]);
        if (!TripHelper.isFragmentActivityUnavailable(activity)) {
            TaskExecutor.runOnIoThread(new GuideLoadTask(activity, requestId, startDay, endDay));
        }
        listener.onRangeSelected(start, end);
    }
}
