/*
 * Does no work of its own and reports success; onLocationChanged posts a progress Data object only
 * while the work has not been stopped.
 */
package com.velbevik.workers.app;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.bumptech.glide.e_2;
import com.velbevik.workers.BaseWorker;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import java.util.LinkedHashMap;

public class LoadFenvoLioWorker extends BaseWorker {

    public LoadFenvoLioWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public final int getWorkId() {
        return 0x85;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        return ListenableWorker.Result.success();
    }

    @Override
    public final void onLocationChanged(double[] location) {
        // The variable isBlank holds the result of isStopped, so true means the work was stopped.
        boolean isBlank = isStopped();
        if (!isBlank) {
            // KEY_MODE 124 is the only entry built here. Nothing is built once the work is stopped.
            LinkedHashMap<String, Object> kvMap = new LinkedHashMap<>();
            kvMap.put("KEY_MODE", 124);
            Data box = new Data(kvMap);
            e_2.A(box);
            // Progress is set asynchronously, so the call returns without waiting for observers.
            setProgressAsync(box);
        }
    }
}
