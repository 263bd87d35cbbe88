/*
 * Worker that goes foreground with its own notification and then resolves a MultiTaskAdapter built
 * with this worker and 2; unlike PeriodicTripSyncWorker, it does not override isForegroundService.
 */
package com.velbevik.workers.travel;

import com.google.common.util.concurrent.ListenableFuture;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import app.guide.sync.GuideSyncHelper;
import app.text2.MultiTaskAdapter;
import androidx.work.ForegroundInfo;

public class TravelWorker extends BaseWorker {

    public TravelWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public final int getWorkId() {
        return 143;
    }

    @Override
    public final ListenableFuture<androidx.work.ListenableWorker.Result> startWork() {
        try {
            ForegroundInfo info = buildForegroundInfo(getWorkId(), getNotificationText());
            // Any Throwable while going foreground returns a failed future instead of running the
            // adapter.
            setForeground(info, this);
        } catch (Throwable ex) {
            return BaseWorker.newFailedFuture(getClass());
        }
        return GuideSyncHelper.resolveToFuture(new MultiTaskAdapter(this, 2));
    }
}
