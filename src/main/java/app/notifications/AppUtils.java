package app.notifications;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Notification helpers of the worker shutdown (BaseWorker.cancelAllWorkers). */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Removes the posted notifications and the scheduled trip notifications (their alarms and
     * geofences). With dataNotification the stored notification records are kept.
     */
    public static void cancelAllNotifications(Context context, boolean dataNotification) {
        if (context == null) return;
        NotificationManagerCompat.from(context).cancelAll();
        v3.TripUtils.clearAllSchedules(context, dataNotification);
    }
}
