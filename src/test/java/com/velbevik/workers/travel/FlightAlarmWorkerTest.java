/*
 * Robolectric tests of the flight check-in reminder: a flight is seeded in the trip database,
 * FlightAlarmWorker runs once, and the test reads back the alarm it set through the alarm shadow.
 * Firing that alarm's pending intent and draining the main looper lets the receiver post
 * notification 55, whose text, action and tap intent are then checked. The second test puts an
 * unreadable flight ahead of the good one, so one bad row must not stop the next flight's alarm.
 * Both tests depend on seedFlightToRome resetting the database singleton before anything reads it.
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

import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import app.database.TripDatabase;

/**
 * The check-in reminder. The worker sets an alarm for the main trip's flight when its check-in opens (24 h
 * before departure); when the alarm goes off the receiver shows the reminder, whose tap opens the trip in
 * check-in mode.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightAlarmWorkerTest {

    @Test
    public void aFlightsCheckInAlarmRaisesTheReminderThatOpensTheTrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Posting a notification needs this runtime permission, so without the grant the reminder
        // lookup further down would find nothing.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        seedFlightToRome(app);

        FlightAlarmWorker worker = TestListenableWorkerBuilder.from(app, FlightAlarmWorker.class).build();
        // doWork runs synchronously on the test thread, so the alarm already exists when the next
        // line reads it.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(1, set.size());
        // Due when check-in opens: 6 h (plus a minute) from now.
        long dueIn = set.get(0).triggerAtTime - android.os.SystemClock.elapsedRealtime();
        // The flight leaves 30 h from now and check-in opens 24 h earlier, so the expected delay
        // is 30 − 24 = 6 h, or 21,600,000 ms, plus 60,000 ms. A 5,000 ms tolerance absorbs the
        // time that passes between seeding and this check.
        assertTrue(dueIn + " ms", Math.abs(dueIn - TimeUnit.HOURS.toMillis(6) - 60_000) < 5_000);

        set.get(0).operation.send();
        // The pending intent is delivered through the main looper, so the receiver only runs once
        // the looper is idled.
        ShadowLooper.idleMainLooper();

        Notification reminder = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(55);
        assertNotNull(reminder);
        String text = reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The prefix is built from the seeded row's airline ('Air X'), departure-city column
        // ('AX12') and arrival city ('Rome').
        assertTrue(text, text.startsWith("Air X AX12 ✈️ Rome:\n"));
        assertTrue(text, text.endsWith(app.getString(R.string.Online_check_in_is_now_available)));
        assertEquals(app.getString(R.string.Online_check_in), reminder.actions[0].title.toString());
        List<Intent> opened = List.of(Shadows.shadowOf(reminder.contentIntent).getSavedIntents());
        // The last saved intent is the one the test checks, since it is the last one the content
        // intent would start.
        Intent trip = opened.get(opened.size() - 1);
        assertEquals(FensaRiaActivity.class.getName(), trip.getComponent().getClassName());
        // A missing extra reads as 0, so a tap intent without a mode fails this check.
        assertEquals(1125, trip.getIntExtra("KEY_MODE", 0));
        // The count goes from 1 to 2, so showing the reminder set one more alarm.
        assertEquals("the reminder is withdrawn an hour after departure", 2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aFlightWithAnUnreadableDateLeavesTheNextFlightsCheckInAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Flight 54 takes position 1 ahead of flight 55 at position 2, and its date 'soon' cannot
        // be parsed as a date-time.
        seedFlightToRome(app,
                "insert or replace into ZTI_RELATION (ZTRIPROLEID, ZTRIPTYPEID, ZVOYAGEID, ZTRIPITEMID, ZPOSITION) values (2, 12, 12, 54, 1)",
                "insert or replace into ZTI_TRANSPORT (ZID, ZVOYAGEID, ZTRANSPORT_TYPE, ZSTARTDATE_TZR) values (54, 12, 'Plane', 'soon')");

        FlightAlarmWorker worker = TestListenableWorkerBuilder.from(app, FlightAlarmWorker.class).build();
        assertEquals(ListenableWorker.Result.success(), worker.doWork());

        // The first flight's date can't be read; the second one still gets its check-in alarm.
        assertEquals(1, Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    /** The main trip to Rome with its flight (55) 30 h ahead, after the given rows. */
    private static void seedFlightToRome(Application app, String... earlier) {
        // The user has allowed exact alarms ("Alarms & reminders").
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Truncating to seconds drops any fractional part. In UTC the ISO string ends in Z, so the
        // stored value carries an explicit offset.
        String departure = OffsetDateTime.now(ZoneOffset.UTC).plusHours(30).truncatedTo(ChronoUnit.SECONDS).toString();
        TripDatabase.instance = null; // opened with this test's application
        TripDatabase db = TripDatabase.getInstance(app);
        java.util.List<String> rows = new java.util.ArrayList<>(List.of(
                "insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME) values (12, 'Rome')",
                "update ZTI_TRIPROLE_RELATION set ZISMAIN = 0",
                "insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN) values (12, 2, 1)"));
        // The caller's rows run after the trip rows but before flight 55's relation and transport
        // rows.
        rows.addAll(List.of(earlier));
        rows.add("insert or replace into ZTI_RELATION (ZTRIPROLEID, ZTRIPTYPEID, ZVOYAGEID, ZTRIPITEMID, ZPOSITION) values (2, 12, 12, 55, 2)");
        for (String sql : rows) {
            db.executeSqlArgs(sql, null);
        }
        // The departure is bound as an argument rather than concatenated into the SQL. This row is
        // written last, after every relation row.
        db.executeSqlArgs("insert or replace into ZTI_TRANSPORT (ZID, ZVOYAGEID, ZTRANSPORT_TYPE, ZAIRLINE_COMPANY, ZDEPARTURE_CITY,"
                + " ZARRIVAL_CITY, ZSTARTDATE_TZR) values (55, 12, 'Plane', 'Air X', 'AX12', 'Rome', ?)", new String[] {departure});
    }
}
