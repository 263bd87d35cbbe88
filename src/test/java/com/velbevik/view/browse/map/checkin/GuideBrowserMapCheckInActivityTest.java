/*
 * Checks that the check-in list's map button opens the check-in map with markers for the seeded
 * places, and that a page's add/remove button opens a note dialog. It seeds the guide and places,
 * makes trip 7 the main trip, pins LocationCache to fixed coordinates, and stores the current
 * subject under the key the list reads. The list is then started from a bare FragmentActivity
 * host. Each later screen is built from the intent its predecessor fired, and button walks the
 * pager's view tree to find the control to click.
 */
package com.velbevik.view.browse.map.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivity;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.browse.map.MapMarkers;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.location3.LocationCache;
import journal6.NoteEditDialog;
import app.prefs.UserPrefs;
import offline.OfflineRegion;

/** The check-in list's map button shows the places around me as markers, the pager on one; its button opens the check-in note. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserMapCheckInActivityTest {

    @Test
    public void theCheckInListsMapButtonShowsThePlacesAroundMe() {
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
        Context app = RuntimeEnvironment.getApplication();
        TripDatabase db = TripDatabase.getInstance(app);
        // A booked trip: the maps take Google's map.
        db.executeSqlArgs("insert into ZVOYAGE (ZIDMTRIP, ZNAME) values (7, 'Paris trip')", null);
        // Trip 7 must already exist in ZVOYAGE before it is made the main trip.
        TripMenuHost.mainTrip(db, 7);
        Location here = new Location("gps");
        here.setLatitude(48.858);
        here.setLongitude(2.33);
        // Stamped with the current time, so the fix carries a real time rather than zero.
        here.setTime(System.currentTimeMillis());
        // Written straight into the shared cache, so the screens started below already find a
        // position there.
        LocationCache.instance.location = here;
        // as the journal's subject choice does before it starts the list
        UserPrefs.getInstance(app).putInt(10, "KY_CURRENT_SUBJECT_" + GuideBrowserCheckInListActivity.class.getName()
                + "_" + OfflineRegion.getInstance(app).regionId);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // startCheckInList only fires an intent from this host, and started reads that intent back
        // from the host's shadow.
        GuideBrowserCheckInListActivity.startCheckInList(host);
        Activity list = GuideActivityTest.started(host);
        StartProgramTest.findView(list.getWindow().getDecorView(), "mapBtn").performClick();
        Activity map = GuideActivityTest.started(list);
        assertEquals(GuideBrowserMapCheckInActivity.class, map.getClass());
        MapMarkers.assertShows((GuideBrowserMapCheckInActivity) map, "Louvre", "Orsay");

        // The page's check-in button opens the check-in note at that place.
        button(((GuideBrowserMapCheckInActivity) map).viewPager).performClick();
        // Lets the work posted by the click run, so the dialog fragment is attached before the
        // manager is queried.
        StartProgramTest.settle();
        // Any NoteEditDialog among the map's fragments passes; its arguments are not checked.
        assertTrue("the check-in note opens", ((FragmentActivity) map).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof NoteEditDialog));
    }

    /**
     * Depth-first search that returns the first AddRemoveButtonTextView in child order, or null if
     * the subtree has none. When several pages are laid out, the match is whichever comes first in
     * the tree, not necessarily the page on screen.
     */
    static View button(View v) {
        if (v instanceof AddRemoveButtonTextView) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
