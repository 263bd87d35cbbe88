/*
 * Shared base for the app's WorkManager workers, plus static helpers to build, enqueue, cancel and
 * inspect their requests. Each request is found through a tag made of the worker's simple name and
 * a numeric id, and through a unique name made of the package, the class name and a suffix. The
 * cancel and lookup helpers rebuild the same strings, so both sides must use the same id and
 * class. startWork first moves the worker into the foreground with a notification built from
 * getWorkId and getNotificationText. It then runs doWork on TaskExecutor's network executor and
 * keeps the Future so that onStopped can cancel it. Subclasses override doWork and poll isRunning,
 * which this class also provides as its RunStatus.
 */
package com.velbevik.workers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.WorkerParameters
import app.guide.sync.GuideSyncHelper
import app.notifications.AppUtils
import app.state4.RunStatus
import app.task.TaskExecutor
import app.support.TripHelper
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.trip.util.TripUtils
import journal.holder.InputDataBuilder
import app.util3.PrivatePrefs
import com.globus.avalon.guides.R
import com.google.common.util.concurrent.ListenableFuture
import com.velbevik.dao.services.location.geofence.notification.GeofenceNotificationWorker
import com.velbevik.view.GuideContainerSplashScreenActivity
import com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker
import com.velbevik.view.expense.workers.ExpenseWorker
import com.velbevik.view.settings.delete.worker.DeleteGuideDataWorker
import com.velbevik.workers.app.CancelDownloadWorker
import com.velbevik.workers.app.DeleteTravelDataWorker
import com.velbevik.workers.app.DownloadWorker
import com.velbevik.workers.app.SyncDocumentWorker
import com.velbevik.workers.app.SyncGuideWorker
import com.velbevik.workers.app.SyncJournalPictureWorker
import com.velbevik.workers.app.SyncJournalWorker
import com.velbevik.workers.app.SyncUserReviewWorker
import com.velbevik.workers.location.BaseLocationWorker
import com.velbevik.workers.location.ManagerLocationWorker
import com.velbevik.workers.location.ScheduleGeofenceLocationWorker
import com.velbevik.workers.travel.EventVisitWorker
import com.velbevik.workers.travel.FlightAlarmWorker
import com.velbevik.workers.travel.PeriodicTripSyncWorker
import com.velbevik.workers.travel.ScheduledNotificationWorker
import com.velbevik.workers.travel.TravelWorker
import com.velbevik.workers.travel.UserReviewWorker
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlin.math.min

abstract class BaseWorker(context: Context, workerParams: WorkerParameters) :
    ListenableWorker(context, workerParams), RunStatus {

    /** The application context, for the Java workers and the sync helpers. */
    @JvmField
    val context: Context = context.applicationContext

    companion object {
        /**
         * Numeric ids that form the tags together with a worker class. They are matched by value,
         * so each one must stay paired with the same class wherever it is used.
         */
        const val WORKER_CANCEL_DOWNLOAD = 2022
        const val WORKER_DELETE_LOCATION = 2025

        const val WORKER_EXPENSE = 2001
        const val WORKER_VISIT_NOTIFICATION = 2004
        const val WORKER_FLIGHT_ALARM = 2006
        const val WORKER_PERIODIC_USER_LOCATION_SCHEDULE = 2009
        const val WORKER_REVIEW = 2003
        const val WORKER_SCHEDULED_NOTIFICATION = 2002
        const val WORKER_SYNC_GUIDE = 2011
        const val WORKER_SYNC_JOURNAL = 2016
        const val WORKER_SYNC_JOURNAL_PICTURE = 20167
        const val WORKER_UPDATE_GUIDE = 2020
        const val WORKER_UPDATE_TRAVELS = 2012

        const val WORKER_LOCATION_UPDATE_GEOFENCE = 5712215
        const val WORKER_SYNC_REVIEWS = 2014

        const val USER_LOCATION = 1268937
        const val PERIODIC_TRIP_SYNC_TEST = 1268940
        const val SYNC_DOCUMENT_PERIODIC = 1268939

        @JvmStatic
        fun cancelWorkByTag(tag: Int, worker: Class<*>, context: Context) {
            // Cancels every request that carries the tag, whether enqueued or running. For
            // example, cancelWorkByTag(2004, EventVisitWorker::class.java, context) targets the
            // tag "EventVisitWorker2004".
            TripUtils.getWorkManager(context).cancelAllWorkByTag(getWorkTag(tag, worker))
        }

        @JvmStatic
        fun cancelAllWorkers(context: Context, dataNotification: Boolean) {
            // Clears the app's notifications first, then cancels each known tag in turn.
            AppUtils.cancelAllNotifications(context, dataNotification)
            cancelWorkByTag(WORKER_VISIT_NOTIFICATION, EventVisitWorker::class.java, context)
            cancelWorkByTag(WORKER_FLIGHT_ALARM, FlightAlarmWorker::class.java, context)
            cancelWorkByTag(WORKER_SCHEDULED_NOTIFICATION, ScheduledNotificationWorker::class.java,
                context)
            PrivatePrefs.setLaunchTime(WORKER_SCHEDULED_NOTIFICATION, -1L, context)
            cancelWorkByTag(WORKER_REVIEW, UserReviewWorker::class.java, context)
            cancelWorkByTag(WORKER_EXPENSE, ExpenseWorker::class.java, context)
            cancelWorkByTag(PERIODIC_TRIP_SYNC_TEST, PeriodicTripSyncWorker::class.java, context)
            cancelWorkByTag(WORKER_PERIODIC_USER_LOCATION_SCHEDULE, TravelWorker::class.java,
                context)
            cancelWorkByTag(SYNC_DOCUMENT_PERIODIC, SyncDocumentWorker::class.java, context)
            cancelWorkByTag(WORKER_SYNC_REVIEWS, SyncUserReviewWorker::class.java, context)
            // Sets the stored launch time of each cancelled schedule to -1 once its work has been
            // cancelled.
            PrivatePrefs.setLaunchTime(WORKER_VISIT_NOTIFICATION, -1L, context)
            PrivatePrefs.setLaunchTime(WORKER_FLIGHT_ALARM, -1L, context)
            PrivatePrefs.setLaunchTime(WORKER_SCHEDULED_NOTIFICATION, -1L, context)
            PrivatePrefs.setLaunchTime(WORKER_REVIEW, -1L, context)
            WorkManager.getInstance(context).run {
                // These two requests are cancelled by unique name, not by tag, so the tag cancels
                // around them do not reach them.
                cancelUniqueWork(AppUtils::class.java.name + "1268938")
                cancelUniqueWork("ScheduledNotificationWorkerChain")
            }
            cancelWorkByTag(WORKER_UPDATE_TRAVELS, DeleteTravelDataWorker::class.java, context)
            cancelWorkByTag(WORKER_UPDATE_GUIDE, DownloadWorker::class.java, context)
            cancelWorkByTag(WORKER_DELETE_LOCATION, DeleteGuideDataWorker::class.java, context)
            cancelWorkByTag(WORKER_SYNC_GUIDE, SyncGuideWorker::class.java, context)
            cancelWorkByTag(WORKER_SYNC_JOURNAL, SyncJournalWorker::class.java, context)
            cancelWorkByTag(WORKER_SYNC_JOURNAL_PICTURE, SyncJournalPictureWorker::class.java,
                context)
            cancelWorkByTag(WORKER_LOCATION_UPDATE_GEOFENCE,
                GeofenceNotificationWorker::class.java, context)
            cancelWorkByTag(USER_LOCATION, ManagerLocationWorker::class.java, context)
            // This runs after the ManagerLocationWorker tag has been cancelled, so that cancel
            // does not remove anything enqueueAll schedules here.
            BaseLocationWorker.enqueueAll(context)
            cancelWorkByTag(WORKER_CANCEL_DOWNLOAD, CancelDownloadWorker::class.java, context)
        }

        /**
         * Set up and enqueue a one-time work request with unique work name
         */
        @JvmStatic
        fun enqueueWork(
            workTag: Int, boolean: Boolean, uniqueWorkSuffix: String?,
            worker: Class<out BaseWorker>, taskHolder: InputDataBuilder?,
            existingWorkPolicy: ExistingWorkPolicy, context: Context
        ): OneTimeWorkRequest {
            // The request is built before it is enqueued, so its id can be returned to callers
            // that want to observe it. The unique name, together with existingWorkPolicy, decides
            // what happens to an earlier request with the same name.
            val workRequest = buildWorkRequest(workTag, boolean, worker, taskHolder)
            TripUtils.getWorkManager(context).enqueueUniqueWork(
                getUniqueWorkName(context, worker, uniqueWorkSuffix), existingWorkPolicy,
                workRequest
            )
            return workRequest
        }

        /**
         * Build a one-time work request tagged with the worker's tag
         */
        @JvmStatic
        fun buildWorkRequest(
            workTag: Int, boolean: Boolean,
            worker: Class<out BaseWorker>, taskHolder: InputDataBuilder?
        ): OneTimeWorkRequest {
            val constraints = Constraints.Builder()
            // Only a true flag adds the network requirement. With false, the request has no
            // constraints at all.
            if (boolean) {
                // Require a network connection
                constraints.setRequiredNetworkType(NetworkType.CONNECTED)
            }
            val one = OneTimeWorkRequest.Builder(worker)
                .addTag(getWorkTag(workTag, worker))
            one.setConstraints(constraints.build())
            if (taskHolder != null) {
                // The holder's values are copied as the request's input data, which the worker
                // reads back through inputData.
                @Suppress("UNCHECKED_CAST")
                one.setInputData(Data.Builder().putAll(taskHolder.values as Map<String, Any?>).build())
            }

            // Ask for an expedited task to the system, it still can deny it
            return one.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()
        }

        /**
         * Returns the future used when the work of the given worker class can't be started.
         */
        @JvmStatic
        fun newFailedFuture(context: Class<*>): ListenableFuture<Result> {
            // The future completes with failure at once. The returned string only labels it for
            // debugging.
            return CallbackToFutureAdapter.getFuture { completer ->
                completer.set(Result.failure())
                "failed start of " + context.simpleName
            }
        }

        /**
         * Get a unique work name given the worker, useful only when we want to prevent duplicate
         * works.
         *
         * @param worker The worker class whose simple name is used.
         * @param suffix The extra text concatenated to the name, "_" when missing.
         * @return The concatenated String.
         */
        @JvmStatic
        fun getUniqueWorkName(context: Context, worker: Class<*>, suffix: String?): String {
            // For example, FavoriteSaveWorker with the suffix " " gives the package name followed
            // by ".FavoriteSaveWorker. ", while a null suffix gives a name ending in "._".
            return context.packageName + "." + worker.simpleName + "." +
                    (suffix ?: "_")
        }

        /** Returns a tag to be used for our work requests. */
        @JvmStatic
        fun getWorkTag(workId: Int, workerClass: Class<*>): String {
            // For example, getWorkTag(2011, SyncGuideWorker::class.java) gives
            // "SyncGuideWorker2011". No separator is added, so a lookup must match both the class
            // name and the id.
            return workerClass.simpleName + workId
        }

        /** Returns true if any working items in queue.  */
        @JvmStatic
        fun hasPendingWork(context: Context, ignoreDownloadProcess: Boolean): Boolean {
            // Blocked, running and enqueued requests are all fetched, then filtered in the loop
            // below.
            val workQuery = WorkQuery.fromStates(WorkInfo.State.BLOCKED, WorkInfo.State.RUNNING,
                WorkInfo.State.ENQUEUED)
            val first = TripUtils.getWorkManager(context).getWorkInfos(workQuery)
            try {
                // get() blocks the calling thread until WorkManager answers. Any failure here is
                // swallowed and the method returns false.
                val workData = first.get()
                if (!workData.isNullOrEmpty()) {
                    for (data in workData) {
                        val has = data.tags
                            .contains(
                                getWorkTag(PERIODIC_TRIP_SYNC_TEST,
                                    PeriodicTripSyncWorker::class.java))
                        // Periodic trip sync work counts only when ignoreDownloadProcess is false
                        // and the work is blocked or running, so an enqueued periodic sync never
                        // counts. Any other work counts unless it carries
                        // ScheduleGeofenceLocationWorker's canonical name as a tag.
                        if (if (has) {
                                (!ignoreDownloadProcess && data.state != WorkInfo.State.ENQUEUED)
                            } else {
                                !data.tags.contains(
                                    ScheduleGeofenceLocationWorker::class.java.canonicalName)
                            }
                        ) {
                            return true
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
            return false
        }

        /**
         * Returns true if a work with the given tag is running, enqueued or blocked. A download
         * work only counts while the network is available.
         */
        @JvmStatic
        fun isWorkActive(workId: Int, worker: Class<*>, context: Context): Boolean {
            val data = TripUtils.getWorkManager(context)
            val tag = getWorkTag(workId, worker)
            val first = data.getWorkInfosByTag(tag)

            try {
                // Blocks until WorkManager returns the requests with this tag. Errors are
                // swallowed and reported as inactive.
                val workData = first.get()
                if (!workData.isNullOrEmpty()) {
                    for (datas in workData) {
                        val state = datas.state
                        // A request with the DownloadWorker guide update tag counts only while
                        // TripUtils reports a network. Requests with any other tag count in any of
                        // the three live states.
                        if (((state == WorkInfo.State.RUNNING) ||
                                    (state == WorkInfo.State.ENQUEUED) ||
                                    (state == WorkInfo.State.BLOCKED)) &&
                            (!datas.tags.contains(
                                getWorkTag(WORKER_UPDATE_GUIDE, DownloadWorker::class.java)) ||
                                    TripUtils.isNetworkAvailable(context))
                        ) {
                            return true
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
            return false
        }

        /**
         * Returns true when there is no work, or when it failed, was cancelled or is blocked.
         * @param workData The work to check.
         */
        @JvmStatic
        fun isFinished(workData: WorkInfo?): Boolean {
            // BLOCKED is grouped here with FAILED and CANCELLED. SUCCEEDED, ENQUEUED and RUNNING
            // return false, and a null WorkInfo counts as finished.
            return if (workData != null) {
                (workData.state == WorkInfo.State.FAILED ||
                        workData.state == WorkInfo.State.CANCELLED ||
                        workData.state == WorkInfo.State.BLOCKED)
            } else {
                true
            }
        }

        /**
         * Find and return a running travel [DownloadWorker] or [TravelWorker] from a
         * list of works.
         *
         * @param data The list of works to check.
         * @return The worker or null.
         */
        @JvmStatic
        fun findActiveTravelWork(data: List<WorkInfo>?): WorkInfo? {
            if (!data.isNullOrEmpty()) {
                // Returns the first match in list order. A travel work that is only enqueued or
                // blocked is skipped.
                for (workData in data!!) {
                    workData.apply {
                        if ((tags.contains(getWorkTag(WORKER_PERIODIC_USER_LOCATION_SCHEDULE,
                                    TravelWorker::class.java)) ||
                                    tags.contains(getWorkTag(WORKER_UPDATE_GUIDE,
                                        DownloadWorker::class.java))) &&
                            (state == WorkInfo.State.RUNNING)
                        ) {
                            return this
                        }
                    }
                }
            }
            return null
        }

        /**
         * Returns the output data of a succeeded work, the progress of a running work, or null
         * otherwise.
         *
         * @param itemData The work to read.
         */
        @JvmStatic
        fun getWorkOutput(itemData: WorkInfo?): Data? {
            // A null WorkInfo, or any state other than SUCCEEDED or RUNNING, gives null. Values
            // sent by reportProgress come back through the RUNNING branch.
            return itemData?.run {
                when {
                    (state == WorkInfo.State.SUCCEEDED) -> outputData
                    (state == WorkInfo.State.RUNNING) -> progress
                    else -> null
                }
            }
        }

        /** Runs the given worker in the foreground with the given foreground info.  */
        @JvmStatic
        fun setForeground(
            foregroundInfo: ForegroundInfo, worker: BaseWorker
        ) {
            // The returned future is dropped, so this call does not wait for the switch to the
            // foreground.
            worker.setForegroundAsync(foregroundInfo)
        }

        /** Sleeps until at least three seconds have passed since [startTime].  */
        @JvmStatic
        fun ensureMinimumDuration(startTime: Long) {
            val currentTimeMillis = System.currentTimeMillis()
            // For example, with startTime 1000 ms ago the elapsed time is 1000, so it sleeps 2000
            // ms. At 3000 ms or more it returns at once.
            val elapsedMillis = currentTimeMillis - startTime
            val minimumWorkDelayMillis = TimeUnit.SECONDS.toMillis(3)

            if (elapsedMillis < minimumWorkDelayMillis) {
                val remainingDelayMillis = minimumWorkDelayMillis - elapsedMillis
                if (remainingDelayMillis <= 0) return

                try {
                    // The min caps the wait at three seconds. For example, a startTime in the
                    // future gives a negative elapsed time but still sleeps only 3000 ms, and an
                    // interrupt just ends the wait early.
                    Thread.sleep(min(minimumWorkDelayMillis, remainingDelayMillis))
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Set in startWork once doWork has been submitted, and cleared by onStopped. It is null before
     * the submit and after a stop.
     */
    @JvmField
    var pendingFuture: Future<*>? = null

    final override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        // Builds the same notification as startWork, from getWorkId and getNotificationText,
        // whenever WorkManager itself asks for foreground info.
        return CallbackToFutureAdapter.getFuture { completer ->
            completer.set(buildForegroundInfo(getWorkId(), getNotificationText()))
            "foreground info of " + javaClass.simpleName
        }
    }

    override fun onStopped() {
        // isStopped is already true when this runs, so a doWork that polls isRunning ends at its
        // next check even if the cancel does not interrupt it.
        TaskExecutor.cancelTask(pendingFuture)
        pendingFuture = null
    }

    override fun startWork(): ListenableFuture<Result> {
        try {
            // If building or applying the notification throws, the work ends with a failed future
            // and doWork never runs.
            setForeground(buildForegroundInfo(getWorkId(), getNotificationText()), this)
        } catch (ignored: Throwable) {
            return newFailedFuture(javaClass)
        }

        // doWork runs on a background queue; onStopped cancels it through pendingFuture.
        return CallbackToFutureAdapter.getFuture { completer ->
            val executor = TaskExecutor.getInstance().networkExecutor as java.util.concurrent.ExecutorService
            // The submit happens inside the getFuture callback, which binds the completer to this
            // task. The result of doWork, or any throwable it raises, completes the future that
            // WorkManager waits on.
            pendingFuture = executor.submit {
                try {
                    completer.set(doWork())
                } catch (error: Throwable) {
                    completer.setException(error)
                }
            }
            "work of " + javaClass.simpleName
        }
    }

    /**
     * Default body for workers that don't override it: it succeeds without doing anything.
     */
    open fun doWork(): Result {
        return Result.success()
    }

    /**
     * Provides the ID for the worker.
     *
     * @return The worker ID as an integer.
     */
    abstract fun getWorkId(): Int

    /**
     * Returns the work notification text.
     *
     * @return The notification text.
     */
    open fun getNotificationText(): String {
        // Favorite workers show the Travel_content text and all others show the Sync text.
        // FavoriteLoadWorker overrides this method with the same Travel_content text.
        return if (isFavoriteLoad()) applicationContext.getString(R.string.Travel_content)
        else applicationContext.getString(R.string.Sync)
    }

    /**
     * Indicates if this worker is related to loading the user's favorites.
     *
     * @return True if it is a favorite loading worker, false otherwise.
     */
    open fun isFavoriteLoad(): Boolean = this is FavoriteLoadWorker

    /**
     * Determines if the worker runs as a foreground service.
     *
     * @return True if it runs as a foreground service, false otherwise.
     */
    open fun isForegroundService(): Boolean =
        this is GeofenceNotificationWorker

    /**
     * Backs the RunStatus contract: helpers that receive this worker stop once WorkManager sets
     * isStopped.
     */
    final override fun isRunning(): Boolean = !isStopped

    /** True once WorkManager has stopped the work (the opposite of [isRunning]). */
    fun wasStopped(): Boolean = isStopped

    /**
     * Publishes the progress of the running work, e.g. [total, done], under "progress"; screens read
     * it through [getWorkOutput] while the work runs.
     */
    fun reportProgress(progress: DoubleArray) {
        // The array is stored under the key "progress" and replaces any earlier progress value for
        // this work.
        setProgressAsync(Data.Builder().putDoubleArray("progress", progress).build())
    }

    /**
     * Does nothing here; a subclass must override it to react to a new location.
     */
    open fun onLocationChanged(location: DoubleArray) {
    }

    open fun buildForegroundInfo(
        id: Int, text: String
    ): ForegroundInfo {
        val context: Context = applicationContext

        // The channel is created before the builder uses "DL_CHANNEL_2", because on Android 8 and
        // later a notification is shown only on a channel that exists.
        util.AppUtils.createNotificationChannel(
            context.getString(R.string.Update), "DL_CHANNEL_2",
            false, context
        )

        val intent = Intent(context, GuideContainerSplashScreenActivity::class.java)
            .apply {
                // NEW_TASK is needed to start the activity from the application context. CLEAR_TOP
                // brings an existing instance forward by clearing the activities above it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

        val buidler = NotificationCompat.Builder(context, "DL_CHANNEL_2")
        buidler.apply {
            setColor(ContextCompat.getColor(context, R.color.mainColor))
            setContentTitle(context.getString(R.string.Updating_Content))
            setContentText(
                (text ?: context.getString(R.string.Travel_content))
            )
            // FLAG_IMMUTABLE is required for pending intents on Android 12 and later. Request code
            // 0 with FLAG_UPDATE_CURRENT means all workers share and update one pending intent.
            setContentIntent(
                PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            setSmallIcon(android.R.drawable.stat_sys_download)
            // Ongoing, so the user cannot swipe the notification away while the work runs.
            setOngoing(true)
            // The Cancel action cancels this worker's own request by its id through WorkManager.
            addAction(
                android.R.drawable.ic_delete,
                context.getString(R.string.Cancel),
                WorkManager.getInstance(context)
                    .createCancelPendingIntent(this@BaseWorker.id)
            )
        }
        val notification = buidler.build()

        // Only workers whose isForegroundService is true go through TripHelper. All others declare
        // the data sync service type on Android 10 and later, and no type before that.
        return if (isForegroundService()) {
            TripHelper.createForegroundInfo(id, notification, context)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundInfo(id, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                ForegroundInfo(id, notification, 0)
            }
        }
    }
}
