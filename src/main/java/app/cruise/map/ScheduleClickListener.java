/*
 * Click handler for CruiseRouteMapDialog. Its kind selects the action: close the dialog, cancel
 * the saved alarm when the switch is off, or open a time picker.
 */
package app.cruise.map;

import android.view.View;

import com.velbevik.view.component.SwitchButton;

import java.time.OffsetDateTime;

import app.task.TaskExecutor;
import jl.GuideUtils;

public final class ScheduleClickListener implements View.OnClickListener {
    public final CruiseRouteMapDialog owner;
    public final int kind;

    public ScheduleClickListener(final CruiseRouteMapDialog dialog, final int kind) {
        this.kind = kind;
        owner = dialog;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0: {
                owner.dismiss();
                break;
            }
            case 1: {
                // The switch is read in whatever state it has when the click is handled. Only when
                // it is unchecked does DepartureTimeTask kind 0 run on the IO thread.
                SwitchButton s = (SwitchButton) owner.binding.autoMetadata;
                if (!s.isChecked()) {
                    TaskExecutor.runOnIoThread(new DepartureTimeTask(owner, 0));
                }
                break;
            }
            default: {
                // If no time has been chosen yet, now is stored in selectedTime, so both the
                // picker and later reads start from the current time.
                if (owner.selectedTime == null) {
                    owner.selectedTime = OffsetDateTime.now();
                }

                final int currentHour = owner.selectedTime.getHour();
                final int currentMinute = owner.selectedTime.getMinute();
                GuideUtils.showTimePicker(-1, currentHour,
                        currentMinute, owner, owner.getChildFragmentManager(), owner.getContext());
            }
        }
    }
}
