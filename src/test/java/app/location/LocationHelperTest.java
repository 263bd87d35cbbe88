/*
 * Replaces LocationServices' static factories with a shadow that returns dynamic proxies. The
 * fused client stores the callback given to requestLocationUpdates in a static field and clears
 * that field when removeLocationUpdates receives the same object, while the settings client
 * completes every call at once. The test grants the location permissions, asks LocationHelper for
 * a fresh fix on a bare activity and idles the main looper so the settings result is acted on. It
 * then checks that a callback was registered and that delivering one result removes it.
 */
package app.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.List;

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

/** A fresh fix is asked of the fused location provider once the location settings are fine, and only once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = LocationHelperTest.ShadowLocationServices.class,
        instrumentedPackages = "com.google.android.gms.location")
public class LocationHelperTest {

    /** Play services can't run here: the settings are fine and the provider keeps the one registered callback. */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        /**
         * Shared between the shadow and the test: null before any request and after a matching
         * removal, otherwise the object that was last registered.
         */
        static Object registered;

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        // Takes the second argument, which the test casts to LocationCallback, so
                        // the request must use an overload that passes the callback in that
                        // position.
                        if (method.getName().equals("requestLocationUpdates")) registered = args[1];
                        // The comparison is by identity: removing any object other than the
                        // registered one leaves the field set.
                        if (method.getName().equals("removeLocationUpdates") && args[0] == registered) registered = null;
                        // Every proxied call answers with an already-completed Task, so listeners
                        // attached by the caller run without Play services.
                        return Tasks.forResult(null);
                    });
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            // The Activity overload goes through the Context one, so both record into the same
            // static field.
            return getFusedLocationProviderClient((Context) activity);
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Context context) {
            // Each settings call succeeds, which sends the helper down its "settings are fine"
            // path.
            return (SettingsClient) Proxy.newProxyInstance(SettingsClient.class.getClassLoader(),
                    new Class<?>[] {SettingsClient.class}, (proxy, method, args) -> Tasks.forResult(null));
        }
    }

    @Test
    public void aFreshFixStaysRequestedAfterTheSettingsCheckSucceeds() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the request, so the flow under test starts
        // with the permissions in place.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocationHelper.requestFreshLocation(host, null, false);
        // Runs the work queued on the main looper, including the reaction to the completed
        // settings task that leads to requestLocationUpdates.
        ShadowLooper.idleMainLooper();
        assertNotNull("location updates are requested", ShadowLocationServices.registered);

        // The one fix ends the request: the registered callback itself is removed.
        ((LocationCallback) ShadowLocationServices.registered).onLocationResult(LocationResult.create(List.of()));
        // Even a result with an empty location list ends the request.
        assertNull("location updates stop after the fix", ShadowLocationServices.registered);
    }
}
