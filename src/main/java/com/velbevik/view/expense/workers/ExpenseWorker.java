/*
 * Downloads and stores expenses for the first main voyage as background work. doWork hands the
 * worker to the static fetchExpenses, which checks session and voyage state, calls the travel API,
 * passes the parsed JSON to ExpenseSync and then records the fetch time in preferences.
 * enqueueExpenseWork schedules the worker as unique one-time work and can tie a caller's observer
 * to its progress.
 */
package com.velbevik.view.expense.workers;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import app.database.TripDatabase;
import app.expense4.ExpenseSync;
import app.network.ApiResponse;
import app.prefs.UserPrefs;
import app.remote.TravelApi;
import time.TimeUtils;
import util.AppUtils;
import app.util3.UserSessionManager;
import app.voyage.VoyageDao;
import androidx.work.ListenableWorker;
import app.trip.util.TripUtils;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

public class ExpenseWorker extends BaseWorker {

    /**
     * Static so that code holding another BaseWorker can run the same fetch; that worker's context
     * and isRunning state then govern it.
     */
    public static ListenableWorker.Result fetchExpenses(BaseWorker baseWorker) {
        Context context = baseWorker.getApplicationContext();
        TripDatabase database = TripDatabase.getInstance(context);
        int firstMainVoyageId = VoyageDao.loadFirstMainVoyageId(database);
        int userId = UserSessionManager.getShareId(context);
        // Only fetch for a logged-in user with a main voyage whose unlocked menu offers expenses
        if (firstMainVoyageId < 1 || userId < 1 || !UserSessionManager.isLoggedIn(context)
                || !VoyageDao.hasMenuItemUrl("mtrip://expense", database) || VoyageDao.isVoyageLocked(false, database)) {
            // Skipping still reports success, so WorkManager treats the run as finished rather
            // than as failed or due for a retry.
            return ListenableWorker.Result.success();
        }
        ApiResponse response = TravelApi.getExpenses(firstMainVoyageId, context);
        if (ApiResponse.isNonNullSuccessWithData(response) && baseWorker.isRunning()) {
            ExpenseSync.syncExpenses(userId, firstMainVoyageId,
                    AppUtils.parseJsonObject((String) response.data), baseWorker, context);
            // Checked again after the sync: if isRunning no longer holds, LAST_EXPENSE_FETCH1
            // keeps its old epoch-seconds value.
            if (baseWorker.isRunning()) {
                UserPrefs.getInstance(context).putLong(TimeUtils.currentEpochSeconds(), "LAST_EXPENSE_FETCH1");
            }
        }
        return ListenableWorker.Result.success();
    }

    public ExpenseWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public final int getWorkId() {
        return 127;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        return fetchExpenses(this);
    }

    @Override
    public final boolean isFavoriteLoad() {
        return true;
    }

    /**
     * The unique work name lets workPolicy decide what happens when expense work is already
     * queued. The observer is attached only when both it and owner are given, and it follows
     * owner's lifecycle.
     */
    public static void enqueueExpenseWork(ExistingWorkPolicy workPolicy, LifecycleOwner owner, Observer observer, Context context) {
        OneTimeWorkRequest spec = buildWorkRequest(2001, true, ExpenseWorker.class, null);
        TripUtils.getWorkManager(context).enqueueUniqueWork(getUniqueWorkName(context, ExpenseWorker.class, " "), workPolicy, spec);
        if (observer != null && owner != null) {
            TripUtils.getWorkManager(context).getWorkInfoByIdLiveData(spec.getId()).observe(owner, observer);
        }
    }
}
