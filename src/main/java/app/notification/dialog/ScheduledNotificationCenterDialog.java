/*
 * Scheduled variant of the notification center dialog: it loads its list by submitting a
 * DispatchTask to TaskExecutor rather than calling the view model.
 */
package app.notification.dialog;

import app.task.TaskExecutor;

import app.guide.view.DispatchTask;

public class ScheduledNotificationCenterDialog extends NotificationCenterDialog {
    @Override
    public final void setupObservers() {
        TaskExecutor.execute(new DispatchTask(this, 6));
    }
}
