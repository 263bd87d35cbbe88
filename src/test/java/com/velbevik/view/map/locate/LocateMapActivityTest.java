/*
 * Drives the location picker activity in two modes, with intents built by AppHelpers.buildMapArgs.
 * The route test seeds a selected guide and a main voyage, clicks Route and reads the finished
 * activity's result extras. The street test seeds only the guide and passes a search text so the
 * street search opens. It fills the city and street fields through their tags, runs the search,
 * and inspects the annotations and the centre of the map fragment shown next.
 */
package com.velbevik.view.map.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velbevik.StartProgramTest;

import com.velbevik.view.itinerary.FreshAppData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.search.SKSearchResult;

import app.travel.model.LocationPickerMode;
import app.util.AppHelpers;
import app.util3.AppSettings;

/** The position picker opened by the route options (start point) centres on the given place and returns it on Route. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class LocateMapActivityTest extends FreshAppData {

    @Test
    public void routeReturnsThePickedStartPoint() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (4, 'par', 1)", null);
        // A confirmed trip of the traveller: the app shows its Google map (AppSettings.loadFlag).
        db.executeSqlArgs("insert into ZVOYAGE (ZIDMTRIP) values (7)", null);
        // Voyage 7 and its relation row with ZISMAIN = 1 together make the main trip; the second
        // test leaves both out to get the offline map.
        db.executeSqlArgs("insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZISMAIN) values (7, 1)", null);
        // Nulling the cached value lets the next read see the rows just inserted, instead of a
        // value kept from an earlier test.
        AppSettings.cachedFlag = null;
        // Opens at 48.8606, 2.3376, with 15 as the third argument; the same latitude and longitude
        // are expected back as start_lat and start_lon, within 1e-3.
        Intent intent = new Intent(app, LocateMapActivity.class)
                .putExtras(AppHelpers.buildMapArgs(48.8606, 2.3376, 15, LocationPickerMode.FOR_ROUTE_TRIP));
        ActivityController<LocateMapActivity> screen = Robolectric.buildActivity(LocateMapActivity.class, intent).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
        TextView route = (TextView) StartProgramTest.findView(root, "routeBtn");
        assertEquals("Route", route.getText().toString());
        route.performClick();
        StartProgramTest.settle();
        // After the click the activity is finishing with RESULT_OK. The 0 defaults of
        // getDoubleExtra make a missing extra fail its comparison instead of passing.
        assertTrue(screen.get().isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(screen.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(48.8606, shadow.getResultIntent().getDoubleExtra("start_lat", 0), 1e-3);
        assertEquals(2.3376, shadow.getResultIntent().getDoubleExtra("start_lon", 0), 1e-3);
    }

    /**
     * Streets: an address the position picker could not place opens the street search; the street picked there is
     * marked on the offline map, which centres on it.
     */
    @Test
    public void aStreetPickedInTheSearchIsMarkedAndCentred() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (4, 'par', 1)", null);
        // No trip: the offline map, with a licensed engine (the stand-in's own licence check never passes).
        com.zentatec.ngx.SKMaps.e.a = true;
        try {
            AppSettings.cachedFlag = null;
            // Opens in ADD_A_PLACE mode with the MESSAGE_KEY_OF_SEARCH text; the assertion below
            // expects this to bring up the street search.
            Intent intent = new Intent(app, LocateMapActivity.class)
                    .putExtras(AppHelpers.buildMapArgs(48.8606, 2.3376, 15, LocationPickerMode.ADD_A_PLACE))
                    .putExtra("MESSAGE_KEY_OF_SEARCH", "Rue de Rivoli");
            ActivityController<LocateMapActivity> screen = Robolectric.buildActivity(LocateMapActivity.class, intent).setup();
            StartProgramTest.settle();
            ui.streetsearch.StreetSearchFragment streets = StartProgramTest.shownFragment(screen.get().getSupportFragmentManager(),
                    ui.streetsearch.StreetSearchFragment.class);
            assertTrue("the street search is shown", streets != null);
            // The city and the street as their result rows pick them (the SK search stand-in has no address index).
            streets.cityEditText.setTag(new SKSearchResult(1, SKSearchResult.SKSearchResultType.CITY, "Paris", new SKCoordinate(48.8566, 2.3522)));
            streets.streetEditText.setTag(new SKSearchResult(2, SKSearchResult.SKSearchResultType.STREET, "Rue de Rivoli",
                    new SKCoordinate(48.8606, 2.3400)));
            streets.searchButton.performClick();
            StartProgramTest.settle();

            app.map.SkMapFragment map = StartProgramTest.shownFragment(screen.get().getSupportFragmentManager(), app.map.SkMapFragment.class);
            SKMapSurfaceViewIMap view = map.mapView;
            // Only the annotation whose member equals -400 is taken; if there is none, the
            // assertion message lists every annotation on the map.
            SKAnnotation mark = view.getAllAnnotations().stream().filter(a -> a.b == -400).findFirst().orElse(null);
            assertTrue("the street is marked: " + view.getAllAnnotations(), mark != null);
            assertEquals(48.8606, mark.e.b, 1e-6);
            assertEquals(2.3400, mark.e.a, 1e-6);
            // The centre's 2.3400 is the street's value, not the 2.3376 the picker opened at, so
            // this shows the map moved to the picked street.
            assertEquals(2.3400, view.getMapCenter().a, 1e-6);
        } finally {
            // Put back in finally, so the value set before try does not carry into later tests
            // even when an assertion above throws.
            com.zentatec.ngx.SKMaps.e.a = false;
        }
    }
}
