/*
 * Location worker that runs a GeofenceTask built with 0 under work id 130; ManagerLocationWorker
 * runs it last in its chain.
 */
package com.velbevik.workers.location;

import android.content.Context;

import androidx.work.WorkerParameters;

import tracking.GeofenceTask;
import tracking.LocationTask;

public class POIGeofenceLocationWorker extends BaseLocationWorker {

    public POIGeofenceLocationWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public final int getWorkId() {
        return 130;
    }

    @Override
    public final LocationTask createWorkTask() {
        return new GeofenceTask(0);
    }
}
