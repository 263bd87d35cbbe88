/*
 * Checks that trips are split between tabs. With one future trip and one past trip, the first
 * pager page shows the future one. A tap on the second tab moves the pager to page 1, which shows
 * the past one. titleOnPage reads the title on the pager's current page and is also used by
 * StoredTripsLaunchTest.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.velbevik.StartProgramTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStandIn;
import backend.StandInTraveller;

/** My trips: a past trip is not on the current tab but on the past-trips tab a tab tap opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TripArchiveTabTest {

    /**
     * Assigned by the test's sign-in and stopped after each test.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void thePastTripIsListedOnThePastTripsTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The signed-in trip lies in the future and the added one in the past, so each tab gets
        // one.
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring")
                .put("start_date", "2030-04-01").put("end_date", "2030-04-08"));
        backend.addTrip("ann@example.com", new JSONObject().put("name", "Oslo winter")
                .put("start_date", "2020-01-10").put("end_date", "2020-01-15").put("group_id", TripScreenFixture.GROUP));

        TripActivity screen = TripScreenFixture.openTripList(app);
        View root = screen.getWindow().getDecorView();
        TabLayout tabs = (TabLayout) StartProgramTest.findView(root, "sliding_tabs");
        ViewPager2 pager = (ViewPager2) StartProgramTest.findView(root, "searchViewPager");
        // titleOnPage is null until the current page has a bound holder, so the wait needs both
        // tabs and a title.
        StartProgramTest.settleUntil(() -> tabs.getTabCount() >= 2 && titleOnPage(pager) != null);
        assertEquals("Rome spring", titleOnPage(pager));

        // Clicking the tab's view runs the same path as a user tap, not a programmatic selection.
        tabs.getTabAt(1).view.performClick();
        StartProgramTest.settleUntil(() -> "Oslo winter".equals(titleOnPage(pager)));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Oslo winter", titleOnPage(pager));
    }

    /** The first trip title on the pager's shown page, or null. */
    static String titleOnPage(ViewPager2 pager) {
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child; the holder is
        // null when the current page is not laid out yet.
        androidx.recyclerview.widget.RecyclerView pages = (androidx.recyclerview.widget.RecyclerView) pager.getChildAt(0);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
        if (holder == null) {
            return null;
        }
        // The title is the first titleNameTV that findView finds under the page, so a page with
        // several trips yields its first.
        TextView title = (TextView) StartProgramTest.findView(holder.itemView, "titleNameTV");
        return title == null ? null : title.getText().toString();
    }
}
