/*
 * Checks the trip list the splash opens after sign-in. Before each test, the fixture signs in with
 * one future trip. The test reads that trip's title row, climbs to the list item, clicks it, and
 * expects the next started activity to be the trip dashboard. After each test, the backend started
 * for it is stopped.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import backend.BackendStandIn;
import backend.StandInTraveller;

/** My trips: the trip list as the splash opens it loads the account's trips from the server; a tap opens the trip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TripListTest {

    private BackendStandIn backend;
    private Application app;

    @Before
    public void signedInWithATrip() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The one trip the account's list must show.
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring")
                .put("start_date", "2030-04-01").put("end_date", "2030-04-08"));
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void theAccountsTripIsListedAndATapOpensItsDashboard() {
        TripActivity screen = TripScreenFixture.openTripList(app);

        View root = screen.getWindow().getDecorView();
        TextView title = (TextView) StartProgramTest.findView(root, "titleNameTV");
        assertNotNull("a trip row is shown", title);
        assertEquals("Rome spring", title.getText().toString());

        // The title view alone is not the list item, so the loop climbs parents until it reaches
        // the direct child of the RecyclerView and clicks that.
        View row = title;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Settling lets work posted by the click run before the started activity is read.
        StartProgramTest.settle();
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the trip opens", next);
        assertEquals(FensaRiaActivity.class.getName(), next.getComponent().getClassName());
    }
}
