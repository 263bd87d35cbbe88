/*
 * Foreground sync worker: startWork shows the worker's notification, then resolves a
 * MultiTaskAdapter built with this worker and 1 into the work's result.
 */
package com.velbevik.workers.travel;

import com.google.common.util.concurrent.ListenableFuture;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import app.guide.sync.GuideSyncHelper;
import app.text2.MultiTaskAdapter;
import androidx.work.ForegroundInfo;

public class PeriodicTripSyncWorker extends BaseWorker {

    public PeriodicTripSyncWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public final int getWorkId() {
        return 151;
    }

    @Override
    public final ListenableFuture<androidx.work.ListenableWorker.Result> startWork() {
        try {
            ForegroundInfo info = buildForegroundInfo(getWorkId(), getNotificationText());
            // If going foreground fails with any Throwable, the work ends with a failed future and
            // the sync is skipped.
            setForeground(info, this);
        } catch (Throwable ex) {
            return BaseWorker.newFailedFuture(getClass());
        }
        return GuideSyncHelper.resolveToFuture(new MultiTaskAdapter(this, 1));
    }

    @Override
    public final boolean isForegroundService() {
        return true;
    }
}
