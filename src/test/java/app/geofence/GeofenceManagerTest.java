/*
 * Drives GeofenceManager.registerGeofence through a CallbackToFutureAdapter completer, the way a
 * worker would, and checks how it reads the UserPrefs flags IS_GEOFENCE_ACTIVATED,
 * IS_GEOFENCE_AS_ISSUE and IS_GEOFENCE_REGISTRED and the radius stored under GEOFENCE_RADIUS_KEY.
 * When alerts are off, or IS_GEOFENCE_AS_ISSUE is already on, the future completes at once with
 * success. When fences are registered, only a move of more than half the radius from lastLocation
 * sets IS_GEOFENCE_AS_ISSUE and starts a new registration.
 */
package app.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.UserPrefs;
import app.storage.PreferenceStore;

/** When the POI proximity alerts re-register their geofences, and when they leave them alone. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceManagerTest {

    private Context app;
    private PreferenceStore prefs;
    private GeofenceManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = UserPrefs.getInstance(app);
        manager = new GeofenceManager(app);
        // Both flags are cleared before each test, so no test inherits a busy or registered state.
        prefs.setBoolean("IS_GEOFENCE_AS_ISSUE", false);
        prefs.setBoolean("IS_GEOFENCE_REGISTRED", false);
    }

    @Test
    public void switchedOffOrAlreadyBusyAlertsFinishWithoutRegistering() throws Exception {
        prefs.setBoolean("IS_GEOFENCE_ACTIVATED", false);
        // With alerts switched off the call finishes with success and leaves the flag off.
        assertEquals(ListenableWorker.Result.success(), register(at(48.8566, 2.3522)));
        assertFalse(prefs.getBoolean("IS_GEOFENCE_AS_ISSUE", false));

        prefs.setBoolean("IS_GEOFENCE_ACTIVATED", true);
        prefs.setBoolean("IS_GEOFENCE_AS_ISSUE", true);
        // An IS_GEOFENCE_AS_ISSUE flag that is already on also ends the call at once with success.
        assertEquals(ListenableWorker.Result.success(), register(at(48.8566, 2.3522)));
    }

    @Test
    public void registeredAlertsMoveOnlyAfterHalfTheRadius() throws Exception {
        prefs.setBoolean("IS_GEOFENCE_ACTIVATED", true);
        prefs.setBoolean("IS_GEOFENCE_AS_ISSUE", false);
        prefs.setBoolean("IS_GEOFENCE_REGISTRED", true);
        prefs.putFloat("GEOFENCE_RADIUS_KEY", 1000f);
        // The field is set directly, so it acts as the centre of the current fences; 0.003° of
        // latitude is about 334 m, under 500 m, and 0.01° is about 1.1 km, over it.
        manager.lastLocation = at(48.8566, 2.3522);

        // About 330 m north: under half of 1 km, nothing is re-registered.
        assertEquals(ListenableWorker.Result.success(), register(at(48.8596, 2.3522)));
        assertFalse(prefs.getBoolean("IS_GEOFENCE_AS_ISSUE", false));

        // About 1.1 km north: the old geofences are removed and new ones registered.
        CallbackToFutureAdapter.getFuture(completer -> {
            // Unlike register(), this future is not required to be complete; the test only checks
            // that the flag has been turned on.
            manager.registerGeofence(at(48.8666, 2.3522), completer);
            return "register";
        });
        assertTrue(prefs.getBoolean("IS_GEOFENCE_AS_ISSUE", false));
    }

    private Object register(Location location) throws Exception {
        ListenableFuture<Object> future = CallbackToFutureAdapter.getFuture(completer -> {
            manager.registerGeofence(location, completer);
            return "register";
        });
        // Completion is checked right after getFuture, so the early-finish paths must set the
        // completer before registerGeofence returns.
        assertTrue("the worker's future completes", future.isDone());
        return future.get();
    }

    private static Location at(double lat, double lng) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }
}
