/*
 * Downloads the user's saved POIs and favorites and writes them into the local TripDatabase as a
 * WorkManager job. enqueueFavoriteLoad schedules the worker under a unique name and hands its
 * WorkInfo to a caller's observer. WorkManager later reaches doWork through BaseWorker, which
 * forwards to syncFavorites with the worker itself as the RunStatus. syncFavorites uses two
 * separate transactions, the first for the imported user POIs and the second for the favorite
 * marks, so the POIs are committed before any marking starts.
 */
package com.velbevik.view.browse.list.favorite.workers

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.database.TripDatabase
import datasync.SyncHelper
import app.poi2.PointOfInterest2
import app.remote.TravelApi
import app.state4.RunStatus
import app.trip.util.TripUtils
import util.AppUtils
import com.globus.avalon.guides.R
import com.velbevik.workers.BaseWorker

open class FavoriteLoadWorker(context: Context, workerParams: WorkerParameters) :
    BaseWorker(context, workerParams) {

    companion object {
        /**
         * Enqueues the favorites download, replacing a pending one. It only runs with a network
         * connection, and [mainLifecycleListener] observes its state while [owner] is active.
         */
        @JvmStatic
        fun enqueueFavoriteLoad(
            owner: LifecycleOwner,
            mainLifecycleListener: Observer<WorkInfo?>,
            context: Context
        ) {
            // The tag follows BaseWorker's getWorkTag scheme and comes out as
            // "FavoriteLoadWorker2007", so cancelling or looking this work up by tag needs the id
            // 2007 together with this class.
            val workRequest = OneTimeWorkRequest.Builder(FavoriteLoadWorker::class.java)
                .addTag(BaseWorker.getWorkTag(2007, FavoriteLoadWorker::class.java))
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()
            TripUtils.getWorkManager(context).enqueueUniqueWork(
                BaseWorker.getUniqueWorkName(context, FavoriteLoadWorker::class.java, " "),
                ExistingWorkPolicy.REPLACE, workRequest
            )

            // The observer is bound to this request's id, so it follows only this request; if a
            // later call replaces it under the same unique name, this observer sees it end as
            // CANCELLED and the new request needs its own observer.
            WorkManager.getInstance(context).getWorkInfoByIdLiveData(workRequest.id)
                .observe(owner, mainLifecycleListener)
        }

        /**
         * Loads the user's saved POIs and favorites from the server and stores them locally.
         */
        @JvmStatic
        fun syncFavorites(context: Context, run: RunStatus): Result {
            val database: TripDatabase = TripDatabase.getInstance(context)
            // Tracks whether a transaction is open, so the finally block ends exactly the one left
            // open by an early return or an exception, and none after a normal endTransaction.
            var inTransaction = false
            try {
                val userFavorites = TravelApi.getUserFavorites(context)
                // A null reply ends in failure rather than retry, so WorkManager does not run this
                // request again.
                if (userFavorites == null) return Result.failure()

                database.beginTransaction2()
                inTransaction = true
                val savedUserPois = userFavorites.optJSONArray("user_pois")
                // optJSONArray gives null when "user_pois" is missing, and that value goes to
                // SyncHelper as it is.
                SyncHelper.importPoisAndPictures(savedUserPois, run, database.context)
                database.setTransactionSuccessful()
                database.endTransaction()
                inTransaction = false

                val rows = userFavorites.optJSONArray("favorites")
                // A missing or empty "favorites" array still counts as success, because the POI
                // import above is already committed.
                if ((rows == null) || (rows.length() < 1)) return Result.success()

                database.beginTransaction2()
                inTransaction = true
                for (favorite in 0 until rows.length()) {
                    // Checked before each row, so a stopped worker leaves the loop, and the marks
                    // made so far remain in the open transaction.
                    if (!run.isRunning()) break
                    val jsonObject = rows.getJSONObject(favorite)
                    // A "poi_id" above zero is marked directly. A missing, zero or negative id
                    // (default -1) falls back to "user_poi_id", which is passed on even when it is
                    // -1 too.
                    val poiId = AppUtils.optIntOr(-1, "poi_id", jsonObject)
                    if (poiId > 0) {
                        PointOfInterest2.markFavorite(poiId, database)
                    } else {
                        PointOfInterest2.markFavoriteByShare(
                            AppUtils.optIntOr(-1, "user_poi_id", jsonObject), database
                        )
                    }
                }
                // Only a run that was not stopped marks the transaction successful. After a stop,
                // finally ends it without that mark, and the method still returns success.
                if (run.isRunning()) database.setTransactionSuccessful()
            } catch (e: Exception) {
                return Result.retry()
            } finally {
                if (inTransaction) database.endTransaction()
            }
            // An exception caught above asks for a retry instead of reporting success.
            return Result.success()
        }
    }

    /**
     * BaseWorker uses this as the id of the foreground notification.
     */
    final override fun getWorkId(): Int = 125
    final override fun getNotificationText(): String =
        applicationContext.getString(R.string.Travel_content)

    /**
     * Passes this worker as the RunStatus, so syncFavorites stops between rows once WorkManager
     * stops the work.
     */
    final override fun doWork(): Result = syncFavorites(applicationContext, this)
}
