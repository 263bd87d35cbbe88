/*
 * Location worker that runs a GeofenceTask built with 1 under work id 131; ManagerLocationWorker
 * runs it second, after LocationWorker and before POIGeofenceLocationWorker.
 */
package com.velbevik.workers.location;

import android.content.Context;

import androidx.work.WorkerParameters;

import tracking.GeofenceTask;
import tracking.LocationTask;

public class ScheduleGeofenceLocationWorker extends BaseLocationWorker {
    /** The worker's id, as getWorkId returns it. */
    public static final int ID = 131;

    public ScheduleGeofenceLocationWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public final int getWorkId() {
        return ID;
    }

    @Override
    public final LocationTask createWorkTask() {
        return new GeofenceTask(1);
    }
}
