/*
 * Keeps the editable start, end, min and max dates of one range together with the views that show
 * them, and wires its two buttons to open the date picker. Only multiple is fixed at construction;
 * the dates and views are plain fields that the caller sets.
 */
package app.calendar.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.calendar.TowDateFragment;

import java.time.OffsetDateTime;

public final class DateRangeHolder {

    public final boolean multiple;

    public DateRangeHolder(boolean inMultiple) {
        multiple = inMultiple;
    }

    public OffsetDateTime startDate;
    public OffsetDateTime endDate;
    public OffsetDateTime minDate;
    public OffsetDateTime maxDate;

    public TextView startDateText;
    public TextView endDateText;

    public View startButton;
    public View endButton;

    public TextView startWeekdayText;
    public TextView endWeekdayText;

    public TextView endTimeText;
    public TextView startTimeText;

    /**
     * Needs startButton and endButton assigned first. Each gets the rounded background and a
     * listener that reads this holder when clicked: mode 0 for start, 1 for end.
     */
    public final void setupButtons(FragmentManager fragmentManager,
        FragmentActivity activity, TowDateFragment fragment) {
        startButton.setBackgroundResource(R.drawable._dialog_button_green_rounded_bkg);
        endButton.setBackgroundResource(R.drawable._dialog_button_green_rounded_bkg);
        startButton.setOnClickListener(new DateRangeClickListener(DateRangeHolder.this, fragment, fragmentManager, activity, 0));
        endButton.setOnClickListener(new DateRangeClickListener(DateRangeHolder.this, fragment, fragmentManager, activity, 1));
    }
}
