/*
 * Checks the path from the ship alert to the route handed to a maps app. A CruiseBroadcastReceiver
 * intent carrying the ship's stop posts a notification. The test follows that notification's last
 * saved intent into FensaRiaActivity with a cached position, expects a confirmation dialog whose
 * positive button is Route, and clicks it. It then looks for a chooser among the started
 * activities and checks the directions URL inside. The setup grants location and notification
 * permissions and enables location. The teardown clears the shared cached position.
 */
package com.velbevik.view.travel.destination.map.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.fragment.app.Fragment;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.receiver.CruiseBroadcastReceiver;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.dialog.AlertDialogFragment;
import app.location3.LocationCache;

/**
 * The "head back to your ship" alert, tapped, asks before the route back; "Route" takes the traveller's
 * position and, outside any offline map region, hands the route to the ship's stop to the maps app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class BackToShipRouteTest extends FreshAppData {

    @Before
    public void startWorkAndLocation() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // Fine and coarse location and POST_NOTIFICATIONS are granted up front, so neither the
        // notification nor the position lookup waits on a permission request.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        Shadows.shadowOf(app.getSystemService(android.location.LocationManager.class)).setLocationEnabled(true);
    }

    @After
    public void forgetLocation() {
        // LocationCache.instance is shared across tests, so the position set here is removed and
        // later tests do not read it.
        LocationCache.instance.location = null;
    }

    @Test
    public void theShipAlertRoutesFromHereBackToTheShip() {
        // The alarm the route map set fires with the ship's stop.
        new CruiseBroadcastReceiver().onReceive(app, CruiseBroadcastReceiver.buildCruiseIntent(7, app).putExtra("BCD_51", "60.39;5.32"));
        // The notification is read back by the id it was posted under. If the receiver posted
        // under another id, this returns null.
        Notification alert = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(122);
        Intent[] opened = Shadows.shadowOf(alert.contentIntent).getSavedIntents();
        // A PendingIntent can hold a stack of intents, and the last one is the activity shown on
        // top, so it is the one the dashboard is built from.
        Intent page = opened[opened.length - 1];
        Location here = new Location("gps");
        here.setLatitude(60.40);
        here.setLongitude(5.30);
        here.setTime(System.currentTimeMillis());
        // The cached position is set before the dashboard is built, so the route can take its
        // origin from it.
        LocationCache.instance.location = here;

        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class, page).setup().get();
        StartProgramTest.settle();
        AlertDialogFragment ask = null;
        // All fragments are scanned, and the last AlertDialogFragment found is kept.
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment) ask = (AlertDialogFragment) f;
        }
        assertNotNull("the alert asks before the route back", ask);
        android.widget.Button route = ((androidx.appcompat.app.AlertDialog) ask.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.Route), route.getText().toString());
        // Pressing Route starts the route step, and its result is read as a started activity
        // below.
        route.performClick();
        StartProgramTest.settle();

        Intent chooser = Shadows.shadowOf(dashboard).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertNotNull("a maps app is asked for", chooser);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The origin comes from the cached position, printed to six decimals, so 60.40 and 5.30
        // become 60.400000 and 5.300000.
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=60.400000,5.300000&destination=60.390000,5.320000", view.getDataString());
    }
}
