/*
 * Checks the favourites list and map under a shadow that reports Google Play services as
 * available. It seeds the Paris trip, flags only Orsay as a favourite, and opens the Favorites
 * choice. It checks that the list holds Orsay but not Louvre, then follows the map button and
 * expects an Orsay marker. ShadowPlayServices is registered in @Config next to the
 * provider-installer shadow, and com.google.android.gms.common is instrumented so the shadow
 * replaces GoogleApiAvailability's method.
 */
package com.velbevik.view.browse.map.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.globus.avalon.guides.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;
import com.velbevik.view.browse.map.ItineraryAddChoice;
import com.velbevik.view.browse.map.MapMarkers;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;

/** The itinerary's "Favorites" lists the favourite places; its map button shows them as markers, the pager on one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartProgramTest.ShadowProviderInstaller.class, GuideBrowserMapFavActivityTest.ShadowPlayServices.class},
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.common"})
public class GuideBrowserMapFavActivityTest {

    /** A device with Google Play services (the favourites map takes Google's map only there). */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Returns 0, the library's success code, so every availability check reports
            // available, whatever context is passed.
            return 0;
        }
    }

    @Test
    public void theFavouritesListsMapButtonShowsTheFavouritePlaces() {
        TripDatabase db = ItineraryAddChoice.seedTripInParis();
        // Uses a bound argument, so only rows named Orsay change. Louvre stays unflagged and
        // serves as the negative check below.
        db.executeSqlArgs("update ZPOI set ZFAVORITE = 1 where ZNAME = ?", new String[] {"Orsay"});
        Activity list = ItineraryAddChoice.open(RuntimeEnvironment.getApplication().getString(R.string.Favorites));
        assertEquals(GuideFavoriteBrowserListActivity.class, list.getClass());
        List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        // Orsay present and Louvre absent shows that the list filters on the flag rather than
        // listing every seeded place.
        assertTrue(shown.toString(), shown.contains("Orsay") && !shown.contains("Louvre"));

        StartProgramTest.findView(list.getWindow().getDecorView(), "mapBtn").performClick();
        Activity map = GuideActivityTest.started(list);
        assertEquals(GuideBrowserMapFavActivity.class, map.getClass());
        // Only the one flagged place is expected on the map.
        MapMarkers.assertShows((GuideBrowserMapFavActivity) map, "Orsay");
    }
}
