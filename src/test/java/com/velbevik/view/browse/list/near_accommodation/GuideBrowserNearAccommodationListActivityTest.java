/*
 * Opens the "near my accommodation" list by its string resource, on a trip in Paris seeded through
 * ItineraryAddChoice. The first test reuses the one-day trip, sort keys and opening hours of the
 * on-my-way test, along with its assertion on the list. The second adds a tour subject with one
 * place and waits for that place to be listed. It then checks that its row's add button is
 * visible, taps its heart and waits for that place's ZFAVORITE to become 1.
 */
package com.velbevik.view.browse.list.near_accommodation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.on_my_way.GuideBrowserBrareRiaListActivityTest;
import com.velbevik.view.browse.map.ItineraryAddChoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.ui.panel.GuidePanelTest;

/**
 * On a one-day trip, the "near my accommodation" list sorted by the trip's dates lists the places around the
 * hotel that are open that day, and leaves out the one closed that day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserNearAccommodationListActivityTest extends com.velbevik.view.itinerary.FreshAppData {

    @Test
    public void theTripDatesSortListsThePlacesOpenThatDay() {
        TripDatabase db = ItineraryAddChoice.seedTripInParis();
        GuideBrowserBrareRiaListActivityTest.seedOneDayTripAndOpeningHours(db);
        Activity list = ItineraryAddChoice.open(RuntimeEnvironment.getApplication().getString(R.string.near_my_accommodation));
        assertEquals(GuideBrowserNearAccommodationListActivity.class, list.getClass());
        GuideBrowserBrareRiaListActivityTest.assertListsTheOpenPlacesOfTheDay(list);
    }

    /** A walking tour near the hotel is listed in its tour row, which offers to add it; a tap on its heart makes it a favourite. */
    @Test
    public void aTourIsListedInItsRowAndItsHeartMakesItAFavourite() {
        TripDatabase db = ItineraryAddChoice.seedTripInParis();
        // Builds tour subject 41 'Tours' on subject conf 1, its category 61 'Walks', a period-type
        // link and the place Z_PK 109 'Seine walk' in city 90, the city of the on-my-way test's
        // places.
        for (String sql : new String[] {
                "insert into ZSUBJECT (ZIDMTRIP, ZNAME, ZTYPE, ZISACTIVE, ZISSELECTEDBYUSER) values (41, 'Tours', 'tour', 1, 1)",
                "insert into ZSUBJECTCONFITEM (ZIDMTRIP, ZSUBJECT, ZSUBJECTCONF, ZSHOW_ON_MAP, ZPOSITION) values (5, 41, 1, 1, 2)",
                "insert into ZCATEGORY (ZIDMTRIP, ZSUBJECT, ZNAME, ZISSELECTED) values (61, 41, 'Walks', 1)",
                "insert into ZPERIODTYPESUBJECT (ZPERIODTYPE, ZSUBJECT) values (2, 41)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT, ZCITY, ZCATEGORY) values (109, 9109, 'Seine walk', 1, 0, 48.852, 2.328, 41, 90, 61)"}) {
            db.executeSqlArgs(sql, null);
        }
        Activity list = ItineraryAddChoice.open(RuntimeEnvironment.getApplication().getString(R.string.near_my_accommodation));
        android.view.ViewGroup rows = (android.view.ViewGroup) StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc");
        StartProgramTest.settleUntil(() -> GuidePanelTest.withText(rows, "Seine walk") != null);
        android.view.View tour = GuidePanelTest.withText(rows, "Seine walk");
        assertNotNull("the tour is listed", tour);
        // Climbs from the text view to the ancestor that is a direct child of the list, so the
        // lookups below search only the tour's own row.
        while (tour.getParent() != rows) {
            tour = (android.view.View) tour.getParent();
        }
        assertEquals("the tour row offers to add it to the trip", android.view.View.VISIBLE, StartProgramTest.findView(tour, "addToPoiListTB").getVisibility());
        android.view.View root = list.getWindow().getDecorView();
        // Draws the whole window once into an off-screen bitmap before the tap; Math.max(1, …)
        // keeps each size at least 1, because Bitmap.createBitmap rejects a zero width or height.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));

        StartProgramTest.findView(tour, "favoriteIV").performClick();
        // The tap's effect is read from the database, through favourite(db), not from the view.
        StartProgramTest.settleUntil(() -> favourite(db) == 1);
        assertEquals("the tour is a favourite", 1, favourite(db));
    }

    private static int favourite(TripDatabase db) {
        try (android.database.Cursor c = db.rawQuery2("select ZFAVORITE from ZPOI where Z_PK = 109", null)) {
            // Returns -1 when no row has Z_PK 109, a value no assertion accepts;
            // try-with-resources closes the cursor either way.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
