/*
 * Uploads the user's POIs and favorites to the server as a WorkManager job, then stores the share
 * ids that the server sends back. enqueueFavoriteSave schedules the worker under a unique name,
 * and WorkManager runs doWork through BaseWorker's startWork. doWork builds two JSON objects: a
 * device and session header, and a body with the POIs and favorites. Each goes through
 * AppUtils.aesEncryptBytes with a key derived from string resources and is then passed to k_2.v.
 * Each returned id is written into the ZPOI row whose ZIDLOCAL matches its key, and finish turns
 * the outcome codes into a WorkManager result.
 */
package com.velbevik.view.browse.list.favorite.workers

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import androidx.lifecycle.LifecycleOwner
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.config.ApiEndpoints
import app.database.TripDatabase
import app.favorite.FavoriteWorkObserver
import app.network.HeaderContributor
import app.network.MultipartPartContributor
import app.poi2.GuideQueries
import app.poi2.PointOfInterest2
import datasync.SyncHelper
import app.time.TimeUtils
import app.trip.util.TripUtils
import util.AppUtils
import app.util3.Base64Coder
import app.util3.DeviceDisplayInfo
import app.util3.UserSessionManager
import com.globus.avalon.guides.R
import com.velbevik.workers.BaseWorker
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import org.slf4j.helpers.k_2
import java.nio.charset.StandardCharsets

open class FavoriteSaveWorker(context: Context, workerParams: WorkerParameters) :
    BaseWorker(context, workerParams) {

    companion object {
        /**
         * Enqueues a worker that uploads the user's POIs and favorites to the server.
         *
         * @param mainSheetFavObserver The observer who receives the state of the worker,
         * or null if no updates are necessary. It is only attached when [owner] is given too.
         */
        @JvmStatic
        fun enqueueFavoriteSave(
            owner: LifecycleOwner?,
            mainSheetFavObserver: FavoriteWorkObserver?,
            context: Context
        ) {
            val workRequest = OneTimeWorkRequest.Builder(FavoriteSaveWorker::class.java)
                .addTag(BaseWorker.getWorkTag(2005, FavoriteSaveWorker::class.java))
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()
            TripUtils.getWorkManager(context).enqueueUniqueWork(
                BaseWorker.getUniqueWorkName(context, FavoriteSaveWorker::class.java, " "),
                ExistingWorkPolicy.REPLACE, workRequest
            )
            // Both values must be present. If either is missing, the work still runs, but nothing
            // is told of its state.
            if (mainSheetFavObserver != null && owner != null) {
                WorkManager.getInstance(context).getWorkInfoByIdLiveData(workRequest.id)
                    .observe(owner, mainSheetFavObserver)
            }
        }
    }

    final override fun getWorkId(): Int = 126
    /**
     * Returning true makes BaseWorker's getNotificationText show the Travel_content text for this
     * upload as well.
     */
    final override fun isFavoriteLoad(): Boolean = true

    final override fun doWork(): Result {
        val context: Context = applicationContext
        try {
            val database: TripDatabase = TripDatabase.getInstance(context)
            val collected = JSONObject()
            collected.put("device_type", DeviceDisplayInfo.getInstance(context).deviceInfo)
            collected.put("udid", DeviceDisplayInfo.getNotificationId(context))

            val pair = GuideQueries.getSelectedGuideInfo(database)
            // Each isRunning check returns finish(-1), a failure, as soon as WorkManager stops the
            // work, before the next slow step starts.
            if (!isRunning()) return finish(-1)
            // The guide fields are added only when the result has at least three entries: index 1
            // goes in as "guide_sku" and index 0 as "location". Otherwise the header is sent
            // without them.
            if (pair != null && pair.size >= 3) {
                collected.put("guide_sku", pair[1])
                collected.put("location", pair[0])
            }
            collected.put("authentication_token", UserSessionManager.getSecretKey(context))

            // The key comes from three string resources passed through AppUtils.decryptDesStrict,
            // and AppUtils.aesEncryptBytes receives it with the UTF-8 bytes of the header JSON.
            // The result is Base64 encoded into the X-mTrip-Dict header below.
            val xMtripDict =
                AppUtils.aesEncryptBytes(
                    AppUtils.decryptDesStrict(
                        context.getString(R.string.LPUOKTYJRTHERGYT_sk),
                        context.getString(R.string.LPUOKTYJRTHERGYT_em),
                        context.getString(R.string.LPUOKTYJRTHERGYT_ss)
                    ), collected.toString().toByteArray(StandardCharsets.UTF_8)
                )

            val metadata = JSONObject()
            metadata.put("user_pois", PointOfInterest2.toJsonArray(database))

            if (!isRunning()) return finish(-1)
            // SyncHelper.collectFavorites receives this worker as its run status, together with
            // the metadata object it fills.
            SyncHelper.collectFavorites(metadata, this, database)

            if (!isRunning()) return finish(-1)

            // The same key derivation is repeated for the body, which is sent Base64 encoded as
            // the "user_data[data]" form part.
            val userData =
                AppUtils.aesEncryptBytes(
                    AppUtils.decryptDesStrict(
                    context.getString(R.string.LPUOKTYJRTHERGYT_sk),
                    context.getString(R.string.LPUOKTYJRTHERGYT_em),
                    context.getString(R.string.LPUOKTYJRTHERGYT_ss)
            ), metadata.toString().toByteArray(StandardCharsets.UTF_8))

            val response = k_2.v(
                ApiEndpoints.BASE_URL + "/save_user_favorites",
                HeaderContributor("X-mTrip-Dict", Base64Coder.encode(xMtripDict)),
                MultipartPartContributor(
                    MultipartBody.Part.createFormData(
                        "user_data[data]", null,
                        RequestBody.create(
                            null, Base64Coder.encode(userData)
                        )
                    )
                ),
                true,
                context
            )
            val responseCode = response.responseCode
            // Any status other than 200 ends in failure, because finish succeeds only for the code
            // 1.
            if (responseCode != 200) return finish(responseCode)

            // A 200 reply with null data calls finish(200), which is a failure, so an empty reply
            // is not taken as success.
            val dataString = response.data as String? ?: return finish(responseCode)

            val favoriteIds = JSONObject(dataString).optJSONObject("user_poi_ids")
            // A reply without a "user_poi_ids" object still counts as success; no ids are stored
            // in that case.
            if (favoriteIds == null) return finish(1)

            val keys: Iterator<*> = favoriteIds.keys()
            val contentVal = ContentValues()
            try {
                while (keys.hasNext()) {
                    // Each key is a local POI id and its value is the share id. sqlEscapeString
                    // quotes the key, so the WHERE clause compares ZIDLOCAL with it as a string
                    // literal, and optInt stores 0 for a value that is not a number.
                    val key = keys.next().toString()
                    contentVal.put("zsharedAt", TimeUtils.currentTimestamp())
                    contentVal.put("zidshare", favoriteIds.optInt(key))
                    database.updateRows(
                        "ZPOI", "ZIDLOCAL = " + DatabaseUtils.sqlEscapeString(key),
                        contentVal, null
                    )
                    // The same ContentValues is reused, so it is cleared after each row to keep
                    // one key's values from carrying into the next.
                    contentVal.clear()
                }
            } catch (ignored: Throwable) {
                // An error while writing the ids ends with finish(1), a success. The rows already
                // updated stay as they are, and WorkManager does not rerun the upload.
                return finish(1)
            }
        } catch (e: Exception) {
            // Any exception while building, encrypting or sending the data ends in failure, not
            // retry.
            return finish(-1)
        }
        return finish(1)
    }

    /**
     * Maps the codes used above to a result: only 1 yields success, while -1, HTTP status codes
     * and any other value yield failure.
     */
    private fun finish(stopCode: Int): Result {
        return if (stopCode == 1) Result.success() else Result.failure()
    }
}
