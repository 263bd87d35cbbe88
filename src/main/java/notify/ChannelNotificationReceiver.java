/*
 * Posts a chat notification from the title, text and JSON payload it was built with, picking
 * channel and launch mode from channelKind. Kind 0 uses the agent channel, and every other kind
 * uses the chat channel. Each branch returns unless the ordered broadcast's result code is 0, then
 * creates or fetches its channel. It wraps the intent from
 * AppFirebaseMessagingService.createLaunchIntent in a pending intent keyed by the notification id.
 * The notification is posted under that same id.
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

import app.util3.AppUtils;

/**
 * Shows an agent (kind 0) or chat notification when the ordered broadcast's result code is 0.
 */
public final class ChannelNotificationReceiver extends BroadcastReceiver {

    /**
     * Only 0 is distinguished; every other value takes the chat branch.
     */
    public final int channelKind;
    public final int notificationId;
    public final String title;
    public final String text;
    public final org.json.JSONObject payload;

    public ChannelNotificationReceiver(int notificationId, String title, String text, org.json.JSONObject payload, int kind) {
        this.channelKind = kind;
        this.notificationId = notificationId;
        this.title = title;
        this.text = text;
        this.payload = payload;
    }

    @Override
    public final void onReceive(final Context context, Intent intent2) {
        // The two branches differ only in channel id and in the mode code passed to
        // createLaunchIntent.
        switch (this.channelKind) {
            default: {
                if (getResultCode() != 0) return;
                final String channelId = "chat_channel_1";
                final NotificationManager notificationManager =
                        AppUtils.createNotificationChannel(context.getString(R.string.Chat), channelId, false, context);
                // The notification id as request code keeps pending intents of different
                // notifications apart. FLAG_UPDATE_CURRENT makes a reused id carry the newest
                // payload.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        this.notificationId,
                        AppFirebaseMessagingService.createLaunchIntent(1231243569, this.notificationId, this.payload, context),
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
                // A later notification with the same id replaces this one rather than stacking.
                notificationManager.notify(this.notificationId, notification);
                return;
            }
            case 0: {
                    if (getResultCode() != 0) return;
                    final String channelId = "agent_channel_1";
                    final NotificationManager notificationManager =
                            AppUtils.createNotificationChannel(context.getString(R.string.Chat), channelId, false, context);
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            context,
                            this.notificationId,
                            AppFirebaseMessagingService.createLaunchIntent(123128359, this.notificationId, this.payload, context),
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
                    return;
            }
        }
    }
}
