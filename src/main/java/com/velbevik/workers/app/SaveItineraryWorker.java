/*
 * Declares work id 135; doWork reads no input and reports success at once without doing any work.
 */
package com.velbevik.workers.app;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import androidx.work.ListenableWorker;
public class SaveItineraryWorker extends BaseWorker {

    public SaveItineraryWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final int getWorkId() {
        return 135; // Save Itinerary worker ID
    }

    @Override
    public final ListenableWorker.Result doWork() {
        return ListenableWorker.Result.success();
    }
}
