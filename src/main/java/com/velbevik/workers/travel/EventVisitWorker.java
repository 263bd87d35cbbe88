/*
 * Reads visits that carry a reminder from the trip database. For each visit still far enough
 * ahead, it schedules an alarm through EventVisitBroadcastReceiver, with the reminder text in the
 * device language where a translation exists. scheduleVisitReminders is static and takes the
 * running worker, so it stops early when that worker stops; doWork passes the auto_verify input
 * flag. After a completed pass, the value stored under lt_time_2001 is copied to launch-time slot
 * 2004, and an auto-verified run skips the scan while the two still match.
 */
package com.velbevik.workers.travel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;

import androidx.work.WorkerParameters;

import com.bumptech.glide.g_2;
import com.velbevik.receiver.EventVisitBroadcastReceiver;
import com.velbevik.workers.BaseWorker;

import app.database.TripDatabase;
import dates.DateUtils;
import util.AppUtils;
import app.util3.PrivatePrefs;
import time.TimeUtils;
import app.trip.util.TripUtils;
import androidx.work.ListenableWorker;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Locale;

public class EventVisitWorker extends BaseWorker {

    public EventVisitWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    public static ListenableWorker.Result scheduleVisitReminders(boolean autoVerify, BaseWorker worker) {
        Context context = worker.context;
        long prevTime = PrivatePrefs.getDownloadPrefs(context).getLong(-1, "lt_time_2001");
        // Skips only when auto-verifying, the stored value is set, and that value was already
        // recorded for slot 2004; a new stored value triggers a fresh pass.
        if (autoVerify && prevTime != -1 && prevTime == PrivatePrefs.getLaunchTime(2004, context)) {
            return ListenableWorker.Result.success();
        }

        final TripDatabase tripDb = TripDatabase.getInstance(context);

        // read visits with reminders
        try (Cursor cursor = TripUtils.getPicturedVisitCursor(tripDb)) {
            // Only the first configured locale is used; a null locale gives an empty language,
            // which turns off the translation lookup below.
            final Locale locale = tripDb.context.getResources().getConfiguration().getLocales().get(0);
            final String lang = locale == null ? "" : locale.getLanguage();
            // The isRunning check ends the scan after the current row once the worker is stopped.
            while (cursor != null && cursor.moveToNext() && worker.isRunning()) {
                try {
                    String json = g_2.L("ZVISIT_ZREMINDER", cursor);
                    if (!AppUtils.isBlank(json) && !"{}".equalsIgnoreCase(json)) {
                        JSONObject reminder = new JSONObject(json);
                        // Missing or zero minutes give 0 and negative values stay negative, so
                        // such reminders are skipped.
                        long visitReminderSeconds = reminder.optLong("minutes") * 60L;
                        if (visitReminderSeconds <= 0) {
                            continue;
                        }
                        int visitId = g_2.H("ZVISIT_Z_PK", cursor);
                        ZoneOffset offset = ZoneOffset.ofHours(
                            g_2.H("ZA_ZUTCOFFSET", cursor));
                        // The start date's seconds are read as a UTC wall-clock time and then
                        // given the destination offset without shifting the clock fields, so the
                        // stored value is taken as local time at the destination.
                        OffsetDateTime visitTime = java.time.LocalDateTime
                                .ofEpochSecond(g_2.I("ZSTARTDATE", cursor), 0, ZoneOffset.UTC)
                                .atOffset(offset);
                        // visit day
                        int dayNumber = g_2.H("ZVISIT_ZDAYNUMBER", cursor);
                        // Day 1 is the start date itself and day 3 adds two days; a day number of
                        // zero or less leaves the start date unchanged.
                        if (dayNumber > 1) {
                            visitTime = visitTime.plusDays(dayNumber - 1);
                        }
                        // visit time
                        String visitZStartTime = g_2.L("ZVISIT_ZSTART_TIME", cursor);
                        if (!AppUtils.isBlank(visitZStartTime)) {
                            // A blank start time keeps the start date's own time of day.
                            visitTime = DateUtils.withTimeOfDay(visitTime, v3.TripUtils.parseLocalTime(visitZStartTime));
                        }
                        // calc visit elapsed time
                        long elapsedTime = DateUtils.durationOf(
                            OffsetDateTime.now(offset),
                            visitTime)
                            .getSeconds();
                        // skip these already started or too close to start
                        if (elapsedTime < 0 || elapsedTime < visitReminderSeconds) {
                            continue;
                        }

                        long delay = elapsedTime - visitReminderSeconds;
                        // The trigger time is on the elapsedRealtime clock (time since boot), not
                        // wall-clock time, and this is the value scheduleVisitAlarm receives.
                        long millis = delay * 1000L + SystemClock.elapsedRealtime();

                        String text = null;
                        // A translation is used only when the device language has an entry; a
                        // blank result falls back to the plain text field, or to an empty string.
                        if (reminder.has("translations")) {
                            JSONObject translations = reminder.optJSONObject("translations");
                            // try locale
                            if (translations != null && translations.length() > 0 && !AppUtils.isBlank(lang)
                                    && translations.has(lang)) {
                                text = translations.optString(lang);
                            }
                        }
                        // if no lang found
                        if (AppUtils.isBlank(text)) {
                            text = AppUtils.nonNullOr(reminder.optString("text"), "");
                        }
                        Intent intent = new Intent();
                        int travelType = g_2.H("ZVOYAGE_ZTRAVELTYPE", cursor);
                        // A travel type of -1 falls back to 1.
                        if (travelType == -1) {
                            travelType = 1;
                        }
                        intent.putExtra("APP_NAME", 
                            g_2.L("ZTIDES_ZGUIDESKU", cursor));
                        intent.putExtra("CURRENT_DEST_ID", 
                            g_2.H("ZTIDES_ZID", cursor));
                        int mainTripId = g_2.H("ZVOYAGE_ZIDMTRIP", cursor);
                        intent.putExtra("VOYAGE_ID", mainTripId);
                        intent.putExtra("DAY_NUMBER", dayNumber);
                        intent.putExtra("TRAVEL_TYPE", travelType);

                        String visitName = g_2.L("ZA_ZNAME", cursor);
                        // Example: a 15-minute reminder for a visit named Museum turns "[Activity
                        // Name] in [minutes]" into "Museum in 15".
                        text = text.replace("[Activity Name]", visitName);
                        String minutes = reminder.optLong("minutes") + "";
                        text = text.replace("[minutes]", minutes);

                        // start alarm
                        EventVisitBroadcastReceiver.scheduleVisitAlarm(visitId, mainTripId, millis,
                            text, intent, tripDb.context);
                    }
                } catch (Exception ignored) {
                    // ignore for each daily visit
                }
            }
        } catch (Exception ignored) {
            // ignore queue all
        }
        // Recorded only while the worker is still running, so a stopped pass is repeated later. A
        // failed query is still recorded, because its exception is swallowed above.
        if (worker.isRunning()) {
            PrivatePrefs.setLaunchTime(2004, prevTime, context);
        }
        return ListenableWorker.Result.success();
    }

    @Override
    public final int getWorkId() {
        return 140;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        // auto_verify defaults to false, so a plain run always rescans regardless of the recorded
        // launch time.
        return scheduleVisitReminders(getInputData().getBoolean("auto_verify", false), this);
    }
}
