package com.velbevik.workers.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import app.database.TripDatabase;
import app.guide.DeepLinkHandler;
import app.guide.TripAction;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;
import settings.GuideContainerFragment;

/**
 * Turning location tracking on in the settings starts the location workers, whose chain sends the device's
 * last known position to the agency (the traveller's location).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ManagerLocationWorkerTest.ShadowLocationServices.class, StartProgramTest.ShadowProviderInstaller.class},
        instrumentedPackages = {"com.google.android.gms.location", "com.google.android.gms.security"})
public class ManagerLocationWorkerTest {

    /** Play services' fused location provider can't run here: it answers the device's last fix. */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        /**
         * The field is static so the test can set the fix before any client exists. The proxy
         * reads it at call time, so it sees whatever value is set when getLastLocation is called.
         */
        static Location lastFix;

        /**
         * Replaces the real client factory with a dynamic proxy. The proxy answers getLastLocation
         * with an already completed task holding lastFix, and returns null from every other
         * method.
         */
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[] {FusedLocationProviderClient.class},
                    (proxy, method, args) -> method.getName().equals("getLastLocation") ? Tasks.forResult(lastFix) : null);
        }
    }

    @Test
    public void trackingTurnedOnInTheSettingsPostsTheLastKnownPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // A real single-thread executor replaces the synchronous test one, so workers run off the
        // main thread while the loop below idles the main looper.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        Location fix = new Location("fused");
        fix.setLatitude(41.8902);
        fix.setLongitude(12.4922);
        fix.setAccuracy(12f);
        // The fix time is in milliseconds. The backend is expected to receive it in seconds:
        // 1_797_000_000_000 / 1000 = 1_797_000_000.
        fix.setTime(1_797_000_000_000L);
        ShadowLocationServices.lastFix = fix;
        // Online (the position is only sent with a connection).
        StartProgramTest.online(app);
        BackendStandIn backend = StandInTraveller.start(app);
        try {
            JSONObject account = backend.addAccount("ann@example.com", "secret", "Ann", "Lee", "");
            UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(account, "Rome");
            // The traveller's current trip, not locked.
            TripDatabase.instance = null; // opened with this test's application
            TripDatabase db = TripDatabase.getInstance(app);
            // Main flags are cleared on every relation first, so that after the insert-or-replace
            // only trip 12 is the main trip.
            db.executeSqlArgs("update ZTI_TRIPROLE_RELATION set ZISMAIN = 0", null);
            db.executeSqlArgs("insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN) values (12, 2, 1)", null);

            // The traveller turns location tracking on in the settings the trip menu opens.
            TripActivity host = Robolectric.buildActivity(TripActivity.class).setup().get();
            StartProgramTest.settle();
            TripAction openSettings = new TripAction(0);
            openSettings.url = "mtrip://settings";
            openSettings.title = "Settings";
            // Settings are opened the way a trip menu item opens them, through a TripAction
            // carrying the settings URL and title.
            new DeepLinkHandler(openSettings, host).handleLink(false, host);
            StartProgramTest.settle();
            // findFragmentByTag only finds the dialog if it was added under the class's toString
            // as its tag.
            DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager()
                    .findFragmentByTag(GuideContainerFragment.class.toString());
            CompoundButton tracking = (CompoundButton) StartProgramTest.findView(
                    dialog.getDialog().getWindow().getDecorView(), "trackSwitchBtn");
            // The switch starts unchecked, so the click below turns tracking on rather than off.
            assertFalse(tracking.isChecked());
            tracking.performClick();

            // The unique work name is the worker's class name, then "::" and a fixed suffix. It
            // has to equal the name the chain is enqueued under, or the poll never sees the chain.
            String chain = ManagerLocationWorker.class.getName() + "::1268934_1268942_1268941";
            // Polls up to 100 rounds, each idling the main looper by 100 ms and sleeping 50 ms.
            // After the last round it falls through to the assertions whether or not the chain
            // finished.
            for (int i = 0; i < 100; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(chain).get();
                // Uses the last entry of the list. isFinished is true for succeeded, failed and
                // cancelled alike, so a failed chain also ends the wait.
                if (!work.isEmpty() && work.get(work.size() - 1).getState().isFinished()) {
                    break;
                }
                Thread.sleep(50);
            }

            // The position is posted under the signed-in account's id. The assertion message shows
            // the whole posted array when the count is not one.
            JSONArray posted = backend.items("/v1/travelers/" + account.getInt("id") + "/location/");
            assertEquals(posted.toString(), 1, posted.length());
            JSONObject sent = posted.getJSONObject(0);
            assertEquals(41.8902, sent.getJSONObject("location").getDouble("latitude"), 1e-9);
            assertEquals(12.4922, sent.getJSONObject("location").getDouble("longitude"), 1e-9);
            // The timestamp arrives in seconds, matching the fix time set above divided by 1000.
            assertEquals(1_797_000_000L, sent.getLong("timestamp"));
        } finally {
            // Stops the backend even when an assertion fails.
            StandInTraveller.stop(backend);
        }
    }
}
