/*
 * Sends a radio group selection to one of three screens, chosen by the mode given at construction,
 * and queues the work on a background executor. Mode 0 expects a GuideTask whose owner is a
 * VisitSwitchDialog, mode 1 a JournalSettingsFragment, and any other mode a
 * PublishJournalFragment. Passing the wrong object for the mode fails the cast only when a
 * selection happens.
 */
package visit.dialog;

import android.widget.RadioGroup;

import app.dialog.GuideTask;
import app.guide.task.BackgroundTask2;
import app.itinerary2.TripDataTask;
import app.journal3.JournalSettingsFragment;
import app.journal3.PublishJournalFragment;
import app.task.TaskExecutor;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.RadioButtonStyle;

import java.time.OffsetDateTime;

public final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final Object other;
    public final int switchingId;

    public CheckedChangeListener(Object obj, int i) {
        this.switchingId = i;
        this.other = obj;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int mode = this.switchingId;
        Object obj = this.other;
        switch (mode) {
            case 0:
                // The checked button id is passed on as the period value, together with the
                // dialog's current visit date.
                OffsetDateTime offsetDateTime = ((VisitSwitchDialog) ((GuideTask) obj).owner).visitDate;
                TaskExecutor.runOnDiskThread(new BackgroundTask2((VisitSwitchDialog) ((GuideTask) obj).owner, offsetDateTime, checkedId, 4));
                return;
            case 1:
                JournalSettingsFragment ui = (JournalSettingsFragment) obj;
                // Only the two known buttons start a task, and any other id, including -1 when the
                // group is cleared, is ignored. The first argument, 0 or 2, tells the two choices
                // apart, and the second is 10 in this mode and 9 in the publish mode.
                if (checkedId == ((RadioButtonStyle) ui.binding.syncExecutor).getId()) {
                    TaskExecutor.runOnIoThread(new TripDataTask(0, 10, ui));
                } else if (checkedId == ((RadioButtonStyle) ui.binding.imageExecutor).getId()) {
                    TaskExecutor.runOnIoThread(new TripDataTask(2, 10, ui));
                }
                return;
            default:
                PublishJournalFragment fragment = (PublishJournalFragment) obj;
                if (checkedId == R.id.publicJournalRB) {
                    TaskExecutor.runOnIoThread(new TripDataTask(0, 9, fragment));
                } else if (checkedId == R.id.privateJournalRB) {
                    TaskExecutor.runOnIoThread(new TripDataTask(2, 9, fragment));
                }
                return;
        }
    }
}
