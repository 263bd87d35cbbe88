/*
 * Checks the path from a geofence-enter broadcast to a posted alert. The test seeds POI row 4711,
 * turns the alert preference on, places a fix in the location cache, and sends
 * GeofenceBroadcastReceiver the extras Play services would send. The receiver's work runs on
 * WorkManager's test instance. awaitNotification polls until the work tagged with
 * GeofenceNotificationWorker's class name has succeeded, then reads notification 4711. The test
 * then checks the title, the text, where a tap leads, and the two geofence columns the run writes
 * back to the POI row.
 */
package com.velbevik.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.globus.avalon.guides.R;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.velbevik.dao.services.location.geofence.notification.GeofenceNotificationWorker;
import com.velbevik.view.poi.BrowseResultPoiGeofenceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.database.TripDatabase;
import app.location3.LocationCache;
import app.prefs.UserPrefs;

/** Entering a POI's geofence with the alerts on raises "new location found" for it, at its distance; its tap opens that POI's page. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceBroadcastReceiverTest {

    @Test
    public void enteringAPoisGeofenceNotifiesItsNameAndOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // A real single-thread executor runs the work off the test thread. The result is not ready
        // when sendBroadcast returns, so awaitNotification has to poll for it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        TripDatabase.instance = null; // opened with this test's application
        TripDatabase db = TripDatabase.getInstance(app);
        // Both Z_PK and ZIDMTRIP are 4711, so the fence's request id "4711" matches the row
        // whichever column the code looks it up by. "insert or replace" lets the row be written
        // even if one with that key already exists.
        db.executeSqlArgs("insert or replace into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZLATITUDE, ZLONGITUDE, ZISACTIVE) values (4711, 4711, 'Old Bridge', 48.1, 2.3, 1)", null);
        // The proximity alerts are switched on, as their settings dialog stores it.
        UserPrefs.getInstance(app).putBoolean("IS_GEOFENCE_ACTIVATED", true);

        // The traveller's fix, about 330 m away: the alert tells the distance.
        android.location.Location here = new android.location.Location("gps");
        // 0.003 degrees of latitude is about 0.003 × 111 km ≈ 333 m north of the POI's 48.1, with
        // the same longitude.
        here.setLatitude(48.103);
        here.setLongitude(2.3);
        here.setTime(System.currentTimeMillis());
        // The fix goes straight into LocationCache's shared instance. The broadcast below carries
        // only the transition and the fence list, with no position.
        LocationCache.instance.location = here;

        // What Play services' location service sends to the receiver's PendingIntent on entering the fence.
        Geofence fence = new Geofence.Builder().setRequestId("4711").setCircularRegion(48.1, 2.3, 300)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        // The geofence-list extra holds each fence flattened to bytes, one byte array per fence.
        // The cast is needed because build() returns the Geofence interface.
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        // The explicit component addresses the receiver directly. The broadcast is delivered when
        // the main looper runs, which awaitNotification's idling does.
        app.sendBroadcast(new Intent(app, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));

        Notification alert = awaitNotification(app, 4711);
        assertEquals(app.getString(R.string.New_Location_Found), alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The pattern takes the POI name, " at ", digits with '.' or ',' as separator, then "m" or
        // "mi". For example "Old Bridge at 333 m" and "Old Bridge at 0,21 mi" both pass.
        assertTrue(text, text.matches("Old Bridge at [0-9.,]+ (m|mi)"));
        // The content intent's wrapped Intent is read back through its shadow to see which
        // activity a tap starts.
        Intent page = Shadows.shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(BrowseResultPoiGeofenceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(4711, page.getIntExtra("_id", 0));
        try (Cursor c = db.rawQuery2("select ZGEOFENCE_NOTIFIED, ZGEOFENCE_POSITION from ZPOI where Z_PK = 4711", null)) {
            assertTrue(c.moveToFirst());
            // Both columns are joined into one string, so a failure reports both values at once.
            assertEquals("the POI is marked as notified, first in the list", "1 1", c.getInt(0) + " " + c.getInt(1));
        }
    }

    /**
     * Tries up to 100 rounds. Each round idles the main looper by 100 ms of looper time, then
     * sleeps 50 ms, about 5 s at most. It stops early once the first work tagged with the worker's
     * class name has SUCCEEDED. If the work never succeeds, the loop still ends and the
     * notification lookup decides the outcome.
     */
    private static Notification awaitNotification(Context app, int id) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(GeofenceNotificationWorker.class.getName()).get();
            if (!work.isEmpty() && work.get(0).getState() == WorkInfo.State.SUCCEEDED) {
                break;
            }
            Thread.sleep(50);
        }
        Notification found = Shadows.shadowOf(manager).getNotification(id);
        assertNotNull("notification " + id, found);
        return found;
    }
}
