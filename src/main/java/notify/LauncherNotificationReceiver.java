/*
 * Holds one chat message's title, text, detail and payload string. On a broadcast whose result
 * code is 0, it creates or fetches the chat channel. It then posts the notification under its
 * notification id. The pending intent starts the splash activity as a launcher entry with a fixed
 * mode code, with the detail, payload and notification id as extras.
 */
package notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.globus.avalon.guides.R;
import com.velbevik.receiver.AppFirebaseMessagingService;
import com.velbevik.view.GuideContainerSplashScreenActivity;

import app.util3.AppUtils;

/**
 * Shows a chat notification that opens the launcher activity, when the ordered broadcast's result
 * code is 0.
 */
public final class LauncherNotificationReceiver extends BroadcastReceiver {

    public final int notificationId;
    public final String title;
    public final String text;
    public final String detail;
    public final String payload;

    public LauncherNotificationReceiver(String title, String text, String detail, int notificationId, String payload) {
        this.notificationId = notificationId;
        this.title = title;
        this.text = text;
        this.detail = detail;
        this.payload = payload;
    }

    @Override
    public final void onReceive(final Context context, Intent intent2) {
        // A nonzero result code left on the ordered broadcast suppresses the notification.
        if (getResultCode() != 0) return;
        final String channelId = "chat_channel_1";
        final NotificationManager notificationManager =
                AppUtils.createNotificationChannel(context.getString(R.string.Chat), channelId, false, context);
        int notificationCount = AppFirebaseMessagingService.defaultCode;
        Intent intent = new Intent(context, GuideContainerSplashScreenActivity.class);
        // setPackage confines resolution of the intent to this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("KEY_MODE", 123124356);
        intent.putExtra("BCD_5", this.detail);
        // Unlike the agent receiver, this extra carries the payload string, not a voyage id.
        intent.putExtra("BCD_4", this.payload);
        intent.putExtra("BCD_N_1", this.notificationId);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK permits starting the activity from a receiver context, and CLEAR_TOP finishes
        // activities above an existing splash activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id as request code keeps pending intents of different notifications
        // apart, and FLAG_UPDATE_CURRENT refreshes extras for a reused id.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                this.notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        Notification notification = AppUtils.buildNotification(
                this.title,
                this.text,
                this.text,
                channelId,
                pendingIntent,
                context
        ).build();
        notificationManager.notify(this.notificationId, notification);
    }
}
