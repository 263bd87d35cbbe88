/*
 * Sets one exact alarm for a voyage's review reminder broadcast at 19:00 device time, no earlier
 * than the main trip's start. Auto-verified runs find the voyage themselves, and they skip when
 * the pass was already done for the stored value, when the voyage is locked, or when there is no
 * main voyage. Other runs take VOYAGE_ID from the input. After a pass, slot 2003 records the value
 * under lt_time_2001.
 */
package com.velbevik.workers.travel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.receiver.UserReviewBroadcastReceiver;
import com.velbevik.workers.BaseWorker;

import app.database.TripDatabase;
import dates.DateUtils;
import util.AppUtils;
import app.util3.PrivatePrefs;
import app.voyage.VoyageDao;

import androidx.work.ListenableWorker;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

public class UserReviewWorker extends BaseWorker {

    public UserReviewWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    public static ListenableWorker.Result scheduleReviewReminder(boolean autoVerify, BaseWorker worker) {
        final Context context = worker.context;
        TripDatabase dataBase = TripDatabase.getInstance(context);

        long prevTime = PrivatePrefs.getDownloadPrefs(context).getLong(-1, "lt_time_2001");
        int voyageId = -1;
        if (autoVerify) {
            if (prevTime != -1 && prevTime == PrivatePrefs.getLaunchTime(2003, context)) {
                return ListenableWorker.Result.success();
            }
            if (VoyageDao.isVoyageLocked(true, dataBase)) {
                return ListenableWorker.Result.success();
            }
            voyageId = VoyageDao.loadFirstMainVoyageId(dataBase);
            // skip if no voyage
            if (voyageId == -1) {
                return ListenableWorker.Result.success();
            }
        } else {
            // Without VOYAGE_ID the id stays -1, and the alarm is still scheduled for it.
            voyageId = worker.getInputData().getInt("VOYAGE_ID", -1);
        }

        try {
            AppUtils.cancelAlarm(124,
                context,
                UserReviewBroadcastReceiver.newReviewIntent(voyageId, context));
            // Request code 124 is reused, so FLAG_UPDATE_CURRENT updates a matching pending
            // intent's extras rather than creating a second one.
            PendingIntent intent = PendingIntent.getBroadcast(context,
                124,
                UserReviewBroadcastReceiver.newReviewIntent(voyageId, context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // calculate time at device offset
            LocalDateTime[] dates = VoyageDao.loadMainTripDates(TripDatabase.getInstance(context));
            OffsetDateTime now = OffsetDateTime.now();
            // Uses the later of now and trip start. Both are read in the device time zone.
            OffsetDateTime date = dates != null && dates[0] != null
                    ? DateUtils.maxDateTime(now.toLocalDateTime(), dates[0]).atZone(ZoneId.systemDefault()).toOffsetDateTime()
                    : now;
            // Example: at 20:30 with the trip already started, the date becomes today at 19:00,
            // which has passed, so it moves to tomorrow at 19:00; a trip starting in five days at
            // 08:00 gives 19:00 on that day.
            date = date.withHour(19).withMinute(0).withSecond(0).withNano(0);
            if (OffsetDateTime.now().isAfter(date)) {
                date = date.plusDays(1);
            }
            // alarm manager
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmMgr != null) {
                // Cancels through AlarmManager directly as well, before rescheduling with the same
                // intent.
                alarmMgr.cancel(intent);
            }

            // Unlike the other reminder workers, this trigger is in wall-clock epoch milliseconds.
            long millis = date.toEpochSecond() * 1000L;
            AppUtils.scheduleExactAlarm(0, millis, intent, context);

        } catch (Exception ignored) {
            // ignore
        }

        // Recorded even when scheduling failed, since the exception is swallowed, and on non-auto
        // runs too; skipped if the worker stopped.
        if (worker.isRunning()) {
            PrivatePrefs.setLaunchTime(2003, prevTime, context);
        }
        return ListenableWorker.Result.success();
    }

    @Override
    public final int getWorkId() {
        return 145;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        return scheduleReviewReminder(getInputData().getBoolean("auto_verify", false), this);
    }
}
