/*
 * Robolectric tests that turn a server-defined trip notification into an alarm and fire it.
 * tripNotificationQueued seeds a signed-in session, a main trip starting three days ahead and one
 * "one day prior" notification, then queues the voyage's scheduling work on a test WorkManager
 * with its own single-thread executor. Because that work runs off the test thread, the test polls
 * the alarm shadow until reminder finds the alarm aimed at ScheduleNotificationBroadcastReceiver.
 * It then fires the alarm, looks up the posted notification by the id carried in the alarm's
 * intent, and checks its text and tap target. The helpers are public and static so other tests can
 * reuse them.
 */
package com.velbevik.workers.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.velbevik.receiver.ScheduleNotificationBroadcastReceiver;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import app.database.TripDatabase;
import app.poi2.GuideUtils;
import app.util3.UserSessionManager;
import backend.StandInTraveller;

/**
 * A server-defined "time" notification of the trip (a day before it starts) becomes an alarm when the voyage's
 * notifications are scheduled (ScheduledNotificationWorker), and the alarm raises the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledNotificationWorkerTest {

    @Test
    public void aTripNotificationBecomesAnAlarmThatRaisesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Posting a notification needs this grant; without it no notification would be found after
        // the alarm fires.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager alarms = tripNotificationQueued(app, 4242);
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        // The loop makes at most 100 rounds, each idling the main looper for 100 ms and sleeping
        // 50 ms. It stops at the first round in which the receiver's alarm appears, and leaves
        // reminder null if it never does.
        for (int i = 0; i < 100 && reminder == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            reminder = reminder(alarms);
        }
        assertNotNull("the notification's alarm is set", reminder);
        long dueInHours = TimeUnit.MILLISECONDS.toHours(reminder.triggerAtTime - android.os.SystemClock.elapsedRealtime());
        // The trip starts at UTC midnight three days ahead, so one day earlier is between 24 and
        // 48 h from now. At noon UTC, for example, the start is 60 h away and the alarm is due in
        // 36 h. The 24–72 h window allows for that and for time-zone shifts.
        assertTrue("due the day before the trip starts, not " + dueInHours + " h ahead", dueInHours >= 24 && dueInHours <= 72);

        reminder.operation.send();
        ShadowLooper.idleMainLooper();
        // The notification id is read from the fired intent's NOTIFICATION_ID extra, which
        // defaults to 0 when it is missing.
        Intent fired = Shadows.shadowOf(reminder.operation).getSavedIntent();
        Notification shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(fired.getIntExtra("NOTIFICATION_ID", 0));
        assertNotNull(shown);
        // The stored message's [trip_name] placeholder has been replaced by the voyage's name,
        // 'Rome'.
        assertEquals("Rome starts tomorrow", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FensaRiaActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * The traveller (signed in) has the main trip 12, "Rome", starting in three days, with the server's notification
     * for a day before it starts stored as the app stores them; the voyage's scheduling work is queued as the reminder
     * re-scheduling queues it for each scheduled voyage. Returns the alarms' shadow.
     */
    public static ShadowAlarmManager tripNotificationQueued(Application app, int traveller) throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The single-thread executor runs queued work on a thread of its own, which is why callers
        // have to poll for its results.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        // The session's token is derived from the traveller id, for example "token-4242" for 4242.
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(
                new JSONObject().put("id", traveller).put("authentication_token", "token-" + traveller), "Rome");
        // Epoch seconds of UTC midnight three days from today.
        long start = LocalDate.now(ZoneOffset.UTC).plusDays(3).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        // Clearing the singleton makes getInstance open the database with this test's application.
        TripDatabase.instance = null; // opened with this test's application
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSqlArgs("insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME) values (12, 'Rome')", null);
        // Only voyage 12 is left marked as the main trip.
        db.executeSqlArgs("update ZTI_TRIPROLE_RELATION set ZISMAIN = 0", null);
        db.executeSqlArgs("insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN, ZSTARTDATE, ZENDDATE)"
                + " values (12, 2, 1, ?, ?)", new String[] {String.valueOf(start), String.valueOf(start + 3 * 86400)});
        JSONArray fromServer = new JSONArray().put(new JSONObject().put("id", 31).put("object", "trip")
                .put("object_status", "starts").put("trigger", "time").put("unit", "days").put("send_at", "prior")
                .put("offset", "1").put("message", "[trip_name] starts tomorrow"));
        // The notifications are stored for voyage 12 before the scheduling work is queued, so the
        // work finds them when it runs.
        GuideUtils.replaceTripNotifications(12, fromServer, () -> true, app);
        // The request is only enqueued here; nothing waits for it, so the alarm appears later.
        WorkManager.getInstance(app).enqueue(utils.AppUtils.Companion.buildWorkRequest(1212, 12));
        return Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm that raises the trip's notification, or null. */
    public static ShadowAlarmManager.ScheduledAlarm reminder(ShadowAlarmManager alarms) {
        // Returns the first alarm whose intent names ScheduleNotificationBroadcastReceiver, or
        // null if there is none.
        return alarmFor(alarms, ScheduleNotificationBroadcastReceiver.class);
    }

    /** The alarm whose intent goes to that receiver, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(ShadowAlarmManager alarms, Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent sent = Shadows.shadowOf(alarm.operation).getSavedIntent();
            // Alarms whose intent has no component are skipped rather than dereferenced.
            if (sent.getComponent() != null && receiver.getName().equals(sent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }
}
