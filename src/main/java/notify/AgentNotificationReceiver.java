/*
 * Holds one agent chat message, with its title, text, detail, voyage id and JSON payload. When a
 * broadcast arrives with result code 0, it creates or fetches the agent channel. It then posts a
 * notification under its notification id. Tapping it launches the splash activity as a launcher
 * entry, carrying a fixed mode code, the detail, voyage id, notification id and the stored payload
 * as extras.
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

import app.prefs.UserPrefs;

import app.util3.AppUtils;

/**
 * Shows an agent chat notification that opens the launcher activity, when the ordered broadcast's
 * result code is 0.
 */
public final class AgentNotificationReceiver extends BroadcastReceiver {

    public final int notificationId;
    public final String title;
    public final String text;
    public final String detail;
    public final int voyageId;
    public final org.json.JSONObject payload;

    public AgentNotificationReceiver(int notificationId, String title, String text, String detail, int voyageId, org.json.JSONObject payload) {
        this.notificationId = notificationId;
        this.title = title;
        this.text = text;
        this.detail = detail;
        this.voyageId = voyageId;
        this.payload = payload;
    }

    @Override
    public final void onReceive(final Context context, Intent intent2) {
        // Any nonzero result code on the ordered broadcast suppresses the notification entirely.
        if (getResultCode() != 0) return;
        final String channelId = "agent_channel_1";
        final NotificationManager notificationManager =
                AppUtils.createNotificationChannel(context.getString(R.string.Chat), channelId, false, context);
        int notificationCount = AppFirebaseMessagingService.defaultCode;
        Intent intent = new Intent(context, GuideContainerSplashScreenActivity.class);
        intent.putExtra("agentNotification", true);
        intent.putExtra("KEY_MODE", 123128358);
        intent.putExtra("BCD_5", this.detail);
        intent.putExtra("BCD_4", this.voyageId);
        intent.putExtra("BCD_N_1", this.notificationId);
        // The payload JSON is passed to UserPrefs.storeJson, and what that call returns, not the
        // JSON itself, travels as the extra.
        intent.putExtra("BCD_N_2", UserPrefs.getInstance(context).storeJson(this.payload.toString()));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets the activity start from a receiver context, and CLEAR_TOP finishes
        // activities above an existing splash activity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the notification id as request code gives each notification its own pending
        // intent. FLAG_UPDATE_CURRENT refreshes the extras when the same id is reused, and
        // FLAG_IMMUTABLE keeps senders from altering the intent.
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
        // Notifying with an id already shown replaces that notification instead of adding a second
        // one.
        notificationManager.notify(this.notificationId, notification);
    }
}
