/*
 * Location worker that runs a DefaultLocationTask under work id 129; it is the first step of the
 * chain that ManagerLocationWorker queues, and it inherits its foreground handling from
 * BaseLocationWorker.
 */
package com.velbevik.workers.location;

import android.content.Context;

import androidx.work.WorkerParameters;

import tracking.DefaultLocationTask;
import tracking.LocationTask;

public final class LocationWorker extends BaseLocationWorker {

    public LocationWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public final int getWorkId() {
        return 129;
    }

    @Override
    public final LocationTask createWorkTask() {
        return new DefaultLocationTask();
    }
}
