/*
 * Drives the itinerary's on-my-way flow under Robolectric. It seeds a Paris trip, adds a day
 * running from the Louvre to the Orsay, and opens the list through the itinerary's add choice by
 * its localized label. It then clicks the list's map button and the map's list button, building
 * each new screen from the intent the previous one fired. The list text checks and the marker
 * check both read what the two seed helpers wrote.
 */
package com.velbevik.view.browse.map.brareria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.on_my_way.GuideBrowserBrareRiaListActivity;
import com.velbevik.view.browse.map.ItineraryAddChoice;
import com.velbevik.view.browse.map.MapMarkers;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;

/**
 * The itinerary's "on my way", at noon between the morning's Louvre and the afternoon's Orsay, lists the places
 * along the way (Pont des Arts, not Sacre-Coeur); its map button shows them as markers with the pager on one, and the map's list button leads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserMapBrareRiaActivityTest {

    @Test
    public void thePlacesAlongTheWayAreListedAndMapped() {
        TripDatabase db = ItineraryAddChoice.seedTripInParis();
        // Runs before open, so the list that open starts finds the day's entries already seeded.
        ItineraryAddChoice.dayFromLouvreToOrsay(db);
        // The choice is matched by its label, so the string resource is looked up and works in any
        // locale.
        Activity list = ItineraryAddChoice.open(RuntimeEnvironment.getApplication().getString(R.string.on_my_way));
        assertEquals(GuideBrowserBrareRiaListActivity.class, list.getClass());
        // Collects the text of every non-empty TextView under the recycler, so the check sees the
        // place names in the rendered rows.
        List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        // Both conditions sit in one assertion, and the message prints the whole collected list
        // whenever either one fails.
        assertTrue(shown.toString(), shown.contains("Pont des Arts") && !shown.contains("Sacre-Coeur"));

        // The click only records a start intent on the list, which started then turns into a
        // running map activity.
        StartProgramTest.findView(list.getWindow().getDecorView(), "mapBtn").performClick();
        Activity map = GuideActivityTest.started(list);
        assertEquals(GuideBrowserMapBrareRiaActivity.class, map.getClass());
        // Expects markers for both ends of the day and for the place between them.
        MapMarkers.assertShows((GuideBrowserMapBrareRiaActivity) map, "Louvre", "Pont des Arts", "Orsay");

        // The list button starts a new list activity, since started reads a fired intent, so the
        // rebuilt list is checked again below.
        StartProgramTest.findView(map.getWindow().getDecorView(), "listBtn").performClick();
        Activity back = GuideActivityTest.started(map);
        assertEquals(GuideBrowserBrareRiaListActivity.class, back.getClass());
        shown = GuideActivityTest.texts(StartProgramTest.findView(back.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Pont des Arts"));
    }
}
