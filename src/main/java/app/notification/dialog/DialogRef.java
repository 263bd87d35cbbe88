/*
 * Holds one NotificationCenterDialog; the dialog passes one to its MessageListAdapter when
 * building the list.
 */
package app.notification.dialog;

public final class DialogRef {

    public final NotificationCenterDialog notificationCenterDialog;

    public DialogRef(NotificationCenterDialog notificationCenterDialog) {
        this.notificationCenterDialog = notificationCenterDialog;
    }
}
