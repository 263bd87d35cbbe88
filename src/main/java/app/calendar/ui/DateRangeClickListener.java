/*
 * Opens the asynchronous date picker from AppUtils when one of a DateRangeHolder's buttons is
 * tapped. It seeds the picker with the holder's start, end, min and max dates and its multiple
 * flag. The dates are read from the holder on each click, so changes made after the listener is
 * attached are picked up. Mode 0 passes true as the eighth argument and every other mode passes
 * false; all other arguments are the same.
 */
package app.calendar.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velbevik.view.component.calendar.TowDateFragment;

import java.time.OffsetDateTime;

import util.AppUtils;

public final class DateRangeClickListener implements View.OnClickListener {

    /**
     * Chosen by DateRangeHolder.setupButtons: 0 for the start button and 1 for the end button. Any
     * value other than 0 takes the default branch.
     */
    public final int mode;

    public final DateRangeHolder range;

    public final TowDateFragment fragment;

    public final FragmentManager fragmentManager;
    public final FragmentActivity activity;

    public DateRangeClickListener(DateRangeHolder inRange, TowDateFragment inFragment,
                                  FragmentManager inFragmentManager, FragmentActivity inActivity, int inMode) {
        mode = inMode;
        range = inRange;
        fragment = inFragment;
        fragmentManager = inFragmentManager;
        activity = inActivity;
    }


    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                OffsetDateTime startDate = range.startDate;
                OffsetDateTime endDate = range.endDate;
                OffsetDateTime minDate = range.minDate;
                OffsetDateTime maxDate = range.maxDate;
                boolean multiple = range.multiple;
                AppUtils.showDatePickerAsync(activity, fragmentManager, startDate, endDate,
                    minDate, maxDate, fragment, true, multiple, false);
                break;
            }
            default: {
                OffsetDateTime startDate = range.startDate;
                OffsetDateTime endDate = range.endDate;
                OffsetDateTime minDate = range.minDate;
                OffsetDateTime maxDate = range.maxDate;
                boolean multiple = range.multiple;
                AppUtils.showDatePickerAsync(activity, fragmentManager, startDate, endDate,
                    minDate, maxDate, fragment, false, multiple, false);
                break;
            }
        }
    }
}
