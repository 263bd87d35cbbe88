/*
 * Stores "Europe/Paris" as the known zone and sends TIMEZONE_CHANGED twice. The first send comes
 * with the default zone set to Berlin, which has the same offset. The second comes with Tokyo.
 * After each send the test looks at the unique work "ScheduledNotificationWorkerChain" and the
 * stored PREF_TIMEZONE. The default TimeZone is global to the JVM, so the test restores it
 * afterwards.
 */
package com.velbevik.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.velbevik.StartProgramTest;

import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.util3.UserSessionManager;
import backend.StandInTraveller;

/**
 * The system's TIMEZONE_CHANGED, sent to the receiver the manifest registers, re-schedules the trips' notifications
 * when the offset really changed; a zone with the offset already stored changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneBroadcastReceiverTest {

    /**
     * Captured when the test object is built, before the test changes the default zone.
     */
    private final TimeZone before = TimeZone.getDefault();

    @After
    public void restore() {
        // Resets the zone so tests that run later in the same JVM see the original default.
        TimeZone.setDefault(before);
    }

    /**
     * An empty list means the chain was never enqueued.
     */
    private static List<WorkInfo> chain(Application app) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("ScheduledNotificationWorkerChain").get();
    }

    @Test
    public void aNewOffsetReschedulesTheTripsNotificationsAndTheSameOffsetDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(
                new JSONObject().put("id", 4545).put("authentication_token", "token-4545"), "Oslo");
        TripDatabase.instance = null; // opened with this test's application
        TripDatabase db = TripDatabase.getInstance(app);
        // Voyage 15 is marked scheduled and given a main role, so it is a trip whose notifications
        // can be scheduled again.
        db.executeSqlArgs("insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME, ZISSCHEDULED) values (15, 'Oslo', 1)", null);
        db.executeSqlArgs("insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN) values (15, 2, 1)", null);
        UserPrefs.getInstance(app).putString("PREF_TIMEZONE", "Europe/Paris");

        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin")); // the same offset as the stored zone
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // No condition can be awaited for "nothing happened". Instead the test settles twice
        // around a 500 ms sleep, so work enqueued by the receiver would have time to show up.
        StartProgramTest.settle();
        Thread.sleep(500);
        StartProgramTest.settle();
        assertTrue("nothing is re-scheduled", chain(app).isEmpty());
        assertEquals("Europe/Paris", UserPrefs.getInstance(app).getString("PREF_TIMEZONE", null));

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        StartProgramTest.settleUntil(() -> {
            try {
                return !chain(app).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        // One entry means the chain was enqueued exactly once.
        assertEquals("the trip's notifications are scheduled again", 1, chain(app).size());
        assertEquals("the new zone is kept", "Asia/Tokyo", UserPrefs.getInstance(app).getString("PREF_TIMEZONE", null));
    }
}
