/*
 * Seeds one trip with a destination and a visit carrying a 30-minute reminder template, then
 * re-queues the trip's reminders through a sync task. It runs queued work until an alarm aimed at
 * the visit receiver is set, then checks that alarm's due time. It fires the alarm and checks the
 * posted notification's text and the intents its tap carries. Finally it starts the trip activity
 * with that tap and follows its dialog through to the itinerary. The second test reruns the whole
 * first test with the default zone moved to GMT+05:00, so the same UTC-based expectations must
 * hold on a device in another zone.
 */
package com.velbevik.workers.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.velbevik.StartProgramTest;
import com.velbevik.receiver.EventVisitBroadcastReceiver;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import app.database.TripDatabase;
import app.dialog.AlertDialogFragment;
import app.sync.SyncTask;
import app.task.TaskExecutor;
import backend.StandInTraveller;

/**
 * A visit of the trip's itinerary with a reminder. The trip's reminder chain (as the app queues it) sets the
 * visit's alarm; when it goes off the reminder names the visit; its tap opens the trip, whose "Open" shows the itinerary
 * of the visit's destination.
 */
@RunWith(RobolectricTestRunner.class)
public class EventVisitReminderTest {

    @Test
    public void aVisitsReminderAlarmNamesTheVisitAndOpensItsItinerary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        StandInTraveller.signIn(app, 5, "Rome");
        // today is the start of the current UTC day in epoch seconds. The trip and destination
        // span today to today + 3 * 86400, and the visit's day 2 is today + 86400.
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        TripDatabase.instance = null; // opened with this test's application
        TripDatabase db = TripDatabase.getInstance(app);
        // Rows link by id. Visit 41 points at trip row 30, whose ZIDSHARE 300 equals the voyage's
        // ZMAINTRIP. The visit's ZPOIIDSHARE 77 equals the place's ZIDSHARE. Destination 81
        // belongs to voyage 12, and the relation ties role 2 and voyage 12 to item 81. The
        // reminder JSON holds the minutes and a text template with two placeholders.
        for (String sql : new String[] {
                "insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME, ZMAINTRIP) values (12, 'Rome', 300)",
                "update ZTI_TRIPROLE_RELATION set ZISMAIN = 0",
                "insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN, ZTRAVELTYPE, ZSTARTDATE, ZENDDATE)"
                        + " values (12, 2, 1, 1, " + today + ", " + (today + 3 * 86400) + ")",
                "insert or replace into ZTI_RELATION (ZTRIPROLEID, ZTRIPTYPEID, ZVOYAGEID, ZTRIPITEMID, ZPOSITION) values (2, 17, 12, 81, 1)",
                "insert or replace into ZTI_DESTINATION (ZID, ZVOYAGEID, ZSTARTDATE, ZENDDATE, ZDAYNUMBER, ZGUIDESKU, ZNAME)"
                        + " values (81, 12, " + today + ", " + (today + 3 * 86400) + ", 1, 'rome', 'Rome')",
                "insert or replace into ZTRIP (Z_PK, ZIDSHARE, ZSTARTDATE) values (30, 300, " + today + ")",
                "insert or replace into ZPOI (Z_PK, ZIDMTRIP, ZIDSHARE, ZIDLOCAL, ZNAME, ZUTCOFFSET) values (601, -1, 77, '', 'Colosseum', 0)",
                "insert or replace into ZVISIT (Z_PK, ZTRIP, ZDAYNUMBER, ZSTART_TIME, ZPOIIDSHARE, ZREMINDER) values (41, 30, 2, '10:00', 77,"
                        + " '{\"minutes\":30,\"text\":\"[Activity Name] starts in [minutes] minutes\"}')"}) {
            db.executeSqlArgs(sql, null);
        }

        // The trip's reminders are re-queued (as the time-zone and alarm-permission receivers do).
        TaskExecutor.runOnDiskThread(new SyncTask(app, SyncTask.SyncType.CANCEL_NOTIFICATION));
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The && short-circuits, so the alarm is only looked for in a round where runQueuedWork
        // found nothing left. Any round that releases work returns false and the wait goes on.
        StartProgramTest.settleUntil(() -> runQueuedWork(app) && ScheduledNotificationWorkerTest.alarmFor(alarms, EventVisitBroadcastReceiver.class) != null);
        ShadowAlarmManager.ScheduledAlarm alarm = ScheduledNotificationWorkerTest.alarmFor(alarms, EventVisitBroadcastReceiver.class);
        assertNotNull("the visit's reminder alarm is set", alarm);
        // Due 30 minutes before 10:00 (UTC) tomorrow.
        long due = (today + 86400 + 10 * 3600 - 30 * 60) * 1000L;
        // triggerAtTime is read as an elapsedRealtime value, so subtracting the current elapsed
        // time gives the delay. That delay is compared with the wall-clock delay to due, within
        // one minute. For example, due is (today + 86400 + 36000 - 1800) * 1000 ms, which is 09:30
        // UTC on day 2.
        long dueIn = alarm.triggerAtTime - android.os.SystemClock.elapsedRealtime();
        assertEquals(due - System.currentTimeMillis(), dueIn, 60_000);

        // Sending the alarm's pending intent delivers it to the receiver, as when the alarm goes
        // off.
        alarm.operation.send();
        StartProgramTest.settle();
        // The notification is looked up under id 41, the visit's Z_PK.
        Notification reminder = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(41);
        assertNotNull("the reminder is posted under the visit's id", reminder);
        // The template's placeholders are filled with the place's name and the reminder's minutes.
        // "[Activity Name] starts in [minutes] minutes" becomes "Colosseum starts in 30 minutes".
        assertEquals("Colosseum starts in 30 minutes", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The last of the content intent's saved intents is taken as the activity the tap shows.
        Intent[] opened = Shadows.shadowOf(reminder.contentIntent).getSavedIntents();
        Intent tap = opened[opened.length - 1];
        assertEquals(FensaRiaActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(112564, tap.getIntExtra("KEY_MODE", 0));
        assertEquals(12, tap.getIntExtra("VOYAGE_ID", 0));
        // The nested view intent carries the visit's day 2, destination 81 and the destination's
        // guide sku.
        Intent day = tap.getParcelableExtra("VIEW_INTENT");
        assertEquals(2, day.getIntExtra("DAY_NUMBER", 0));
        assertEquals(81, day.getIntExtra("CURRENT_DEST_ID", 0));
        assertEquals("rome", day.getStringExtra("APP_NAME"));

        // The trip opens with the reminder; its "Open" shows the itinerary of the visit's destination.
        FensaRiaActivity trip = Robolectric.buildActivity(FensaRiaActivity.class, tap).setup().get();
        StartProgramTest.settle();
        AlertDialogFragment alert = (AlertDialogFragment) trip.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.class.toString());
        AlertDialog shown = (AlertDialog) alert.getDialog();
        assertEquals("Colosseum starts in 30 minutes", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        // Clicking the positive button starts the itinerary. The query below then shows
        // destination 81 stored as the trip's current destination.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgramTest.settle();
        assertEquals(ItineraryActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        try (Cursor c = db.rawQuery2("select ZCURRENT_DESTINATIONID from ZTI_TRIPROLE_RELATION where ZVOYAGEID = 12", null)) {
            c.moveToFirst();
            assertEquals(81, c.getInt(0));
        }
    }

    @Test
    public void aVisitsReminderIsDueAtTheDestinationsTimeOnADeviceInAnotherZone() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // before the zone changes: its reset restores the zone it first saw
        TimeZone zone = TimeZone.getDefault();
        // A fixed-offset zone five hours ahead of UTC, so local and UTC days and hours differ.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            aVisitsReminderAlarmNamesTheVisitAndOpensItsItinerary();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Lets every queued work run (its network constraint met); true when none is left waiting or running. */
    public static boolean runQueuedWork(Context app) {
        try {
            // Work in the BLOCKED state waits for its prerequisites, so only ENQUEUED work has its
            // constraints met here. The method returns true only when the query found no work in
            // any of the three states.
            List<WorkInfo> waiting = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(
                    WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).get();
            for (WorkInfo info : waiting) {
                if (info.getState() == WorkInfo.State.ENQUEUED) {
                    WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(info.getId());
                }
            }
            return waiting.isEmpty();
        } catch (Exception e) {
            // Turns the future's checked exceptions into an AssertionError, so the method can
            // serve as a boolean condition in a lambda.
            throw new AssertionError(e);
        }
    }
}
