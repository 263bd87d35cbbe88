package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velbevik.view.travel.segment.TripCreateFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.network.ApiResponse;
import app.poi2.PoiDisplayName;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** The delete button of the trip edit screen: MultiHandler(10) removes the trip here and on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripDeleteTaskTest {

    private BackendStandIn backend;
    private Application app;
    private String serverTrips;

    @Before
    public void signedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        PoiDisplayName session = StandInTraveller.sessionOf(user, "Ann");
        UserSessionManager.getInstance(app).saveUser(session, app);
        // Trips are listed and deleted on the server under this path, which is built from the
        // signed-in traveller's id.
        serverTrips = "/v1/travelers/" + session.id + "/guides";
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    /**
     * Returns the first column of the first row, which suits single-value count queries.
     */
    private static int count(TripDatabase db, String sql) {
        try (Cursor c = db.rawQuery2(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void theTripIsRemovedLocallyAndDeletedOnTheServer() throws Exception {
        // Clearing the singleton gives this test a new database instance, and the two deletes
        // empty the tables it checks.
        TripDatabase.instance = null;
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
        for (int id : new int[] {41, 42}) {
            ContentValues role = new ContentValues();
            role.put("ZVOYAGEID", id);
            db.insert("ZTI_TRIPROLE_RELATION", role);
            // The same ids are added to the backend, so the delete has a server copy to remove.
            backend.addItem(serverTrips, new JSONObject().put("id", id));
        }

        // getContext is overridden because the screen has no host; the application context is
        // enough for the delete.
        TripCreateFragment screen = new TripCreateFragment() {
            @Override
            public Context getContext() {
                return app;
            }
        };
        screen.voyageId = 41;
        // getSelection runs the delete in the calling thread and returns the server's response.
        ApiResponse response = (ApiResponse) new MultiHandler(screen, 10).getSelection();

        assertTrue(ApiResponse.isNonNullSuccess(response));
        assertEquals(0, count(db, "SELECT count(*) FROM ZTI_TRIPROLE_RELATION WHERE ZVOYAGEID=41"));
        // Trip 42 must remain, which shows that the delete matched only voyage 41.
        assertEquals(1, count(db, "SELECT count(*) FROM ZTI_TRIPROLE_RELATION WHERE ZVOYAGEID=42"));
        assertEquals(1, backend.items(serverTrips).length());
        assertEquals(42, backend.items(serverTrips).getJSONObject(0).getInt("id"));
    }
}
