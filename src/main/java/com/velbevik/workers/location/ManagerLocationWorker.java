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
/**
 * Starts the three location workers as one chain.
 */
public class ManagerLocationWorker extends BaseWorker {

    public ManagerLocationWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public final int getWorkId() {
        return 152;
    }

    @Override
    public final ForegroundInfo buildForegroundInfo(int progress, String info) {
        return BaseLocationWorker.buildLocationForegroundInfo(getWorkId(), getId(), getApplicationContext());
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        // When no user is logged in or the voyage is locked, this succeeds without enqueuing
        // anything.
        if (UserSessionManager.isLoggedIn(context)
                && !VoyageDao.isVoyageLocked(true, TripDatabase.getInstance(context))) {

            // KEEP leaves a chain already queued under this name in place, so repeated runs do not
            // duplicate it. Each worker starts only after the previous one finishes.
            TripUtils.getWorkManager(context).beginUniqueWork(ManagerLocationWorker.class.getName().concat( "::1268934_1268942_1268941"),
                            ExistingWorkPolicy.KEEP, buildWorkRequest(1268934, false, LocationWorker.class, null))
                    .then(buildWorkRequest(1268942, false, ScheduleGeofenceLocationWorker.class, null))
                    .then(buildWorkRequest(1268941, false, POIGeofenceLocationWorker.class, null))
                    .enqueue();
        }
        return ListenableWorker.Result.success();
    }
}
