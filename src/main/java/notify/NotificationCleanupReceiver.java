/*
 * On each broadcast, opens a TaskHolder on the "notif" store and deletes the message tied to
 * cancelId. It then counts the remaining messages, clearing the preference flag only when that
 * count is zero. Failures at any step are swallowed, and the holder is released in finally
 * whenever it was created.
 */
package notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.database.RouteDatabaseHelper;

import app.dispatch6.TaskHolder;

import app.prefs.UserPrefs;

/**
 * Removes the stored message of a notification and clears the "has_message_nis" flag once no
 * messages are left.
 */
public final class NotificationCleanupReceiver extends BroadcastReceiver {

    public final int notificationId;
    public final String channel;
    public final int cancelId;

    public NotificationCleanupReceiver(int notificationId, String channel, int cancelId) {
        this.notificationId = notificationId;
        this.channel = channel;
        this.cancelId = cancelId;
    }

    @Override
    public final void onReceive(final Context context, Intent intent2) {
        getResultCode();
        TaskHolder holder = null;
        try {
            holder = new TaskHolder(context, "notif");
            // For these four ids, the message is removed through deleteMessage with the channel.
            // Any other id deletes T_MESSAGE rows whose ZNOTIFICATION_ID equals cancelId.
            if (this.notificationId == 123124356
                    || this.notificationId == 123128358
                    || this.notificationId == 1231243569
                    || this.notificationId == 1231435694)
                holder.deleteMessage(this.cancelId, this.channel);
            else {
                String where = "ZNOTIFICATION_ID" + "=" + this.cancelId;
                try {
                    ((RouteDatabaseHelper) holder.tertiary).getWritableDatabase().delete("T_MESSAGE", where, null);
                } catch (Exception ignored) {
                }
            }
            // A null cursor leaves the flag as it is; only an empty result clears it.
            try (Cursor c = holder.queryMessages()) {
                if (c != null && c.getCount() == 0)
                    UserPrefs.getInstance(context).putBoolean("has_message_nis", false);
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        } finally {
            // holder stays null if the TaskHolder constructor throws, so release runs only on a
            // holder that exists.
            if (holder != null) holder.release();
        }
    }
}
