/*
 * Builds ItineraryMapActivity over a trip seeded with one Louvre visit. After settling, it checks
 * that a fragment is registered under the CURRENT_FRAGMENT_MAP tag and that the view tree shows
 * the Louvre's name.
 */
package com.velbevik.view.itinerary.map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velbevik.StartProgramTest;

import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.itinerary.ItineraryActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;

/** The itinerary map (opened by the itinerary's map icon) shows the planned places in its gallery and a map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ItineraryMapActivityTest extends FreshAppData {

    @Test
    public void theMapShowsThePlannedPlace() {
        com.velbevik.view.itinerary.ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        // The intent targets the application context; setup brings the screen to resumed, and
        // settle then lets posted work fill the gallery.
        ActivityController<ItineraryMapActivity> screen = Robolectric.buildActivity(ItineraryMapActivity.class,
                new Intent(app.getApplicationContext(), ItineraryMapActivity.class)).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
        // The only check on the map is that the tagged fragment exists; its markers are not read.
        assertNotNull("a map is shown", screen.get().getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP"));
        assertTrue("the gallery shows the planned place", com.velbevik.view.itinerary.ItineraryActivityTest.showsText(root, "Louvre"));
    }
}
