/*
 * Syncs the user's reviews through VoyageDao when the network is available. It reports success
 * both when there is no network and when the sync call throws, so WorkManager does not retry it.
 */
package com.velbevik.workers.app;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import app.voyage.VoyageDao;

import app.trip.util.TripUtils;

import androidx.work.ListenableWorker;
public class SyncUserReviewWorker extends BaseWorker {

    public SyncUserReviewWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    public static ListenableWorker.Result syncUserReviews(BaseWorker worker) {
        Context context = worker.context;
        boolean networkAvailable = TripUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            return ListenableWorker.Result.success();
        } else {
            try {
                VoyageDao.syncUserReviews(worker, context);
            } catch (Exception ignored) {

            }

            return ListenableWorker.Result.success();
        }
    }

    @Override
    public final int getWorkId() {
        return 0x8a;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        return syncUserReviews(this);
    }
}
