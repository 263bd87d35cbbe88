/*
 * Turns the start and end days chosen in a Material date range picker into an OffsetDateTime pair
 * and passes both to the callback when the positive button is pressed. Depending on flags fixed at
 * construction, each day either takes the hour and minute of startTime and endTime or is set to
 * the start or the end of the day.
 */
package app.util;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.time.LocalTime;
import java.time.OffsetDateTime;

public final class DateRangeListener implements MaterialPickerOnPositiveButtonClickListener {
    /**
     * When true, startTime and endTime supply the hour and minute and must be non-null, and
     * startOfDay is ignored.
     */
    public final boolean useTimeOfDay;
    public final OffsetDateTime startTime;
    public final OffsetDateTime endTime;
    /**
     * Read only when useTimeOfDay is false: true sets both ends to 00:00, and false sets them to
     * the last instant of the day.
     */
    public final boolean startOfDay;
    public final DateRangeListener2 callback;

    public DateRangeListener(boolean useTimeOfDay, OffsetDateTime startTime, OffsetDateTime endTime, boolean startOfDay, DateRangeListener2 callback) {
        this.useTimeOfDay = useTimeOfDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startOfDay = startOfDay;
        this.callback = callback;
    }

    @Override
    public final void onPositiveButtonClick(Object pickerResult) {
        // The picker result must be a Pair of Long epoch milliseconds. Dividing by 1000 turns them
        // into epoch seconds for toOffsetDateTime2 and drops any sub-second part.
        Pair pair = (Pair) pickerResult;
        OffsetDateTime startDate = app.dispatch3.AppUtils.toOffsetDateTime2((Long) pair.first / 1000L, null);
        OffsetDateTime endDate = app.dispatch3.AppUtils.toOffsetDateTime2((Long) pair.second / 1000L, null);
        OffsetDateTime startZonedDate;
        OffsetDateTime endZonedDate;
        if (useTimeOfDay) {
            // Only the hour and minute are copied; seconds and nanoseconds stay as
            // toOffsetDateTime2 produced them. A startTime of 09:30 makes the start 09:30 on the
            // chosen day.
            startZonedDate = startDate.withHour(startTime.getHour()).withMinute(startTime.getMinute());
            endZonedDate = endDate.withHour(endTime.getHour()).withMinute(endTime.getMinute());
        } else {
            if (!useTimeOfDay) {
                if (startOfDay) {
                    startZonedDate = startDate.with(LocalTime.MIN);
                    endZonedDate = endDate.with(LocalTime.MIN);
                } else {
                    // LocalTime.MAX is 23:59:59.999999999, so both ends land on the last instant
                    // of their own days.
                    startZonedDate = startDate.with(LocalTime.MAX);
                    endZonedDate = endDate.with(LocalTime.MAX);
                }
            } else {
                startZonedDate = startDate;
                endZonedDate = endDate;
            }
        }
        callback.onRangeSelected(startZonedDate, endZonedDate);
    }
}
