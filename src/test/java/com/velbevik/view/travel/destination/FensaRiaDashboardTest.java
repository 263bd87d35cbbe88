package com.velbevik.view.travel.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velbevik.StartProgramTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.network.ApiResponse;
import app.remote.TravelApi;
import app.support.TripHelper;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** Trip dashboard (B2): the main trip's segments, synced from the server, are the dashboard's cards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class FensaRiaDashboardTest {

    private BackendStandIn backend;
    private Application app;

    @Before
    public void signedInWithASyncedTrip() throws Exception {
        app = RuntimeEnvironment.getApplication();
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new androidx.work.Configuration.Builder().setExecutor(new androidx.work.testing.SynchronousExecutor()).build());
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        JSONObject tour = new JSONObject().put("id", 501).put("name", "Colosseum tour")
                .put("start_date", "2030-04-02T10:00:00Z").put("end_date", "2030-04-02T12:00:00Z");
        backend.addTrip("ann@example.com", new JSONObject().put("name", "Rome spring")
                .put("start_date", "2030-04-01T00:00:00Z").put("end_date", "2030-04-08T00:00:00Z")
                .put("voyage_items", new JSONArray().put(new JSONObject().put("id", 1).put("position", 0).put("activities", tour))));
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
        // The trip list's sync (SyncStatusLoader) stores the account's trips so.
        ApiResponse voyages = TravelApi.getUserVoyages(app);
        assertEquals(-10, TripHelper.syncVoyages(new JSONObject((String) voyages.data), null, app));
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void theTripsActivityIsACardOfTheDashboard() {
        // As the trip list opens a stored trip (FensaRiaActivity.launch(activity, true, false)).
        Intent open = new Intent(app, FensaRiaActivity.class).putExtra("FORCE_LOAD_O", true).putExtra("LOAD_MISC_DATA", false);
        FensaRiaActivity screen = Robolectric.buildActivity(FensaRiaActivity.class, open).setup().get();
        StartProgramTest.settle();

        View cards = StartProgramTest.findView(screen.getWindow().getDecorView(), "recyclerViewList");
        TextView name = (TextView) StartProgramTest.findView(cards, "nameTV");
        assertNotNull("a segment card is shown", name);
        assertEquals("Colosseum tour", name.getText().toString());
    }
}
