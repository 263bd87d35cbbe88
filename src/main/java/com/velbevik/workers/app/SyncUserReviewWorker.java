package com.velbevik.workers.app;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import app.voyage.VoyageDao;

import app.trip.util.TripUtils;
import app.trip.util.ListenableWorkerResult;
import app.trip.util.WorkResultFactory;

public class SyncUserReviewWorker extends BaseWorker {

    public SyncUserReviewWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    /**
     * With no network, returns success without trying. Exceptions from the sync are swallowed, so
     * this always reports success.
     */
    public static ListenableWorkerResult syncUserReviews(BaseWorker worker) {
        Context context = worker.context;
        boolean networkAvailable = TripUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            return WorkResultFactory.success();
        } else {
            try {
                VoyageDao.syncUserReviews(worker, context);
            } catch (Exception ignored) {

            }

            return WorkResultFactory.success();
        }
    }

    @Override
    public final int getWorkId() {
        return 0x8a;
    }

    @Override
    public final WorkResultFactory doWork() {
        return syncUserReviews(this);
    }
}
