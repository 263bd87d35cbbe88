/*
 * Drives the trip list's search tab for a signed-in agent. Trips are added with user_role agent,
 * the last tab of sliding_tabs is tapped, and the trip titles on the ViewPager2's shown page are
 * read. One test narrows the list by typing into searchEditText. The other widens it to past trips
 * through a filter dialog. settleUntil polls until the expected titles appear, because loading and
 * filtering finish after the click or text change. filterOf and textIn search the fragment tree
 * for that dialog and a visible label in it.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import backend.StandInTraveller;

/** My trips: an agent's search tab lists the trips they book; typing part of a name keeps the matching ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TripSearchTabTest {

    /**
     * Kept so that stopBackend can stop it after each test.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void typingPartOfATripsNameListsOnlyTheMatchingTrips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // signedIn puts group_id on this first trip. The second trip goes straight to addTrip, so
        // it sets TripScreenFixture.GROUP itself.
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome incentive")
                .put("start_date", "2030-04-01").put("end_date", "2030-04-08").put("user_role", "agent"));
        backend.addTrip("ann@example.com", new JSONObject().put("name", "Oslo summit").put("user_role", "agent")
                .put("start_date", "2030-05-01").put("end_date", "2030-05-04").put("group_id", TripScreenFixture.GROUP));

        TripActivity screen = TripScreenFixture.openTripList(app);
        View root = screen.getWindow().getDecorView();
        TabLayout tabs = (TabLayout) StartProgramTest.findView(root, "sliding_tabs");
        ViewPager2 pager = (ViewPager2) StartProgramTest.findView(root, "searchViewPager");
        // Tabs appear only after loading. The search tab is taken as the last one once at least
        // two exist.
        StartProgramTest.settleUntil(() -> tabs.getTabCount() >= 2);
        TabLayout.Tab searchTab = tabs.getTabAt(tabs.getTabCount() - 1);
        assertEquals(screen.getString(com.globus.avalon.guides.R.string.Search), searchTab.getText().toString());
        searchTab.view.performClick();
        // Both trips have 2030 dates, so the search lists both without any filter.
        StartProgramTest.settleUntil(() -> titlesOnPage(pager).size() == 2);
        assertEquals(List.of("Rome incentive", "Oslo summit"), titlesOnPage(pager));

        EditText query = (EditText) StartProgramTest.findView(shownPage(pager), "searchEditText");
        // "sum" is part of "Oslo summit" only, so the list shrinks from two titles to one.
        query.setText("sum");
        StartProgramTest.settleUntil(() -> titlesOnPage(pager).size() == 1);
        assertEquals(List.of("Oslo summit"), titlesOnPage(pager));
    }

    @Test
    public void thePastTripsFilterAddsTheAgentsPastTripsToTheSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome incentive")
                .put("start_date", "2030-04-01").put("end_date", "2030-04-08").put("user_role", "agent"));
        // This trip ended in 2020, so the default search list leaves it out.
        backend.addTrip("ann@example.com", new JSONObject().put("name", "Old Rome fair").put("user_role", "agent")
                .put("start_date", "2020-05-01").put("end_date", "2020-05-04").put("group_id", TripScreenFixture.GROUP));

        TripActivity screen = TripScreenFixture.openTripList(app);
        View root = screen.getWindow().getDecorView();
        TabLayout tabs = (TabLayout) StartProgramTest.findView(root, "sliding_tabs");
        ViewPager2 pager = (ViewPager2) StartProgramTest.findView(root, "searchViewPager");
        StartProgramTest.settleUntil(() -> tabs.getTabCount() >= 2);
        tabs.getTabAt(tabs.getTabCount() - 1).view.performClick();
        // Waits for any title. Before the filter is changed, only the current trip is listed.
        StartProgramTest.settleUntil(() -> !titlesOnPage(pager).isEmpty());
        assertEquals(List.of("Rome incentive"), titlesOnPage(pager));

        // filterSearchITV opens the filter as a dialog held by a TripListFragment, which textIn
        // looks for.
        StartProgramTest.findView(shownPage(pager), "filterSearchITV").performClick();
        String past = screen.getString(com.globus.avalon.guides.R.string.Past_trips);
        // The filter dialog shows up after the click. Polling until the "Past trips" label is
        // visible keeps the test from clicking before it exists.
        StartProgramTest.settleUntil(() -> textIn(screen, past) != null);
        View row = textIn(screen, past);
        // The label sits inside a list row. The click must reach the row that is a direct child of
        // the RecyclerView.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // With past trips added, the list holds two titles: the current trip and "Old Rome fair".
        StartProgramTest.settleUntil(() -> titlesOnPage(pager).size() == 2);
        assertEquals(2, titlesOnPage(pager).size());
        assertTrue(titlesOnPage(pager).contains("Old Rome fair"));
    }

    /** A text view showing that text in any of the screen's windows (the filter is a dialog). */
    private static TextView textIn(TripActivity screen, String text) {
        // Returns null until the filter fragment exists and has a dialog, which the settleUntil
        // predicate reads as not ready yet.
        app.trip.book.TripListFragment filter = filterOf(screen.getSupportFragmentManager());
        if (filter == null || filter.getDialog() == null) {
            return null;
        }
        return textIn(filter.getDialog().getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first through the fragments and their child fragment managers, returns the
     * first TripListFragment found, or null if there is none.
     */
    private static app.trip.book.TripListFragment filterOf(androidx.fragment.app.FragmentManager fm) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof app.trip.book.TripListFragment) {
                return (app.trip.book.TripListFragment) f;
            }
            app.trip.book.TripListFragment found = filterOf(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView textIn(View v, String text) {
        // Matches the exact text, and only when isShown holds for the view and its ancestors, so
        // hidden views with the same text are skipped.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = textIn(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View shownPage(ViewPager2 pager) {
        // The first child of a ViewPager2 is its internal RecyclerView. The holder for the current
        // page is null until that page is laid out, and then null is returned.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0))
                .findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder == null ? null : holder.itemView;
    }

    /** The trip titles listed on the pager's shown page. */
    private static List<String> titlesOnPage(ViewPager2 pager) {
        // Returns an empty list when no page is shown, so the settleUntil predicates can run
        // before loading ends.
        List<String> titles = new ArrayList<>();
        View page = shownPage(pager);
        if (page != null) {
            collect(page, titles);
        }
        return titles;
    }

    private static void collect(View v, List<String> titles) {
        // Titles are recognised by the titleNameTV id and collected in view-tree order.
        if (v.getId() == com.globus.avalon.guides.R.id.titleNameTV) {
            titles.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), titles);
            }
        }
    }
}
