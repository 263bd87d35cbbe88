/*
 * Routes asynchronous results and window-inset updates back into a NotificationCenterDialog, with
 * the int action picking what happens. The dialog creates one with action 0 for system insets, 1
 * for its ToggleState permission helper and 2 for its registered result launcher.
 */
package app.notification.dialog;

import android.widget.FrameLayout;
import android.widget.Space;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import app.guide.view.ItemCallback;

import events.EventBus;

public final class NotificationCenterCallback implements ItemCallback, result.Callback2 {

    public final int action;
    public final NotificationCenterDialog dialog;

    public NotificationCenterCallback(NotificationCenterDialog notificationCenterDialog, int i) {
        this.action = i;
        this.dialog = notificationCenterDialog;
    }

    @Override
    public void onResult(Object obj) {
        // Action 1 refreshes the panel tied to notification permission; any other action,
        // including 2 from the launcher, refreshes the exact-alarm panel and posts event 901 with
        // the host activity.
        switch (this.action) {
            case 1:
                this.dialog.refreshAlarmSwitch();
                break;
            default:
                this.dialog.refreshNotificationSwitch();
                EventBus.post(901, this.dialog.getActivity());
                break;
        }
    }

    @Override
    public void onSelected(WindowInsetsCompat windowInsets, Insets insets) {
        // Ignores action: pads the top bar by the top inset and sizes the bottom spacer to the
        // bottom inset.
        NotificationCenterDialog notificationCenterDialog = this.dialog;
        ((FrameLayout) notificationCenterDialog.binding.secondaryPayload).setPadding(0, insets.top, 0, 0);
        ((Space) notificationCenterDialog.binding.eventMillis).getLayoutParams().height = insets.bottom;
    }
}
