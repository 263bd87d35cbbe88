/*
 * End-to-end Robolectric test of the trip sync. A server started by StandInTraveller.start holds
 * an account and a trip with one flight, while the phone's database knows the same voyage under an
 * older name. runQueuedTripSync enqueues the sync exactly as the app does, checks that it waits
 * for the network, marks its constraints met through the WorkManager test driver, and polls until
 * the work finishes. The test then reads the stored name and transport with text and scans the
 * alarm shadow for the flight's check-in alarm. mainTripOnThePhone, runQueuedTripSync and text are
 * public and static and are reused by UndatedTripSyncTest.
 */
package com.velbevik.workers.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.velbevik.receiver.CheckInFlightBroadcastReceiver;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.List;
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
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * The on-demand trip sync (TravelWorker, queued as the app queues it, run once the network is there) downloads
 * the main trip from the server (get_voyage), stores it, and re-schedules its reminders: the new flight's check-in
 * alarm is set.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelWorkerTest {

    @Test
    public void theQueuedTripSyncStoresTheServersTripAndSetsItsFlightsCheckInReminder() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The sync runs on this single-thread executor rather than on the test thread, so its end
        // state has to be polled.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        // The check-in alarm is exact, so the shadow must report that exact alarms are allowed, or
        // the assertion on reminders below would fail.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        BackendStandIn backend = StandInTraveller.start(context);
        try {
            JSONObject account = backend.addAccount("ann@example.com", "secret", "Ann", "Lee", "");
            // The server's trip has a flight three days ahead; the phone knows the trip under an older name.
            JSONObject flight = new JSONObject().put("id", 55).put("transport_type", "Plane").put("airline_company", "Air X")
                    .put("departure_city", "Paris").put("arrival_city", "Rome")
                    .put("departure", OffsetDateTime.now(ZoneOffset.UTC).plusDays(3).withNano(0).toInstant().toString());
            // The server's trip 12 runs from day 2 to day 6 and has one voyage item, 900, at
            // position 1, holding flight 55. Online check-in is enabled for this trip.
            backend.addTrip("ann@example.com", new JSONObject().put("id", 12).put("name", "Rome in spring")
                    .put("start_date", day(2)).put("end_date", day(6)).put("user_can_online_check_in", true).put("voyage_items",
                    new JSONArray().put(new JSONObject().put("id", 900).put("voyage_id", 12).put("position", 1).put("transports", flight))));
            UserSessionManager.getInstance(context).userData = StandInTraveller.sessionOf(account, "Rome");
            // The phone starts with the name 'Rome', so reading 'Rome in spring' after the sync
            // proves the server's trip was stored.
            TripDatabase db = mainTripOnThePhone(context, 12, "Rome");

            assertEquals(WorkInfo.State.SUCCEEDED, runQueuedTripSync(context));
            assertEquals("Rome in spring", text(db, "select ZNAME from ZVOYAGE where ZIDMTRIP = 12"));
            // Concatenating the two columns checks the transport type and the airline with a
            // single query.
            assertEquals("Plane Air X", text(db, "select ZTRANSPORT_TYPE || ' ' || ZAIRLINE_COMPANY from ZTI_TRANSPORT where ZID = 55"));

            List<String> reminders = new java.util.ArrayList<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm
                    : Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                Intent reminder = Shadows.shadowOf(alarm.operation).getSavedIntent();
                // getShortClassName gives the full class name whenever it does not begin with the
                // component's package, and the comparison below with getName relies on that. The
                // transport id is read from the TRANSPORT_ID_KET extra and defaults to 0.
                reminders.add(reminder.getComponent().getShortClassName() + " " + reminder.getIntExtra("TRANSPORT_ID_KET", 0));
            }
            assertTrue(reminders.toString(), reminders.contains(CheckInFlightBroadcastReceiver.class.getName() + " 55"));
        } finally {
            // The server is stopped even when an assertion fails, so it does not outlive the test.
            StandInTraveller.stop(backend);
        }
    }

    private static String day(int fromToday) {
        // Returns an ISO local date-time with no offset. At midnight the seconds are left out, so
        // the string ends in T00:00.
        return java.time.LocalDate.now(ZoneOffset.UTC).plusDays(fromToday).atStartOfDay().toString();
    }

    /** The phone's trip database, opened with this test's application, knowing the trip under that name as the main trip. */
    public static TripDatabase mainTripOnThePhone(Context context, int voyageId, String name) {
        // Resetting the singleton makes the next getInstance open the database with the given
        // context instead of returning a held instance.
        TripDatabase.instance = null;
        TripDatabase db = TripDatabase.getInstance(context);
        db.executeSqlArgs("insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME) values (?, ?)", new String[] {String.valueOf(voyageId), name});
        // After this update and the insert below, the given voyage is the only main trip, with
        // trip role 2.
        db.executeSqlArgs("update ZTI_TRIPROLE_RELATION set ZISMAIN = 0", null);
        db.executeSqlArgs("insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN) values (?, 2, 1)",
                new String[] {String.valueOf(voyageId)});
        return db;
    }

    /** The trip sync queued as the app queues it (it waits for the network), then the network there: its end state. */
    public static WorkInfo.State runQueuedTripSync(Context context) throws Exception {
        app.sync.AppUtils.enqueueTravelSync(true, false, false, false, false, false, false, context);
        List<WorkInfo> queued = WorkManager.getInstance(context).getWorkInfosForUniqueWork(app.sync.AppUtils.TRAVEL_SYNC_NAME).get();
        assertEquals(1, queued.size());
        // Until the test driver reports the network, the work stays ENQUEUED and does not start.
        assertEquals("it waits for the network", WorkInfo.State.ENQUEUED, queued.get(0).getState());
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(queued.get(0).getId());
        WorkInfo.State state = null;
        // Each of the at most 300 rounds idles the main looper for 100 ms and sleeps 50 ms, giving
        // the sync at least 15 s in total. If it has not finished by then, the last non-final
        // state is returned and the caller's assertion reports it.
        for (int i = 0; i < 300 && (state == null || !state.isFinished()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            state = WorkManager.getInstance(context).getWorkInfoById(queued.get(0).getId()).get().getState();
        }
        return state;
    }

    public static String text(TripDatabase db, String sql) {
        try (Cursor c = db.rawQuery2(sql, null)) {
            // Returns the first column of the first row, or null when the query finds no rows. The
            // cursor is closed by try-with-resources.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
