/*
 * Checks that a second start from the launcher rebuilds My trips from what the first start stored.
 * The test signs in with a trip that ended three days ago and adds an older trip. It opens and
 * finishes the trip list once, then starts again from the launcher and expects the trip screen,
 * the trip menu, and the past-trips tab selected with the recent trip on its page. The backend is
 * stopped in a finally block, so a failing assertion still releases it.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.globus.avalon.guides.R;
import com.google.android.material.tabs.TabLayout;
import com.velbevik.StartProgramTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * My trips on a second start: the trips the first start stored are listed with the trip menu; back from a trip that
 * ended three days ago, the traveller lands on the past trips, that trip first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class StoredTripsLaunchTest {

    @Test
    public void theStoredTripsAreListedWithTheMenuWhenTheAppStartsAgainFromTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Dates are relative to today so the signed-in trip is always a recent past one: it starts
        // eight days back and ends three days back, so on day 10 it runs from day 2 to day 7.
        java.time.LocalDate today = java.time.LocalDate.now();
        BackendStandIn backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome")
                .put("start_date", today.minusDays(8).toString()).put("end_date", today.minusDays(3).toString()),
                "Share", "mtrip://share", "s");
        try {
            // This second trip has fixed dates long past and the fixture's group id, so the
            // account holds two past trips.
            backend.addTrip("ann@example.com", new JSONObject().put("name", "Oslo winter")
                    .put("start_date", "2020-01-10").put("end_date", "2020-01-15").put("group_id", TripScreenFixture.GROUP));
            // The first start lists and stores the account's trips and the trip menu.
            TripScreenFixture.openTripList(app).finish();
            // Clearing what the first start queued keeps its intents from being taken for the
            // screen the second start opens.
            Shadows.shadowOf(app).clearNextStartedActivities();

            // Granting the notification permission up front means no permission request is
            // triggered when the screen starts.
            Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
            // With the choreographer paused and 16 ms frames, frame callbacks run only as the
            // looper clock advances.
            ShadowChoreographer.setPaused(true);
            ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
            Intent next = StartProgramTest.nextScreenFromLauncher(app);
            assertEquals(TripActivity.class.getName(), next.getComponent().getClassName());

            TripActivity screen = Robolectric.buildActivity(TripActivity.class, next).setup().get();
            View root = screen.getWindow().getDecorView();
            TabLayout tabs = (TabLayout) StartProgramTest.findView(root, "sliding_tabs");
            ViewPager2 pager = (ViewPager2) StartProgramTest.findView(root, "searchViewPager");
            ViewGroup menu = (ViewGroup) StartProgramTest.findView(root, "menuItemLayout");
            // Tabs and menu rows fill after setup, so the test waits for at least two tabs and one
            // menu child before reading them.
            StartProgramTest.settleUntil(() -> tabs.getTabCount() >= 2 && menu.getChildCount() > 0);
            assertEquals(app.getString(R.string.Past_trips), String.valueOf(tabs.getTabAt(1).getText()));
            assertNotNull("the trip menu is shown", StartProgramTest.findView(menu, "mainLL"));
            // Tab 1 is the past-trips tab, as checked just above, so selecting it is the behaviour
            // for a last trip that has ended.
            assertEquals(1, tabs.getSelectedTabPosition());
            // The pager page binds after the tab is selected, so the title is awaited separately
            // from the tabs.
            StartProgramTest.settleUntil(() -> "Rome".equals(TripArchiveTabTest.titleOnPage(pager)));
            assertEquals("Rome", TripArchiveTabTest.titleOnPage(pager));
        } finally {
            StandInTraveller.stop(backend);
        }
    }
}
