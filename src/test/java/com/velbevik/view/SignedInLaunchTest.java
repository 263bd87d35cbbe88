/*
 * Sets up a signed-in session and a running main trip by hand, then lets the launcher path pick
 * the next screen and checks that it is the dashboard. The session goes through UserSessionManager
 * and the trip is written straight into TripDatabase, so both are in place before the splash runs.
 * The intent the splash sends is then used to build the dashboard itself, and the test waits until
 * its title view holds the trip's name.
 */
package com.velbevik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import app.database.TripDatabase;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * A signed-in traveller whose main trip is stored and running launches the app; the splash
 * (MultiPurposeTask kind 24) opens the trip dashboard, which shows the trip's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class SignedInLaunchTest {

    @Test
    public void aSignedInTravellersStoredTripOpensTheDashboardFromTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Notifications are allowed before anything starts, the same way the login forms' setup
        // grants them.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // WorkManager is set up by hand through the AndroidX Startup initializer, so code that
        // asks for WorkManager during the launch finds an instance.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        StartProgramTest.online(app);
        // With the choreographer paused and a 16 ms frame delay, frames come only as the looper's
        // clock advances, about 60 per second.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        BackendStandIn backend = StandInTraveller.start(app);
        try {
            JSONObject account = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
            UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(account, "Rome"), app);
            // The trip as the voyage sync stores it: the voyage and the traveller's main role, since yesterday.
            TripDatabase db = TripDatabase.getInstance(app);
            // Role rows left in the table are removed first, so the role inserted below is the
            // only one it holds.
            db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
            // Using "insert or replace" keeps voyage 12 to a single row even if that row already
            // exists.
            db.executeSqlArgs("insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME) values (?, ?)", new String[] {"12", "Rome in spring"});
            // This is seconds since the epoch, the unit the role's start and end dates are written
            // in.
            long now = System.currentTimeMillis() / 1000;
            ContentValues role = new ContentValues();
            // The role points at voyage 12, the row inserted just above.
            role.put("ZVOYAGEID", 12);
            role.put("ZTRIPROLEID", 2);
            role.put("ZISMAIN", 1);
            // The start is now − 86400 (one day back) and the end is now + 432000 (five days
            // ahead), so the trip is running at launch.
            role.put("ZSTARTDATE", now - 86400L);
            role.put("ZENDDATE", now + 5 * 86400L);
            db.insert("ZTI_TRIPROLE_RELATION", role);


            Intent next = StartProgramTest.nextScreenFromLauncher(app);
            assertNotNull("the splash opens the next screen", next);
            assertEquals(FensaRiaActivity.class.getName(), next.getComponent().getClassName());
            // The dashboard is built from the very intent the splash sent, so whatever that intent
            // carries reaches it.
            FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class, next).setup().get();
            // The title can arrive after later looper work, so the test polls for it before
            // asserting.
            StartProgramTest.settleUntil(() -> "Rome in spring".equals(title(dashboard)));
            assertEquals("Rome in spring", title(dashboard));
        } finally {
            StandInTraveller.stop(backend);
        }
    }

    /**
     * Returns null while the title view is not yet in the window, so the poll above can run before
     * the layout is complete.
     */
    private static String title(Activity screen) {
        TextView title = (TextView) StartProgramTest.findView(screen.getWindow().getDecorView(), "titleDestinationTV");
        return title == null ? null : title.getText().toString();
    }
}
