/*
 * Schedules one check-in notification per upcoming flight through CheckInFlightBroadcastReceiver,
 * timed to fire just after the flight's check-in window opens. It reads flights only when no
 * voyage data is stored or that data allows online check-in. The scan stops with the worker and
 * skips flights whose start dates are blank or do not parse. It uses the same skip rule as the
 * other reminder workers: lt_time_2001 is copied to slot 2006 after a finished pass, and an
 * auto-verified run skips while the two match.
 */
package com.velbevik.workers.travel;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;

import androidx.work.WorkerParameters;

import com.bumptech.glide.g_2;
import com.velbevik.receiver.CheckInFlightBroadcastReceiver;
import com.velbevik.workers.BaseWorker;

import app.database.TripDatabase;
import dates.DateUtils;
import jl.GuideUtils;
import util.AppUtils;
import app.util3.PrivatePrefs;
import app.voyage.VoyageDao;

import app.trip.util.TripUtils;
import androidx.work.ListenableWorker;
import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.time.Duration;
import java.time.format.DateTimeFormatter;

public class FlightAlarmWorker extends BaseWorker {

    public FlightAlarmWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    public static ListenableWorker.Result scheduleCheckIns(boolean autoVerify, BaseWorker worker) {
        Context context = worker.context;
        long prevTime = PrivatePrefs.getDownloadPrefs(context).getLong(-1, "lt_time_2001");
        if (autoVerify && prevTime != -1 && prevTime == PrivatePrefs.getLaunchTime(2006, context)) {
            return ListenableWorker.Result.success();
        }
        final TripDatabase tripDb = TripDatabase.getInstance(context);

        JSONObject dataObject = VoyageDao.loadVoyageJsonObject(tripDb);
        // When voyage data is present but the flag is missing or false, no flights are read, yet
        // the launch time below is still recorded.
        if (dataObject == null || dataObject.optBoolean("user_can_online_check_in")) {

            // Returns before the launch time is recorded, so a stopped worker leaves the pass to
            // be repeated.
            if (!worker.isRunning()) {
                return ListenableWorker.Result.success();
            }

            try (Cursor cursor = TripUtils.getFlightCursor(tripDb)) {
                OffsetDateTime startDate;
                long millis;
                String startDateStr;
                while (cursor != null && cursor.moveToNext() && worker.isRunning()) {
                    startDateStr = g_2.L("ZTITRA_ZSTARTDATE_TZR", cursor);
                    if (AppUtils.isBlank(startDateStr)) {
                        continue;
                    }
                    // A date that fails to parse skips only this flight.
                    try {
                        // The string must carry an offset, since the parsed result is an
                        // OffsetDateTime.
                        startDate = OffsetDateTime.parse(startDateStr, DateTimeFormatter.ISO_DATE_TIME);
                    } catch (Exception e) {
                        continue;
                    }
                    Duration duration = DateUtils.durationUntilNow(startDate);

                    // info
                    String info = g_2.F(
                        "ZTITRA_ZDATA", cursor, tripDb.context);

                    // Check-in opens 24 hours before departure unless the flight's data gives
                    // another number of hours.
                    int checkInTime = 24;
                    if (!AppUtils.isBlank(info)) {
                        checkInTime = GuideUtils.getPreCheckInTime(
                            AppUtils.parseJsonObject(info));
                    }
                    // skip already departed flights
                    if (duration.getSeconds() < 1) {
                        continue;
                    }

                    // Delay in milliseconds until one minute after check-in opens. Example:
                    // departure in 30 h with 24 h check-in gives (108,000 − 86,400) × 1,000 +
                    // 60,000 = 21,660,000 ms; a departure 30 s inside the window gives −30,000 +
                    // 60,000 = 30,000 ms, so it is still scheduled.
                    long delay = (duration.getSeconds() - checkInTime * 3600) * 1000L + 1 * 60000L;
                    if (delay < 0) {
                        continue;
                    }

                    // The trigger time is on the elapsedRealtime clock; the receiver gets it
                    // divided into seconds.
                    millis = delay + SystemClock.elapsedRealtime();

                    CheckInFlightBroadcastReceiver.scheduleCheckInNotification(
                        g_2.H("ZTITRA_ZID", cursor),
                        g_2.H("ZVOYAGE_ZIDMTRIP", cursor),
                        millis / 1000,
                        g_2.L("ZTITRA_ZAIRLINE_COMPANY", cursor),
                        g_2.L("ZTITRA_ZDEPARTURE_CITY", cursor),
                        g_2.L("ZTITRA_ZARRIVAL_CITY", cursor),
                        startDateStr,
                        tripDb.context);
                }
            } catch (Exception ignored) {
                // ignore query all
            }
        }
        // Skipped if the worker stopped, so the pass is repeated on the next run.
        if (worker.isRunning()) {
            PrivatePrefs.setLaunchTime(2006, prevTime, context);
        }
        return ListenableWorker.Result.success();
    }

    @Override
    public final int getWorkId() {
        return 141;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        // auto_verify defaults to false, so a plain run always rescans the flights.
        return scheduleCheckIns(getInputData().getBoolean("auto_verify", false), this);
    }
}
