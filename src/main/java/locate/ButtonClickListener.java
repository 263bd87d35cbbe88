/*
 * Handles clicks for the traveler-locate dialog, with the action chosen by the kind fixed at
 * construction: 0 dismisses, 1 reacts to the reminder switch, 2 opens the date picker, and any
 * other value opens the time picker. onViewCreated of the dialog creates one instance per button,
 * using kinds 0 to 3.
 */
package locate;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util.DatePickerLoadTask;
import jl.GuideUtils;

import com.velbevik.view.component.SwitchButton;

import java.time.OffsetDateTime;

public final class ButtonClickListener implements View.OnClickListener {

    public final TravelerLocateDialog dialog;

    public final int kind;

    public ButtonClickListener(TravelerLocateDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {

        switch (kind) {

            case 1:

                final TravelerLocateDialog owner = dialog;

                final SwitchButton reminder = (SwitchButton) owner.binding.autoMetadata;

                // Only when the switch reads unchecked after the click is the reminder's trip-time
                // alarm cancelled, through MapSwitchTask kind 0 on an IO thread.
                if (!reminder.isChecked()) {

                    MapSwitchTask checkRem128Task = new MapSwitchTask(owner,0);

                    TaskExecutor.runOnIoThread(checkRem128Task);

                }

                break;

            case 2:

                TravelerLocateDialog page = dialog;

                OffsetDateTime dateTime = page.selectedDateTime;


                FragmentManager cfm = page.getChildFragmentManager();

                FragmentActivity context = page.getActivity();

                // The picker is not loaded when TripHelper reports the activity unavailable, since
                // the task needs that activity.
                if (!TripHelper.isActivityUnavailable(context)) {

                    DatePickerLoadTask pagerTask = new DatePickerLoadTask(context, dateTime,null, null,
                        false, page, cfm);

                    TaskExecutor.runOnIoThread(pagerTask);
                }

                break;

            default:

                page = dialog;

                // The time picker needs an hour and minute, so a null selection is first set to
                // now; this also changes the dialog's stored time.
                if (page.selectedDateTime == null) {
                    page.selectedDateTime = OffsetDateTime.now();
                }

                GuideUtils.showTimePicker(-1, page.selectedDateTime.getHour(),
                    page.selectedDateTime.getMinute(), page,
                    page.getChildFragmentManager(), page.getContext());

                break;

            // Placed after default but still matched by value, so kind 0 always dismisses.
            case 0:

                dialog.dismiss();

                break;
        }
    }
}
