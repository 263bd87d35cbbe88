package com.velbevik.view.travel.destination.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.velbevik.StartProgramTest;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.map5.CruiseMapFragment;
import app.network.ApiResponse;
import app.remote.TravelApi;
import app.support.TripHelper;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** The map of the dashboard's cruise card shows the cruise's ports, and only them, as markers on the Google map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TripCruiseExplorerMapActivityTest {

    /**
     * Started in signedIn and stopped in stopBackend, so each test gets its own backend instance.
     */
    private BackendStandIn backend;
    private Application app;

    @Before
    public void signedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The test WorkManager with a SynchronousExecutor runs enqueued work on the calling
        // thread, so work the sync schedules has run by the time it returns.
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new androidx.work.Configuration.Builder().setExecutor(new androidx.work.testing.SynchronousExecutor()).build());
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        // The session is stored with the account the backend created, so the later TravelApi calls
        // fetch Ann's trips.
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    /**
     * Builds one stop that always belongs to cruise 45, with the day string turned into an 08:00
     * to 18:00 UTC window. For example, a day D gives start_date DT08:00:00Z and end_date
     * DT18:00:00Z.
     */
    private static JSONObject port(int id, String name, double lat, double lon, String day) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("from_cruise_id", 45)
                .put("coordinate", new JSONObject().put("latitude", lat).put("longitude", lon))
                .put("start_date", day + "T08:00:00Z").put("end_date", day + "T18:00:00Z");
    }

    @Test
    public void theCruiseCardsMapShowsItsPortsAsMarkers() throws Exception {
        // Ann's trip on the stand-in: the cruise's three ports and, after it, a city of the trip outside the cruise,
        // synced as the trip list's sync stores them.
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("id", 1).put("position", 0).put("destinations", port(31, "Bergen", 60.39, 5.32, "2030-06-01")))
                .put(new JSONObject().put("id", 2).put("position", 1).put("destinations", port(32, "Alesund", 62.47, 6.15, "2030-06-02")))
                .put(new JSONObject().put("id", 3).put("position", 2).put("destinations", port(33, "Tromso", 69.65, 18.96, "2030-06-05")))
                .put(new JSONObject().put("id", 4).put("position", 3).put("destinations", port(34, "Oslo", 59.91, 10.75, "2030-06-06").put("from_cruise_id", 0)));
        JSONObject voyage = new JSONObject().put("start_date", "2030-06-01T00:00:00Z").put("end_date", "2030-06-06T00:00:00Z")
                .put("name", "Fjord trip").put("group_id", 33).put("voyage_items", items);
        backend.addTrip("ann@example.com", voyage);
        ApiResponse voyages = TravelApi.getUserVoyages(app);
        // The sync's return value is pinned at -10, so a sync that returns anything else fails
        // here before any screen is built.
        assertEquals(-10, TripHelper.syncVoyages(new JSONObject((String) voyages.data), null, app));
        TripDatabase db = TripDatabase.getInstance(app);
        int voyageId;
        // The voyage id is read from the relation the sync marked main (ZISMAIN = 1), which is the
        // voyage the dashboard later opens.
        try (android.database.Cursor c = db.rawQuery2("select ZVOYAGEID from ZTI_TRIPROLE_RELATION where ZISMAIN = 1", null)) {
            c.moveToFirst();
            voyageId = c.getInt(0);
        }
        // The cruise itself, stored by the app's cruise writer (the trip sync has no cruise item to hand it).
        LocalDateTime[] days = new LocalDateTime[6];
        // Six days, day-of-month 1 through 6, one for each day from the voyage's start_date to its
        // end_date.
        for (int i = 0; i < 6; i++) days[i] = LocalDateTime.of(2030, 6, 1 + i, 0, 0);
        // The cruise JSON's id is 45, matching the from_cruise_id on the first three stops. The
        // Oslo stop, overridden to 0, does not match it.
        com.bumptech.glide.f_2.B(voyageId, 3, days, voyage, new JSONObject("{id:45,name:'Fjord cruise',departure_city:'Bergen',"
                + "arrival_city:'Tromso',ship:{name:'MS Example'},departure:'2030-06-01T18:00:00Z',arrival:'2030-06-05T08:00:00Z'}"),
                new ContentValues(), TripRole.ROLE_TRAVELER, db);

        // The dashboard as the trip list opens it; the cruise's card is below its ports.
        Intent open = new Intent(app, FensaRiaActivity.class).putExtra("FORCE_LOAD_O", true).putExtra("LOAD_MISC_DATA", false);
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class, open).setup().get();
        StartProgramTest.settle();
        RecyclerView cards = (RecyclerView) StartProgramTest.findView(dashboard.getWindow().getDecorView(), "recyclerViewList");
        View mapButton = null;
        // Positions are scrolled one at a time and searched after each settle, because the
        // RecyclerView only binds rows near what is on screen. The loop stops at the first map
        // button found, and if no card has one, mapButton stays null.
        for (int i = 0; mapButton == null && i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            StartProgramTest.settle();
            mapButton = StartProgramTest.findView(cards, "show_map_btn");
        }
        assertNotNull("the cruise card offers its map", mapButton);
        mapButton.performClick();
        StartProgramTest.settle();
        // The click's effect is read as the next activity the dashboard started, not as a view
        // change.
        Intent next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TripCruiseExplorerMapActivity.class.getName(), next.getComponent().getClassName());

        TripCruiseExplorerMapActivity map = Robolectric.buildActivity(TripCruiseExplorerMapActivity.class, next).setup().get();
        StartProgramTest.settle();
        // The fragment is found by the tag the map activity uses, and its class is compared
        // exactly.
        Fragment shown = map.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        assertEquals(CruiseMapFragment.class, shown.getClass());
        List<String> ports = new ArrayList<>();
        // Each marker becomes a "lat,lon" string in the order the map state lists its markers. For
        // example, Bergen's 60.39 and 5.32 become "60.39,5.32".
        for (Marker m : ((CruiseMapFragment) shown).mapView.getPlainMapState().getMarkers()) {
            ports.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        // The list must match exactly. Oslo, whose from_cruise_id was set to 0, must be absent,
        // and the ports must follow their positions 0 to 2.
        assertEquals(List.of("60.39,5.32", "62.47,6.15", "69.65,18.96"), ports);
    }
}
