/*
 * Dispatches clicks on the notification center's views to their NotificationCenterDialog, with the
 * int action chosen by the dialog picking the handler: 0 back button, 1 edit toggle, 2 exact-alarm
 * switch, 3 notification-permission switch. Each handler reads or changes state the dialog owns,
 * such as editMode, binding and permissionHelper, so the dialog's view must still be bound when a
 * click arrives.
 */
package app.notification.dialog;

import android.view.View;

import app.trip.util.TripUtils;

import app.util3.AppUtils;

import app.util.AppHelpers;

import app.playback.ToggleState;

import app.misc.SwitchPanelBinding;

public final class NotificationCenterClickListener implements View.OnClickListener {

    public final int action;
    public final NotificationCenterDialog dialog;

    public NotificationCenterClickListener(NotificationCenterDialog notificationCenterDialog, int i) {
        this.action = i;
        this.dialog = notificationCenterDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Reuses the dialog's back-press callback, so the on-screen button and the system
                // back key take the same path.
                this.dialog.backPressedCallback.handleOnBackPressed();
                break;
            case 1:
                NotificationCenterDialog notificationCenterDialog = this.dialog;
                notificationCenterDialog.setEditMode(!notificationCenterDialog.editMode);
                break;
            case 2:
                NotificationCenterDialog notificationCenterDialog2 = this.dialog;
                // If exact alarms are already allowed the panel is hidden; otherwise the
                // permission dialog is shown only on API 31 and above, and on older versions the
                // click does nothing.
                if (!AppUtils.canScheduleExactAlarms(notificationCenterDialog2.getContext())) {
                    if (TripUtils.isApi31OrAbove()) {
                        AppHelpers.showAlarmsPermissionDialog(notificationCenterDialog2);
                        break;
                    }
                } else {
                    ((SwitchPanelBinding) notificationCenterDialog2.binding.code).panelLayout.setVisibility(8);
                    break;
                }
                break;
            default:
                NotificationCenterDialog notificationCenterDialog3 = this.dialog;
                // Without notification permission the request goes through the dialog's
                // permissionHelper; with it, the panel is simply hidden.
                if (!AppUtils.hasNotificationPermission(notificationCenterDialog3.getContext())) {
                    ToggleState.requestPermission(false, notificationCenterDialog3.permissionHelper, notificationCenterDialog3);
                    break;
                } else {
                    ((SwitchPanelBinding) notificationCenterDialog3.binding.productId).panelLayout.setVisibility(8);
                    break;
                }
        }
    }
}
