/*
 * Shared base for the three foreground location workers. The constructor asks the subclass for its
 * LocationTask through createWorkTask and binds the task to the application context. startWork
 * promotes the worker to a foreground service with a location notification, then hands the worker
 * to an OwnerCallback whose result becomes the work's future. onStopped releases the task. The
 * static helpers build that notification and cancel the three workers' tagged work.
 */
package com.velbevik.workers.location;

import com.google.common.util.concurrent.ListenableFuture;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.globus.avalon.guides.R;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.workers.BaseWorker;

import androidx.core.app.NotificationCompat;
import app.support.TripHelper;
import app.guide.sync.GuideSyncHelper;
import tracking.LocationTask;
import util.AppUtils;
import androidx.work.WorkManager;
import androidx.work.ForegroundInfo;

import org.apache.commons.io.input.OwnerCallback;

import v1.ColorUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class BaseLocationWorker extends BaseWorker {

    public static final long DAY_SECONDS = TimeUnit.DAYS.toSeconds(1);

    /**
     * Created once per worker instance in the constructor and set to null by onStopped, so any
     * code that reads it after a stop must handle null.
     */
    public LocationTask task;

    public BaseLocationWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
        // createWorkTask runs while the base constructor is still executing, before any subclass
        // field initialisers, so an override must not depend on its own class's fields; the shown
        // overrides only construct a new task.
        this.task = createWorkTask();
        this.task.context = appContext.getApplicationContext();
    }

    /**
     * Cancels rather than queues: it removes work tagged with each chained location worker's
     * number, using the same number and class pairs that ManagerLocationWorker uses when it builds
     * the chain.
     */
    public static void enqueueAll(Context context) {
        cancelWorkByTag(1268934, LocationWorker.class, context);
        cancelWorkByTag(1268941, POIGeofenceLocationWorker.class, context);
        cancelWorkByTag(1268942, ScheduleGeofenceLocationWorker.class, context);
    }

    public static ForegroundInfo buildLocationForegroundInfo(int workID, UUID operationId, Context context) {
        String notificationInfo = context.getString(R.string.Providing_location_based_push_notifications);
        String channelId = "LOC_CHANNEL_2";
        AppUtils.createNotificationChannel(context.getString(R.string.Location_updates), channelId, false, context);

        // The notification's Cancel action cancels this work by its WorkManager id.
        PendingIntent intent = WorkManager.getInstance(context).createCancelPendingIntent(operationId);

        // Tapping the notification body opens the splash activity in a new task and clears any
        // activities above it if it is already present.
        Intent main = new Intent(context, GuideContainerSplashScreenActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setColor(ColorUtils.getColor(context, R.color.mainColor))
                .setContentTitle(context.getString(R.string.Using_your_location))
                .setContentText(notificationInfo)
                .setContentIntent(PendingIntent.getActivity(context, 0, main, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setOngoing(true)
                // minimum priority
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setAutoCancel(true)
                .addAction(android.R.drawable.ic_delete, context.getString(R.string.Cancel), intent);
        return TripHelper.createForegroundInfo(workID, builder.build(), context);
    }

    public abstract LocationTask createWorkTask();

    @Override
    public final boolean isForegroundService() {
        return true;
    }

    @Override
    public final void onStopped() {
        super.onStopped();
        // The null check makes a repeated stop harmless, and nulling the field drops the task
        // after it is released.
        if (task != null) {
            task.release();
            task = null;
        }
    }

    @Override
    public final ForegroundInfo buildForegroundInfo(int progress, String info) {
        // Both arguments are ignored; the notification depends only on this worker's work id and
        // WorkManager id.
        return buildLocationForegroundInfo(getWorkId(), getId(), getApplicationContext());
    }

    @Override
    public final ListenableFuture<ListenableWorker.Result> startWork() {
        try {
            // The worker must be made foreground before the task begins; any Throwable here ends
            // the work with a failed future, and the callback below never runs.
            ForegroundInfo info = buildForegroundInfo(getWorkId(), getNotificationText());
            setForeground(info, this);
        } catch (Throwable ex) {
            return BaseWorker.newFailedFuture(getClass());
        }
        // The OwnerCallback, given this worker and the value 10, produces the result that
        // GuideSyncHelper turns into the returned future.
        return GuideSyncHelper.resolveToFuture(new OwnerCallback(this, 10));
    }
}
