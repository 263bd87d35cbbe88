/*
 * Resets destinations of the main voyage from download status 2 back to status 1, and reports
 * success once that reset returns.
 */
package com.velbevik.workers.app;

import android.content.ContentValues;
import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import androidx.work.ListenableWorker;
import app.database.TripDatabase;

public class CancelDownloadWorker extends BaseWorker {

    public CancelDownloadWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    public static void resetDownloadStatus(Context context) {
        // When the database file is absent, getInstance is never called and the worker does
        // nothing.
        if (TripDatabase.databaseFileExists(context)) {
            TripDatabase db = TripDatabase.getInstance(context);
            // The update runs only when hasNoTripRoles returns false.
            boolean hasTripRoles = TripDatabase.hasNoTripRoles(db);
            if (!hasTripRoles) {
                ContentValues values = new ContentValues();
                // Matches rows with status 2 whose voyage is the voyage of one main trip-role
                // relation; LIMIT 1 picks a single voyage when several relations are main.
                String string = " ZDOWNLOADSTATUS==2 and zvoyageid = (  select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1) ";
                values.put("ZDOWNLOADSTATUS", 1);
                db.updateRows("ZTI_DESTINATION", string, values, null);
                values.clear();
            }
        }
    }

    @Override
    public final int getWorkId() {
        return 0x82;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        resetDownloadStatus(context);
        return ListenableWorker.Result.success();
    }

    @Override
    public final boolean isFavoriteLoad() {
        return true;
    }
}
