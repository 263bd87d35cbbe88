package com.velbevik.workers.location;

import android.content.Context;

import androidx.work.WorkerParameters;

import tracking.GeofenceTask;
import tracking.LocationTask;

/**
 * Uses the same task type as POIGeofenceLocationWorker; only the argument differs.
 */
public class ScheduleGeofenceLocationWorker extends BaseLocationWorker {

    public ScheduleGeofenceLocationWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public final int getWorkId() {
        return 131;
    }

    @Override
    public final LocationTask createWorkTask() {
        return new GeofenceTask(1);
    }
}
