/*
 * Periodic worker that, while a user is logged in and the voyage is not locked, queues the three
 * location workers as one unique chain. Otherwise it queues nothing and still reports success. Its
 * static schedule method starts the periodic run or, when tracking is off, cancels it together
 * with the chain's tagged work.
 */
package com.velbevik.workers.location;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import app.database.TripDatabase;
import app.util3.UserSessionManager;
import app.voyage.VoyageDao;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import app.trip.util.TripUtils;
import androidx.work.ListenableWorker;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import java.util.concurrent.TimeUnit;
public class ManagerLocationWorker extends BaseWorker {

    public ManagerLocationWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * The location-tracking switch of the settings: on, this worker runs every 15 minutes (WorkManager's
     * shortest period) under tag USER_LOCATION, kept when already scheduled; off, it and the chain it
     * queued are cancelled (as a log-out cancels them).
     */
    public static void schedule(boolean tracking, Context context) {
        if (!tracking) {
            cancelWorkByTag(USER_LOCATION, ManagerLocationWorker.class, context);
            // enqueueAll cancels the chained location workers by tag, so an already queued chain
            // stops along with the periodic run.
            BaseLocationWorker.enqueueAll(context);
            return;
        }
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ManagerLocationWorker.class,
                PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
                .addTag(getWorkTag(USER_LOCATION, ManagerLocationWorker.class))
                .build();
        // KEEP leaves an existing periodic schedule, and its timing, in place when the switch is
        // turned on again.
        TripUtils.getWorkManager(context).enqueueUniquePeriodicWork(
                getUniqueWorkName(context, ManagerLocationWorker.class, " "), ExistingPeriodicWorkPolicy.KEEP, request);
    }

    @Override
    public final int getWorkId() {
        return 152;
    }

    @Override
    public final ForegroundInfo buildForegroundInfo(int progress, String info) {
        // Uses the shared location notification, so this worker shows the same notice and Cancel
        // action as the chained workers.
        return BaseLocationWorker.buildLocationForegroundInfo(getWorkId(), getId(), getApplicationContext());
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        if (UserSessionManager.isLoggedIn(context)
                && !VoyageDao.isVoyageLocked(true, TripDatabase.getInstance(context))) {

            // The fixed unique name and KEEP mean that a new chain is dropped while an earlier one
            // is still pending or running, so the periodic runs do not stack up. Each then step
            // starts only after the previous worker succeeds, in the order LocationWorker,
            // ScheduleGeofenceLocationWorker, POIGeofenceLocationWorker.
            TripUtils.getWorkManager(context).beginUniqueWork(ManagerLocationWorker.class.getName().concat( "::1268934_1268942_1268941"),
                            ExistingWorkPolicy.KEEP, buildWorkRequest(1268934, false, LocationWorker.class, null))
                    .then(buildWorkRequest(1268942, false, ScheduleGeofenceLocationWorker.class, null))
                    .then(buildWorkRequest(1268941, false, POIGeofenceLocationWorker.class, null))
                    .enqueue();
        }
        // Success is returned even when nothing was queued, so a logged-out or locked state does
        // not make WorkManager retry.
        return ListenableWorker.Result.success();
    }
}
