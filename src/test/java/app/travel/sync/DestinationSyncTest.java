/*
 * Runs the trip-list sync end to end against a local backend. An account is created, then a trip
 * whose single voyage item holds one destination, Paris (id 31), with a tag-grouped list of two
 * suggested POIs. Ann's session is saved, getUserVoyages fetches her trips, and syncVoyages stores
 * them. The test then queries the destination, per-POI tag and tag tables directly through
 * rawQuery2. The @After stops the backend even when an assertion fails.
 */
package app.travel.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.velbevik.StartProgramTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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

/** A trip's destination, synced from the server, stores the destination and its suggested places under their tag. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class DestinationSyncTest {

    /**
     * Kept in a field so that stopBackend can reach it after the test body.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void theDestinationAndItsTaggedPlacesAreStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager is initialised through androidx.startup before the backend starts and the
        // sync runs.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        JSONObject paris = new JSONObject().put("id", 31).put("name", "Paris").put("guide_id", 3).put("guide_sku", "par")
                .put("start_date", "2030-04-01T00:00:00Z").put("end_date", "2030-04-04T00:00:00Z")
                .put("suggested_pois", new JSONObject()
                        .put("tag", new JSONObject().put("id", 77).put("name", "Romantic").put("type", "prod"))
                        .put("pois", new JSONArray().put(new JSONObject().put("id", 101).put("user_poi_id", -1))
                                .put(new JSONObject().put("id", 102).put("user_poi_id", -1))));
        backend.addTrip("ann@example.com", new JSONObject().put("name", "Paris spring")
                .put("start_date", "2030-04-01").put("end_date", "2030-04-04")
                .put("voyage_items", new JSONArray().put(new JSONObject().put("id", 1).put("position", 0).put("destinations", paris))));
        // The session is saved before the request, so the API call below has a signed-in user to
        // act for.
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);
        // The trip list's sync stores the account's trips so.
        ApiResponse voyages = TravelApi.getUserVoyages(app);
        // The test pins syncVoyages' return value on this successful path at -10. Here the second
        // argument is null, whereas TransportEditTest passes () -> true.
        assertEquals(-10, TripHelper.syncVoyages(new JSONObject((String) voyages.data), null, app));

        TripDatabase db = TripDatabase.getInstance(app);
        // ZID is the destination's server id 31, and ZGUIDESKU comes from the server's guide_sku
        // "par".
        try (Cursor c = db.rawQuery2("select ZNAME, ZGUIDESKU from ZTI_DESTINATION where ZID = 31", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Paris", c.getString(0));
            assertEquals("par", c.getString(1));
        }
        // Each suggested POI gets its own row under tag 77 and destination 31, so POIs 101 and 102
        // make two rows. Ordering by ZMODELID makes 101 the first.
        try (Cursor c = db.rawQuery2("select ZMODELID from ZMODELTRAVELTAG where ZTAG = 77 and ZDESTINATIONID = 31 order by ZMODELID", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(101, c.getInt(0));
        }
        // The tag itself is stored once, keyed by its server id 77 in ZIDMTRIP, with its name.
        try (Cursor c = db.rawQuery2("select ZNAME from ZTAGTRAVEL where ZIDMTRIP = 77", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Romantic", c.getString(0));
        }
    }
}
