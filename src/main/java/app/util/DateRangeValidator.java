/*
 * Limits a Material date picker to the days from a start date to an end date, both included. The
 * picker calls isValid for each day it draws. The check compares calendar days only, and each
 * bound's day is read in that bound's own offset.
 */
package app.util;

import android.os.Parcel;

import com.google.android.material.datepicker.CalendarConstraints;

import app.dispatch3.AppUtils;

import java.time.LocalDate;
import java.time.OffsetDateTime;

public final class DateRangeValidator implements CalendarConstraints.DateValidator {

    public final int mode;
    public final OffsetDateTime minDate;
    public final OffsetDateTime maxDate;

    public DateRangeValidator(OffsetDateTime startDate, OffsetDateTime endDate, int mode) {
        this.mode = mode;
        this.minDate = startDate;
        this.maxDate = endDate;
    }

    @Override
    public boolean isValid(long date) {
        switch (mode) {
            case 0:
        }
        // The picker passes UTC milliseconds, and dividing by 1000 gives the epoch seconds handed
        // to AppUtils. For example, bounds on day 3 and day 5 accept days 3, 4 and 5 and reject
        // day 2 and day 6.
        LocalDate selectedLocalDate = AppUtils.epochToLocalDateTime(date / 1000).toLocalDate();
        LocalDate minLocalDate = minDate.toLocalDateTime().toLocalDate();
        LocalDate maxLocalDate = maxDate.toLocalDateTime().toLocalDate();
        return selectedLocalDate.isEqual(minLocalDate)
                || selectedLocalDate.isEqual(maxLocalDate)
                || (selectedLocalDate.isAfter(minLocalDate)
                && selectedLocalDate.isBefore(maxLocalDate));
    }

    private void readFromParcel(int flags, Parcel source) {
    }

    private void writeParcelData(int dest, Parcel parcel) {
    }

    @Override
    public int describeContents() {
        switch (mode) {
            case 0:
        }
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        switch (mode) {
            case 0:
        }
    }
}
