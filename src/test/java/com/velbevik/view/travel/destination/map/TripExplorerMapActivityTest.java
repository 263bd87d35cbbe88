/*
 * Checks that TripExplorerMapActivity, opened for a traveller with a main trip, shows a
 * TravelGoogleMapFragment and a visible gallery pager. The test uses the app and db that
 * FreshAppData provides and inserts voyage 7 with a main relation. It clears the cached flag and
 * builds the activity, then looks the map up by its fragment tag and the gallery by its view id
 * name.
 */
package com.velbevik.view.travel.destination.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velbevik.StartProgramTest;

import com.velbevik.view.itinerary.FreshAppData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.map.google.TravelGoogleMapFragment;
import app.util3.AppSettings;

/** The trip map (the dashboard's map action) shows the trip on the Google map with its gallery strip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TripExplorerMapActivityTest extends FreshAppData {

    @Test
    public void theTripMapShowsAGoogleMapAndItsGallery() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // A confirmed trip of the traveller: the app shows its Google map (AppSettings.loadFlag).
        db.executeSqlArgs("insert into ZVOYAGE (ZIDMTRIP, ZNAME) values (7, 'Paris trip')", null);
        // The relation uses voyage id 7, the id just inserted into ZVOYAGE, with ZISMAIN 1, which
        // makes it the main trip.
        db.executeSqlArgs("insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZISMAIN) values (7, 1)", null);
        // cachedFlag is a static field, so it is reset to null to drop any value left by an
        // earlier test in the same process.
        AppSettings.cachedFlag = null;
        ActivityController<TripExplorerMapActivity> screen = Robolectric.buildActivity(TripExplorerMapActivity.class,
                new Intent(app.getApplicationContext(), TripExplorerMapActivity.class)).setup();
        StartProgramTest.settle();
        Object map = screen.get().getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        assertNotNull("a map is shown", map);
        // The class is compared exactly, so a different map fragment, or a subclass of this one,
        // fails the test.
        assertEquals(TravelGoogleMapFragment.class, map.getClass());
        View gallery = StartProgramTest.findView(screen.get().getWindow().getDecorView(), "tripGalleryViewPager2");
        // The gallery must be VISIBLE, not merely present; a GONE or INVISIBLE pager fails the
        // test.
        assertTrue(gallery.getVisibility() == View.VISIBLE);
    }
}
