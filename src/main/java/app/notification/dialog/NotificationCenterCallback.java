package app.notification.dialog;

import android.widget.FrameLayout;
import android.widget.Space;

import i2.a2_2;

import app.guide.view.ItemCallback;

import events.EventBus;

/**
 * One class serves several callbacks, and action picks the branch. Action 1 is given to the
 * permission helper; 0 and 2 are used elsewhere.
 */
public final class NotificationCenterCallback implements ItemCallback, result.Callback2 {

    public final int action;
    public final NotificationCenterDialog dialog;

    public NotificationCenterCallback(NotificationCenterDialog notificationCenterDialog, int i) {
        this.action = i;
        this.dialog = notificationCenterDialog;
    }

    /**
     * Action 1 redraws the productId panel. Any other action redraws the code panel and posts
     * event 901 with the host activity.
     */
    @Override
    public void onResult(Object obj) {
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
    public void onSelected(a2_2 windowInsets, y1.b_2 insets) {
        NotificationCenterDialog notificationCenterDialog = this.dialog;
        ((FrameLayout) notificationCenterDialog.binding.topBarLayout).setPadding(0, insets.b, 0, 0);
        ((Space) notificationCenterDialog.binding.eventMillis).getLayoutParams().height = insets.d;
    }
}
