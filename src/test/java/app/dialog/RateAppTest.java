/*
 * Robolectric tests of the rating prompt on TripActivity, driven by preference values. Each
 * openTrips call builds a new TripActivity, which counts one visit under COUNTER and may show
 * RateAppFragment. prompt looks the fragment up by its class-name tag. The @Before starts
 * WorkManager, pauses the Choreographer with 16 ms frames and calls StartProgramTest.online before
 * any screen opens.
 */
package app.dialog;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.prefs.UserPrefs;
import app.storage.PreferenceStore;
import app.util3.AppUtils;

/**
 * Each visit of a main screen (here the trip list) counts; past 80 visits the screen asks the user to rate the
 * app; "Later" starts the count again and remembers the answer, "Don't ask again" ends the questions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class RateAppTest {

    private Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // With the Choreographer paused, frames run only as the looper clock moves forward, 16 ms
        // at a time.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        StartProgramTest.online(app);
    }

    private FragmentActivity openTrips() {
        // Each call sets up a new activity, and with it counts a new visit.
        FragmentActivity trips = Robolectric.buildActivity(TripActivity.class, new Intent(app, TripActivity.class)).setup().get();
        settle();
        return trips;
    }

    private static RateAppFragment prompt(FragmentActivity screen) {
        return (RateAppFragment) screen.getSupportFragmentManager().findFragmentByTag(RateAppFragment.class.toString());
    }

    @Test
    public void eightyFirstVisitAsksForARatingAndLaterStartsTheCountAgain() {
        PreferenceStore prefs = UserPrefs.getInstance(app);
        // Stores the running app's version name under KY_AND_VERSION, so the stored version
        // matches the app.
        prefs.putString("KY_AND_VERSION", AppUtils.getAppVersionName(app));
        // Starting at 80: the first visit raises the count to 81 without asking, and the visit
        // after that asks.
        prefs.putInt(80, "COUNTER");

        FragmentActivity trips = openTrips();
        assertNull("not yet", prompt(trips));
        assertEquals("the visit is counted", 81, prefs.getInt(0, "COUNTER"));

        trips = openTrips();
        RateAppFragment rate = prompt(trips);
        assertNotNull("the next visit asks for a rating", rate);
        // performClick returns true only when a click listener ran.
        assertTrue(findView(rate.getView(), "remindMeLaterBtn").performClick());
        settle();
        assertTrue(prefs.getBoolean("REMIND_ME_LATER", false));
        // "Later" resets the count to 0 and sets REMIND_ME_LATER.
        assertEquals(0, prefs.getInt(0, "COUNTER"));
        assertNull("the prompt is gone", prompt(trips));
    }

    /** "Don't ask again" is remembered: the visits after it no longer count or ask. */
    @Test
    public void neverStopsTheRatingQuestion() {
        PreferenceStore prefs = UserPrefs.getInstance(app);
        prefs.putString("KY_AND_VERSION", AppUtils.getAppVersionName(app));
        // 81 is already past 80, so the first visit asks.
        prefs.putInt(81, "COUNTER");

        FragmentActivity trips = openTrips();
        RateAppFragment rate = prompt(trips);
        assertNotNull("the visit asks for a rating", rate);
        assertTrue(findView(rate.getView(), "doNotAskAgainBtn").performClick());
        settle();
        assertTrue(prefs.getBoolean("DONT_ASK_AGAIN", false));
        assertNull("the prompt is gone", prompt(trips));

        assertNull("the next visit does not ask", prompt(openTrips()));
        // COUNTER is still 81 after both visits: once DONT_ASK_AGAIN is set, the screen neither
        // asks nor counts.
        assertEquals("nor count", 81, prefs.getInt(0, "COUNTER"));
    }
}
