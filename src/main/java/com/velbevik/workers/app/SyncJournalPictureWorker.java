/*
 * Runs journal picture sync as foreground work. startWork first promotes the worker to the
 * foreground and returns a failed future if that throws; otherwise it hands the work to a
 * CallbackToFutureAdapter. doWork delegates to syncJournalPictures, which checks login, share id,
 * network, voyage lock, the journal menu item and the voyage before it downloads journal files and
 * uploads pending images. Every return in syncJournalPictures yields success.
 */
package com.velbevik.workers.app;

import com.google.common.util.concurrent.ListenableFuture;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.voyage.VoyageDao;

import app.database.TripDatabase;

import androidx.work.Data;

import app.trip.util.TripUtils;
import androidx.work.ListenableWorker;
import app.util3.UserSessionManager;

import app.poi2.TripJournal;

import java.util.LinkedHashMap;

import org.apache.commons.io.input.OwnerCallback;

public class SyncJournalPictureWorker extends BaseWorker {

    public SyncJournalPictureWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    public static ListenableWorker.Result syncJournalPictures(SyncJournalPictureWorker worker) {
        Data parameters = worker.getInputData();
        Context context = worker.context;
        boolean isLoggedIn = UserSessionManager.isLoggedIn(context);
        if (isLoggedIn) {
            // au_sync_j (default true) gates the image upload, and dl_pic (default false) gates
            // the download of journal files.
            boolean fetch = parameters.getBoolean("au_sync_j", true);
            boolean sync = parameters.getBoolean("dl_pic", false);
            LinkedHashMap<String, Object> output = new LinkedHashMap<>();
            int shareId = UserSessionManager.getShareId(context);

            if (shareId >= 1) {
                boolean networkAvailable = TripUtils.isNetworkAvailable(context);
                if (networkAvailable) {
                    try {
                        TripDatabase database = TripDatabase.getInstance(context);
                        if (VoyageDao.isVoyageLocked(true, database)) {
                            return ListenableWorker.Result.success();
                        } else if (!VoyageDao.hasMenuItemUrl("mtrip://journal", database)) {
                            return ListenableWorker.Result.success();
                        } else {
                            int mainShareId = TripJournal.getMainShareId(database);
                            // The voyage id is looked up only when there is no positive main share
                            // id; with main share id 0 and voyage id 12 the sync proceeds, and
                            // with both at 0 it stops.
                            int travelId = (mainShareId <= 0) ? VoyageDao.loadFirstMainVoyageId(database) : -1;
                            if (mainShareId > 0 || travelId >= 1) {
                                // Running is checked once, before both steps; the download and
                                // upload themselves are not interrupted here.
                                boolean running = worker.isRunning();
                                if (!running) {
                                    return ListenableWorker.Result.success();
                                } else {
                                    // When both flags are set, downloads happen before uploads.
                                    if (sync) {
                                        VoyageDao.downloadJournalFiles(context);
                                    }

                                    if (fetch) {
                                        boolean hasUnsyncedEntries = TripJournal.hasUnsyncedEntries(database);
                                        if (hasUnsyncedEntries) {
                                            VoyageDao.uploadPendingJournalImages(database);
                                        }
                                    }

                                    return ListenableWorker.Result.success();
                                }
                            } else {
                                return ListenableWorker.Result.success();
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    return ListenableWorker.Result.success();
                } else {
                    return ListenableWorker.Result.success();
                }
            } else {
                return ListenableWorker.Result.success();
            }
        } else {
            return ListenableWorker.Result.success();
        }
    }

    @Override
    public final ListenableFuture startWork() {
        try {
            // Foreground status is requested before any work; a throwable here fails the work
            // instead of running it.
            BaseWorker.setForeground(buildForegroundInfo(getWorkId(), getNotificationText()), this);
        } catch (Throwable ignored) {
            return BaseWorker.newFailedFuture(this.getClass());
        }
        OwnerCallback runnable = new OwnerCallback(this, 0x7);
        return CallbackToFutureAdapter.getFuture(runnable);
    }

    @Override
    public final int getWorkId() {
        return 0x561;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        return syncJournalPictures(this);
    }

}
