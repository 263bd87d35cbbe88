/*
 * Follows a trip notification with a location trigger end to end, with Play services' geofencing
 * replaced by ShadowLocationServices. The test grants permissions, allows exact alarms, sets a
 * session, seeds voyage 12 running from yesterday, and stores a server notification for it. It
 * then enqueues the voyage's scheduling work and waits for the alarm whose intent carries the
 * ".action.SCHEDUL.GEOFENCE" action. It fires that alarm, waits until the shadow has captured a
 * GeofencingRequest, and sends an enter broadcast to the captured PendingIntent. The two static
 * fields of the shadow are the only channel from the app's registration back to the test.
 */
package com.velbevik.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import app.database.TripDatabase;
import app.poi2.GuideUtils;
import app.util3.UserSessionManager;
import backend.StandInTraveller;

/**
 * A trip notification with a location trigger. The voyage's scheduling work stores it as a geofence and sets
 * the hand-over alarm; the alarm's receiver starts the geofence worker, which registers the fence with Play
 * services; entering it posts the notification's message, whose tap opens the trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScheduledGeofenceNotificationTest.ShadowLocationServices.class,
        instrumentedPackages = "com.google.android.gms.location")
public class ScheduledGeofenceNotificationTest {

    /** Play services' geofencing can't run here: it accepts every request and keeps the last one added. */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        /**
         * Written by the proxy on each addGeofences call and read by the test. They stay null
         * until a registration happens, and the test's wait on added depends on that.
         */
        static GeofencingRequest added;
        static PendingIntent addedTo;

        /**
         * Replaces LocationServices.getGeofencingClient with a dynamic Proxy over the
         * GeofencingClient interface. Every method call answers with an already completed Task
         * holding null, so the caller's success path runs at once.
         */
        @Implementation
        protected static GeofencingClient getGeofencingClient(Context context) {
            return (GeofencingClient) Proxy.newProxyInstance(GeofencingClient.class.getClassLoader(),
                    new Class<?>[] {GeofencingClient.class}, (proxy, method, args) -> {
                        // Only addGeofences is recorded. Its first argument is the request and its
                        // second is the PendingIntent that enter events must be sent to.
                        if (method.getName().equals("addGeofences")) {
                            added = (GeofencingRequest) args[0];
                            addedTo = (PendingIntent) args[1];
                        }
                        return Tasks.forResult(null);
                    });
        }
    }

    @Test
    public void enteringATripNotificationsPlacePostsItsMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Exact-alarm scheduling is reported as allowed, so the app can set the hand-over alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Work runs on its own thread, so each later step waits with settleUntil instead of
        // reading results at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(
                new JSONObject().put("id", 4242).put("authentication_token", "token-4242"), "Rome");
        // Midnight UTC of yesterday, in epoch seconds. The end is start + 4 × 86400 = start +
        // 345600 s, so the trip spans the current day.
        long start = LocalDate.now(ZoneOffset.UTC).minusDays(1).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        TripDatabase.instance = null; // opened with this test's application
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSqlArgs("insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME) values (12, 'Rome')", null);
        // Clears ZISMAIN on every existing relation first, so the row inserted next leaves voyage
        // 12 as the only main one.
        db.executeSqlArgs("update ZTI_TRIPROLE_RELATION set ZISMAIN = 0", null);
        db.executeSqlArgs("insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN, ZSTARTDATE, ZENDDATE)"
                + " values (12, 2, 1, ?, ?)", new String[] {String.valueOf(start), String.valueOf(start + 4 * 86400)});
        // The trip's notification from the server, stored as the app stores them: on arriving within 1 km of the Forum.
        JSONArray fromServer = new JSONArray().put(new JSONObject().put("id", 32).put("object", "specific_location")
                .put("object_status", "arriving").put("trigger", "location").put("unit", "km").put("offset", "1")
                .put("message", "Welcome to the Forum")
                .put("location", new JSONObject().put("name", "Forum").put("latitude", 41.8925).put("longitude", 12.4853)));
        // Stores the server array as voyage 12's notifications.
        GuideUtils.replaceTripNotifications(12, fromServer, () -> true, app);

        // The voyage's scheduling work, as the reminder re-scheduling queues it for each scheduled voyage.
        WorkManager.getInstance(app).enqueue(utils.AppUtils.Companion.buildWorkRequest(1212, 12));
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Waits until the scheduling work has set an alarm with the geofence action.
        StartProgramTest.settleUntil(() -> geofenceAlarm(alarms, app) != null);
        ShadowAlarmManager.ScheduledAlarm handOver = geofenceAlarm(alarms, app);
        assertNotNull("the geofence hand-over alarm is set", handOver);

        // Sends the alarm's PendingIntent as if it had gone off, which starts the geofence worker.
        handOver.operation.send();
        StartProgramTest.settleUntil(() -> ShadowLocationServices.added != null);
        assertNotNull("the notification's fence is registered", ShadowLocationServices.added);
        // The first fence of the captured request is the one sent back in the enter event.
        Geofence fence = ShadowLocationServices.added.getGeofences().get(0);

        // What Play services sends to the registered PendingIntent on entering the fence.
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        // Copies the Intent the app registered with Play services, so the enter event reaches
        // exactly that target.
        app.sendBroadcast(new Intent(Shadows.shadowOf(ShadowLocationServices.addedTo).getSavedIntent())
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StartProgramTest.settleUntil(() -> !Shadows.shadowOf(manager).getAllNotifications().isEmpty());
        // Exactly one notification must be posted for one entered fence.
        assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size());
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Welcome to the Forum", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A content intent can hold a stack of intents. The last one is the activity shown on top,
        // and it must carry voyage id 12 in BCD_N_2.
        Intent[] opened = Shadows.shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals("its tap opens the trip", FensaRiaActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
        assertEquals(12, opened[opened.length - 1].getIntExtra("BCD_N_2", 0));
    }

    /**
     * Scans the scheduled alarms and returns the first whose saved intent has the action package
     * name + ".action.SCHEDUL.GEOFENCE", or null if none has it. The constant is on the left of
     * equals, so an intent without an action cannot throw.
     */
    private static ShadowAlarmManager.ScheduledAlarm geofenceAlarm(ShadowAlarmManager alarms, Context app) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent sent = Shadows.shadowOf(alarm.operation).getSavedIntent();
            if ((app.getPackageName() + ".action.SCHEDUL.GEOFENCE").equals(sent.getAction())) {
                return alarm;
            }
        }
        return null;
    }
}
