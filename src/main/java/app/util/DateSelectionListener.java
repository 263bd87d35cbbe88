/*
 * Turns a confirmed Material date picker selection into an OffsetDateTime pinned to one end of
 * that day and hands it to a DateSelectionSink.
 */
package app.util;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import app.dispatch3.AppUtils;

import java.time.LocalTime;
import java.time.OffsetDateTime;

// Implementation of the selection listener
public final class DateSelectionListener implements MaterialPickerOnPositiveButtonClickListener {
    public final DateSelectionSink sink;
    public final boolean atEndOfDay;

    public DateSelectionListener(DateSelectionSink sink, OffsetDateTime offsetDateTime, boolean withEndOfDay) {
        this.sink = sink;
        atEndOfDay = withEndOfDay;
    }

    @Override
    public void onPositiveButtonClick(Object o) {
        // Timestamp is epoch milliseconds, so convert the timestamp to OffsetDateTime
        OffsetDateTime timestamp = AppUtils.toOffsetDateTime2((Long) o / 1000L, null);
        // With the flag false the time becomes LocalTime.MAX, the last nanosecond of the day; with
        // it true it becomes LocalTime.MIN, midnight at the start of the day.
        if (!atEndOfDay) {
            sink.setDate(timestamp.with(LocalTime.MAX));
        } else {
            sink.setDate(timestamp.with(LocalTime.MIN));
        }
    }
}
