/*
 * Synchronizes one trip with the backend for the location workers and reduces the outcome to a
 * numeric KEY_MODE code inside a WorkManager result. syncTrip can throttle and run
 * fetchServerState first, then reads the local sync state from the database. It calls the voyage
 * endpoint when the data is stale, all-day or forced, imports the response, and finally classifies
 * the refreshed state into a code. Intermediate codes go out as progress through reportStatus and
 * final codes through buildResult, both under KEY_MODE, which isWorkFinished reads back from a
 * WorkInfo. The worker's isRunning flag is checked between steps, so a stopped worker ends in
 * retry.
 */
package app.location4;

import android.content.ContentValues;
import android.content.Context;

import com.bumptech.glide.e_2;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.receiver.CheckInFlightBroadcastReceiver;
import com.velbevik.receiver.EventVisitBroadcastReceiver;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.location.BaseLocationWorker;

import app.guide.ItineraryEntry;
import app.network.ApiResponse;
import app.voyage.VoyageDao;
import app.remote.TravelApi;
import app.support.TripHelper;
import app.poi2.GuideQueries;
import app.poi2.LocationQueries;
import app.database.TripDatabase;
import app.trip.util.DeviceState;


import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import app.trip.util.TripUtils;
import app.util3.AppUtils;
import app.util3.PrivatePrefs;
import app.util3.SystemUtils;
import app.util3.TimeConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Voyage/trip synchronization worker helper — downloads trip data from the
 * backend, stores it in the local database and maps the outcome to a
 * {@code KEY_MODE} status code for the location workers.
 */
public abstract class VoyageSyncHelper {

    // =====================================================================
    //  Section 1 — Constants
    // =====================================================================

    /**
     * Default mode.
     */
    public static final int DEFAULT_MODE;

    /**
     * Cooldown period (3 minutes) between two server-state checks.
     *
     * @see #syncTrip
     */
    public static final long COOLDOWN_MILLIS;

    static {
        DEFAULT_MODE = 0;
        // Stored as 180000 ms; syncTrip converts it back to 180 seconds because the last-check
        // time it compares against is kept in epoch seconds.
        COOLDOWN_MILLIS = TimeUnit.MINUTES.toMillis(3L);
    }


    // =====================================================================
    //  Section 2 — Core download orchestration
    // =====================================================================

    /**
     * Downloads a trip from the server and syncs it into the local database.
     *
     * @param forceSync        true to sync even when the local data is fresh
     * @param ignoreCache      true to skip the cooldown and the cached access flags
     * @param checkServerState true to check the server state first
     * @param worker           BaseWorker for progress callbacks
     * @param appContext       application context
     * @return the work result carrying the status code
     */
    public static ListenableWorker.Result syncTrip(boolean forceSync, boolean ignoreCache,
            boolean checkServerState, BaseWorker worker, Context appContext) {
        TripDatabase db = TripDatabase.getInstance(appContext);
        ItineraryEntry state = null;
        boolean shouldClassify = false;
        boolean isStale = false;
        boolean isExtendable = false;
        // 502 is the fallback when no import assigns a status. For example, a fresh, non-all-day
        // trip without forceSync skips the API call, shouldClassify stays false, and the method
        // returns 502.
        int status = 502;
        try {
            // Step 1 — Server-state pre-check
            if (checkServerState) {
                if (!ignoreCache) {
                    // The cooldown only applies when a positive time is stored. Example: last
                    // check at 1000 and now 1100 gives 100 < 180, so the worker retries without
                    // contacting the server.
                    long lastCheck = PrivatePrefs.getDownloadPrefs(appContext)
                            .getLong(-1L, "lt_time_executed1");
                    if (lastCheck > 0L && AppUtils.currentEpochSeconds() - lastCheck
                            < TimeUnit.MILLISECONDS.toSeconds(COOLDOWN_MILLIS)) {
                        return ListenableWorker.Result.retry();
                    }
                }
                ListenableWorker.Result serverResult;
                Boolean[] flags;
                // Cached flags of true and false stand in for a successful server check without a
                // network call; ignoreCache always forces fetchServerState.
                if (!ignoreCache && (flags = VoyageDao.queryAccessFlags(db)) != null
                        && flags[0] && !flags[1]) {
                    serverResult = ListenableWorker.Result.success();
                } else {
                    serverResult = fetchServerState(worker, appContext);
                }
                // Only a plain success with no output continues. A data-carrying success such as
                // the 121121 result, a retry, or the null that fetchServerState can return all go
                // back to the caller as is.
                if (!Objects.equals(serverResult, ListenableWorker.Result.success())) {
                    return serverResult;
                }
            }

            // Step 2 — Read local state
            state = VoyageDao.readVoyageSyncState(-1, db);
            // duration doubles as the trip mode passed to every later query, so a value below 1 or
            // a missing container cannot be synced; progress 1616 is reported and the work
            // retries.
            if (state == null || state.duration < 1 || state.container == null) {
                reportStatus(1616, null, worker);
                return ListenableWorker.Result.retry();
            }
            int mode = state.duration;
            if (!forceSync) {
                // Offline devices never count as stale. Online, a missing start time, or one at
                // least MINUTE_SECONDS_ALT seconds old, marks the data stale.
                if (DeviceState.isOnline(appContext)) {
                    OffsetDateTime startTime = state.startTime;
                    isStale = startTime == null || AppUtils.durationOf(startTime,
                            Instant.now().atOffset(ZoneOffset.UTC)).getSeconds() >= TimeConstants.MINUTE_SECONDS_ALT;
                }
                isExtendable = state.isAllDay;
            }

            // Step 3 — API call
            if (isStale || isExtendable || forceSync) {
                // Progress 124 is reported only when the call is triggered by the all-day flag or
                // by forceSync, not by staleness alone.
                if (!isStale) {
                    reportStatus(124, null, worker);
                }

                // The end time is sent only for confirmed states; otherwise null is passed.
                ApiResponse response = TravelApi.getVoyage(mode,
                        state.isConfirmed ? state.endTime : null, state.container, appContext);

                // These four special codes are checked before the worker-running check, so they
                // return a result even for a stopped worker.
                if (ApiResponse.hasCodeOf(205, response)) {
                    return buildResult(1619);
                }
                if (ApiResponse.hasCodeOf(203, response)) {
                    return buildResult(1617);
                }
                if (ApiResponse.hasCodeOf(423, response)) {
                    // Demote locked trip to non-main relation
                    ContentValues demote = new ContentValues();
                    demote.put("zismain", "0");
                    // A null where clause means zismain is cleared on every row of the relation
                    // table, not just this trip's.
                    db.update("ZTI_TRIPROLE_RELATION", null, demote, null);
                    Map<String, Object> data1618 = new LinkedHashMap<>();
                    data1618.put("KEY_MODE", 1618);
                    // The raw response body is passed through as the lock timestamp next to code
                    // 1618.
                    data1618.put("lock_timestamp", (String) response.data);
                    Data ok1 = new Data(data1618);
                    e_2.A(ok1);
                    return ListenableWorker.Result.success(ok1);
                }
                if (ApiResponse.hasCodeOf(304, response)) {
                    return buildResult(1616);
                }
                if (!worker.isRunning()) {
                    return ListenableWorker.Result.retry();
                }
                boolean isLocked;
                boolean isBooked;
                if (ApiResponse.isNonNullSuccess(response)) {
                    if (response.isHttpOk()) {
                        JSONObject json = new JSONObject((String) response.data);
                        JSONObject voyageJson = json.optJSONObject("voyage");
                        // Reminders and scheduled notifications are reset before the voyage object
                        // is checked, so an OK response without one still resets them before
                        // returning 1616.
                        EventVisitBroadcastReceiver.rescheduleVisitReminders(mode, appContext);
                        CheckInFlightBroadcastReceiver.rescheduleReminders(mode, appContext);
                        TripUtils.cancelScheduledNotifications(mode, db);
                        if (voyageJson == null) {
                            return buildResult(1616);
                        }
                        VoyageDao.storeVoyageValues(mode, state.container, voyageJson, new ContentValues(), db);
                        JSONObject voyageItemsWrapper = json.optJSONObject("voyage");
                        if (voyageItemsWrapper != null) {
                            JSONArray itemsArray = voyageItemsWrapper.optJSONArray("voyage_items");
                            if (itemsArray != null) {
                                // Integer division rounds down to whole megabytes. For example,
                                // 2,200,000 bytes gives 2148 KB and then 2 MB, which reports 501;
                                // anything under 2 MB yields 1 or 0 and reports nothing.
                                int sizeMb = itemsArray.toString()
                                        .getBytes(StandardCharsets.UTF_8).length / 1024 / 1024;
                                // Report item lists larger than 1 MB
                                if (sizeMb > 1) {
                                    reportStatus(501, null, worker);
                                }
                            }
                        }
                        // The import's return value drives the flow: -1 retries, -10 continues
                        // with post-processing, and any other value ends with 133.
                        status = TripHelper.importVoyage(mode, state.container, false, json, worker, db);

                        // Step 4 — Post-sync processing
                        if (status == -1 || !worker.isRunning()) {
                            return ListenableWorker.Result.retry();
                        }
                        if (status != -10) {
                            reportStatus(133, null, worker);
                            return buildResult(133);
                        }
                        VoyageDao.touchUserUpdate(mode, state.container, db);
                        reportStatus(503, null, worker);
                        TripHelper.updateTripRoles(json, worker, db);
                        if (!worker.isRunning()) {
                            return ListenableWorker.Result.retry();
                        }
                        // Resetting to -1 after a successful import routes Step 6 into the branch
                        // that can return the classified code or 122.
                        status = -1;
                        isLocked = TripRole.isLocked(state.container.getName());
                        isBooked = VoyageDao.isConfirmedBooking(voyageJson.optString("booking_status"));
                    } else {
                        // Non-OK server state
                        VoyageDao.applyVoyageUpdate(mode, (String) response.data, state.container, worker, db);
                        if (!worker.isRunning()) {
                            return ListenableWorker.Result.retry();
                        }
                        isLocked = TripRole.isLocked(state.container.getName());
                        isBooked = VoyageDao.isConfirmedBooking(state.notes);
                        VoyageDao.touchUserUpdate(mode, state.container, db);
                    }
                } else {
                    // Non-success response
                    boolean isOtherError = response != null && response.responseCode != 505;
                    if (response != null && !forceSync && state.startTime != null && !isOtherError) {
                        return buildResult(122);
                    }
                    if (!isOtherError) {
                        return buildResult(121121);
                    }
                    return buildResult(133);
                }

                // Classification is only considered for unlocked, booked trips. It is enabled when
                // location is unavailable, when the device is not restricted, or when tracking is
                // needed, and guide prefetch runs either way.
                if (!isLocked && isBooked) {
                    shouldClassify = !DeviceState.isLocationAvailable(appContext)
                            || !SystemUtils.isRestricted(appContext)
                            || LocationQueries.needsTracking(mode, db);
                    GuideQueries.prefetch(worker, db);
                }
            }
        } catch (Throwable ignored) {
            // Failures fall through to the status mapping below
        } finally {
            // The finally block also runs on the early returns inside try, so the execution time
            // is recorded for them too, but only while the worker is still running.
            if (worker.isRunning()) {
                PrivatePrefs.setExecutedTime(appContext);
            }
        }

        // Step 5 — Re-read the local state for classification
        if (!forceSync && isStale && !isExtendable) {
            status = -1;
        }
        // The state is re-read only when classification was requested, so the flags reflect what
        // the import just wrote.
        if (worker.isRunning() && (status == -1 || status == -10) && shouldClassify) {
            ItineraryEntry refreshed = VoyageDao.readVoyageSyncState(-1, db);
            if (refreshed != null) {
                try {
                    int trackingMode = PrivatePrefs.getPermissionLevel(db.context);
                    // Tracking mode 4 clears both flags. In every other mode, both start cleared
                    // and are set only by the branch chain below.
                    if (trackingMode == 4) {
                        refreshed.isPrivate = false;
                        refreshed.isShared = false;
                    } else {
                        refreshed.isPrivate = false;
                        boolean restricted = SystemUtils.isRestricted(db.context);
                        refreshed.isShared = false;
                        // The first branch is taken when no times are stored, or when now is at
                        // least BaseLocationWorker.DAY_SECONDS past the end time in times[1]; only
                        // then does tracking need decide the shared flag.
                        if (refreshed.times == null || AppUtils.currentEpochSeconds()
                                >= TimeUnit.MILLISECONDS.toSeconds(TripUtils.toEpochMillis(refreshed.times[1]))
                                        + BaseLocationWorker.DAY_SECONDS) {
                            refreshed.isShared = !restricted && LocationQueries.needsTracking(refreshed.duration, db);
                        } else if (!refreshed.trackingEnabled) {
                            refreshed.isShared = !restricted && LocationQueries.needsTracking(refreshed.duration, db);
                        } else if (!refreshed.backgroundEnabled) {
                            refreshed.isShared = !restricted;
                        } else if (trackingMode == -1) {
                            refreshed.isPrivate = true;
                            refreshed.isShared = true;
                        } else {
                            // Mode 3 makes the state shared whenever the device is unrestricted;
                            // other modes also need needsTracking.
                            refreshed.isShared = !restricted
                                    && (trackingMode == 3 || LocationQueries.needsTracking(refreshed.duration, db));
                        }
                    }
                } catch (Exception ignored) {}
            }
            // The state is replaced even when the re-read returns null, which sends Step 6 to the
            // permission check with no state.
            state = refreshed;
        }

        // Step 6 — Map the state to a status code
        int classifiedCode;
        // Order matters: private (554) beats shared (5545), which beats the fine-location
        // permission check. When refresh was skipped, this looks at the original state from Step
        // 2.
        if (state != null && state.isPrivate) {
            classifiedCode = 554;
        } else if (state != null && state.isShared) {
            classifiedCode = 5545;
        } else if (!SystemUtils.hasPermission(appContext, "android.permission.ACCESS_FINE_LOCATION")) {
            // No location permission — 502 once the last period ended a day ago
            LocalDateTime[] times = state != null ? state.times : null;
            if (times != null && times.length >= 2) {
                LocalDateTime periodEnd = times[1];
                LocalDateTime now = LocalDateTime.now();
                // For example, a period that ended two days ago gives toDays() of 2 and code 502,
                // while one that ended five hours ago gives 0 and code 55456.
                if (periodEnd != null && AppUtils.durationOf(periodEnd, now).toDays() >= 1L) {
                    classifiedCode = 502;
                } else {
                    classifiedCode = 55456;
                }
            } else {
                classifiedCode = 55456;
            }
        } else {
            classifiedCode = 502;
        }
        if (status == 502) {
            // The classified code is used only when classification was requested.
            return buildResult(shouldClassify ? classifiedCode : 502);
        }
        if (status == -1) {
            // ignoreCache suppresses the classified code, so a forced-fresh run reports 122 even
            // for classifiable trips.
            return buildResult(shouldClassify && !ignoreCache ? classifiedCode : 122);
        }
        // Any status other than 502 or -1 that reaches this point ends as 133.
        return buildResult(133);
    }


    // =====================================================================
    //  Section 3 — Server state resolution
    // =====================================================================

    /**
     * Checks the server state of all user voyages before downloading trip data.
     *
     * @return {@link ListenableWorker.Result#success()} to go on with the sync,
     *         another result to stop, or null when there is no response or
     *         the worker stopped
     */
    public static ListenableWorker.Result fetchServerState(BaseWorker worker, Context ctx) {
        ListenableWorker.Result result;
        // Returns null when there is no response or the worker has stopped.
        ApiResponse allVoyages = TravelApi.getUserVoyages(ctx);
        if (allVoyages != null && worker.isRunning()) {
            if (allVoyages.responseCode == 505) {
                // 505 ends with a data-carrying success. syncTrip's plain-success comparison
                // rejects it, so the code reaches the caller unchanged.
                return buildResult(121121);
            }
            if (allVoyages.responseCode == 203) {
                // 203 is reported as progress 1617 rather than as a final result, and the work
                // retries.
                reportStatus(1617, null, worker);
                return ListenableWorker.Result.retry();
            }
            // Success requires a non-empty body other than an empty JSON array, plus a sync result
            // of -10; any other combination retries.
            if (allVoyages.isSuccessCode()
                    && !SystemUtils.isEmpty((String) allVoyages.data)
                    && !"[]".equalsIgnoreCase((String) allVoyages.data)
                    && TripHelper.syncVoyages(util.AppUtils.parseJsonObject((String) allVoyages.data), worker, ctx)
                           == -10) {
                result = ListenableWorker.Result.success();
            } else {
                result = ListenableWorker.Result.retry();
            }
            return result;
        }
        return null;
    }


    // =====================================================================
    //  Section 4 — Work result factories
    // =====================================================================

    /**
     * Builds a ListenableWorker.Result with the given status code.
     *
     * @param code the status code to place in {@code KEY_MODE}
     * @return a new ListenableWorker.Result wrapping a Data with the code
     */
    public static ListenableWorker.Result buildResult(int code) {
        // Every result built here is a success, so callers tell outcomes apart by the KEY_MODE
        // value, not by the result kind.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("KEY_MODE", code);
        Data data = new Data(map);
        e_2.A(data);
        return ListenableWorker.Result.success(data);
    }

    // =====================================================================
    //  Section 5 — State queries
    // =====================================================================

    /**
     * Determines whether a work was finished by examining its output data
     * and WorkInfo.State.
     *
     * @param resultData the work info to inspect (never null)
     * @return true if the work has completed
     */
    public static boolean isWorkFinished(WorkInfo resultData) {
        boolean result = false;
        // Without output data, the work counts as finished only in a terminal state.
        Data output = BaseWorker.getWorkOutput(resultData);
        if (output == null) {
            WorkInfo.State ws = resultData.getState();
            if (ws == WorkInfo.State.CANCELLED || ws == WorkInfo.State.FAILED
                    || ws == WorkInfo.State.SUCCEEDED) {
                result = true;
            }
        } else {
            // A missing KEY_MODE reads as -1, so only the state decides.
            int statusCode = output.getInt("KEY_MODE", -1);
            // Codes 504, 502 and 122 count as finished even while running. For example, a RUNNING
            // work with code 133 returns false, and with 502 returns true.
            if (statusCode != 504 && statusCode != 502 && statusCode != 122
                    && resultData.getState() != WorkInfo.State.CANCELLED
                    && resultData.getState() != WorkInfo.State.FAILED
                    && resultData.getState() != WorkInfo.State.SUCCEEDED) {
                // Still running, not finished
            } else {
                result = true;
            }
        }
        return result;
    }


    // =====================================================================
    //  Section 6 — Status reporting
    // =====================================================================

    /**
     * Reports a location status with the given keys packed into the output.
     */
    public static void reportStatusWithIds(int locationCode,
            String placeKey1, String duration, BaseWorker worker) {
        Data.Builder builder = new Data.Builder();
        Integer code = locationCode;
        builder.put("KEY_MODE", code);
        // The same place key is written under both BCD_51 and BCD_2, and KEY_MODE is written again
        // with the same value by reportStatus.
        builder.put("BCD_51", placeKey1);
        builder.put("BCD_2", placeKey1);
        builder.put("BCD_1", duration);
        reportStatus(locationCode, builder, worker);
    }

    /**
     * Reports a location status — writes {@code KEY_MODE} and {@code hack_time}
     * and pushes the data to the worker.
     */
    public static void reportStatus(int statusCode,
            Data.Builder builder, BaseWorker worker) {
        // Callers may pass null for a bare status. Every call stamps hack_time with the current
        // epoch seconds, so repeated identical codes still produce distinct progress data.
        if (builder == null) {
            builder = new Data.Builder();
        }
        builder.put("KEY_MODE", statusCode);
        builder.put(
                "hack_time", AppUtils.currentEpochSeconds());
        worker.setProgressAsync(builder.build());
    }
}
