/*
 * Follows the near-my-accommodation choice from the list to the map and back under Robolectric. It
 * seeds the Paris trip without adding a day and opens the choice by its localized label. It checks
 * that Orsay is among the list's texts, clicks the map button and expects an Orsay marker. Finally
 * it clicks the map's list button and checks that the rebuilt list still shows Orsay.
 */
package com.velbevik.view.browse.map.nearaccommodation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.near_accommodation.GuideBrowserNearAccommodationListActivity;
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

/**
 * The itinerary's "near my accommodation" lists the places around the booked hotel; its map button shows them
 * as markers with the pager on one, and the map's list button leads back to the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserMapNearMyAccommodationActivityTest {

    @Test
    public void thePlacesAroundTheHotelAreListedAndMapped() {
        // The returned database is not kept, because the seed alone supplies what the list reads.
        ItineraryAddChoice.seedTripInParis();
        Activity list = ItineraryAddChoice.open(RuntimeEnvironment.getApplication().getString(R.string.near_my_accommodation));
        assertEquals(GuideBrowserNearAccommodationListActivity.class, list.getClass());
        List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        // Only checks that Orsay is present; other places may be listed too.
        assertTrue(shown.toString(), shown.contains("Orsay"));

        StartProgramTest.findView(list.getWindow().getDecorView(), "mapBtn").performClick();
        // started builds the map from the intent the list fired when its map button was clicked.
        Activity map = GuideActivityTest.started(list);
        assertEquals(GuideBrowserMapNearMyAccommodationActivity.class, map.getClass());
        MapMarkers.assertShows((GuideBrowserMapNearMyAccommodationActivity) map, "Orsay");

        StartProgramTest.findView(map.getWindow().getDecorView(), "listBtn").performClick();
        Activity back = GuideActivityTest.started(map);
        assertEquals(GuideBrowserNearAccommodationListActivity.class, back.getClass());
        // Reads from the rebuilt list, not the first one, so the check covers the round trip.
        shown = GuideActivityTest.texts(StartProgramTest.findView(back.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Orsay"));
    }
}
