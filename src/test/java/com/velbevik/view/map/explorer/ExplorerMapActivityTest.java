package com.velbevik.view.map.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import com.velbevik.view.itinerary.FreshAppData;
import org.junit.Test;

import app.map11.ExplorerMapFragment2;
import app.util3.AppSettings;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** The city map (AppUtils' exploration map) comes up with its map, and back leads to the trip dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ExplorerMapActivityTest extends FreshAppData {

    @Test
    public void theCityMapShowsAMapAndBackLeadsToTheTripDashboard() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (4, 'par', 1)", null);
        ActivityController<ExplorerMapActivity> screen = Robolectric.buildActivity(ExplorerMapActivity.class,
                new Intent(app.getApplicationContext(), ExplorerMapActivity.class)).setup();
        StartProgramTest.settle();
        ExplorerMapFragment map = (ExplorerMapFragment) screen.get().getSupportFragmentManager().findFragmentById(com.globus.avalon.guides.R.id.default_container_fragment);
        assertNotNull(map.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP"));

        // Back from the city map leads to the trip dashboard.
        screen.get().getOnBackPressedDispatcher().onBackPressed();
        StartProgramTest.settle();
        Intent next = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull("back opens a screen", next);
        assertEquals(FensaRiaActivity.class.getName(), next.getComponent().getClassName());
    }
    /** With a booked trip the city map is Google's map with the guide's map places as markers; a marker shows its place's balloon, which opens the place's page. */
    @Test
    public void withABookedTripTheCityMapIsGooglesMapWithThePlacesMarkers() {
        ActivityController<ExplorerMapActivity> screen = googleCityMap();
        ExplorerMapFragment map = (ExplorerMapFragment) screen.get().getSupportFragmentManager().findFragmentById(com.globus.avalon.guides.R.id.default_container_fragment);
        ExplorerMapFragment2 google = (ExplorerMapFragment2) map.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        assertNotNull("Google's map is shown", google);
        com.google.android.gms.maps.PlainMapState state = google.mapView.getPlainMapState();
        StartProgramTest.settleUntil(() -> state.markers.size() >= 2);
        java.util.List<String> shown = com.velbevik.view.browse.map.MapMarkers.places(state, db);
        // The hotel's subject is not one the guide shows on its map.
        assertTrue(shown.toString(), shown.size() == 2 && shown.containsAll(java.util.List.of("Louvre", "Orsay")));

        // A tap on Orsay's marker shows its balloon; a tap on the balloon opens Orsay's page.
        for (com.google.android.gms.maps.model.Marker m : state.getMarkers()) {
            if (Math.abs(m.getPosition().longitude - 2.326) < 1e-6) state.clickMarker(m);
        }
        StartProgramTest.settle();
        android.view.View balloon = StartProgramTest.findView(screen.get().getWindow().getDecorView(), "balloon_main_layout");
        assertEquals(android.view.View.VISIBLE, balloon.getVisibility());
        java.util.List<String> inBalloon = com.velbevik.view.guide.GuideActivityTest.texts(balloon, new java.util.ArrayList<>());
        assertTrue(inBalloon.toString(), inBalloon.contains("Orsay"));
        balloon.performClick();
        StartProgramTest.settle();
        app.feedback.PoiDialogFragment page = (app.feedback.PoiDialogFragment) google.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.feedback.PoiDialogFragment).findFirst().orElse(null);
        assertNotNull("the balloon opens the place's page", page);
        assertTrue(com.velbevik.view.guide.GuideActivityTest.texts(page.getView(), new java.util.ArrayList<>()).contains("Orsay"));
    }

    /** From the city map: a place's Nearby list's map button opens the city map centred on that place. */
    @Test
    public void theMapButtonOfAPlacesNearbyListCentresTheCityMapOnThePlace() {
        ActivityController<ExplorerMapActivity> screen = googleCityMap();
        ExplorerMapFragment map = (ExplorerMapFragment) screen.get().getSupportFragmentManager().findFragmentById(com.globus.avalon.guides.R.id.default_container_fragment);
        ExplorerMapFragment2 google = (ExplorerMapFragment2) map.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        com.google.android.gms.maps.PlainMapState state = google.mapView.getPlainMapState();
        StartProgramTest.settleUntil(() -> state.markers.size() >= 2);
        for (com.google.android.gms.maps.model.Marker m : state.getMarkers()) {
            if (Math.abs(m.getPosition().longitude - 2.326) < 1e-6) state.clickMarker(m);
        }
        StartProgramTest.settle();
        // Its balloon opens Orsay's page, whose Nearby row lists the places around it.
        StartProgramTest.findView(screen.get().getWindow().getDecorView(), "balloon_main_layout").performClick();
        StartProgramTest.settle();
        app.feedback.PoiDialogFragment page = StartProgramTest.fragment(google.getChildFragmentManager(), app.feedback.PoiDialogFragment.class);
        StartProgramTest.findView(page.getView(), "nearByInc").performClick();
        StartProgramTest.settle();
        app.poi.PoiNearByDialog nearby = StartProgramTest.fragment(page.getChildFragmentManager(), app.poi.PoiNearByDialog.class);
        // The list's map button opens the city map again, centred on Orsay.
        StartProgramTest.findView(nearby.getView(), "mapBtn").performClick();
        StartProgramTest.settle();
        Intent next = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        ExplorerMapActivity centred = Robolectric.buildActivity(ExplorerMapActivity.class, next).setup().get();
        StartProgramTest.settle();
        ExplorerMapFragment map2 = (ExplorerMapFragment) centred.getSupportFragmentManager().findFragmentById(com.globus.avalon.guides.R.id.default_container_fragment);
        ExplorerMapFragment2 google2 = (ExplorerMapFragment2) map2.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        com.google.android.gms.maps.model.LatLng at = google2.mapView.getPlainMapState().camera.target;
        assertEquals(48.86, at.latitude, 1e-6);
        assertEquals(2.326, at.longitude, 1e-6);
    }

    /** The booked Paris trip (voyage 7, the traveller's main one) in the selected Paris guide (with guideSql run on it), on Google's city map. */
    private ActivityController<ExplorerMapActivity> googleCityMap(String... guideSql) {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        com.velbevik.view.browse.map.ItineraryAddChoice.seedTripInParis();
        for (String sql : guideSql) db.executeSqlArgs(sql, null);
        AppSettings.cachedFlag = null;
        // The phone has Google Maps (the city map takes Google's map only then).
        android.content.pm.PackageInfo maps = new android.content.pm.PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new android.content.pm.ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(maps);
        ActivityController<ExplorerMapActivity> screen = Robolectric.buildActivity(ExplorerMapActivity.class,
                new Intent(app.getApplicationContext(), ExplorerMapActivity.class)).setup();
        StartProgramTest.settle();
        return screen;
    }

    /** From the city map: the map's search lists the guide's places; the one picked shows its balloon on the map. */
    @Test
    public void aPlacePickedInTheMapsSearchShowsItsBalloon() {
        // The guide has a second subject (the map offers its search then), and the place's search name, as the guide
        // download stores them.
        ActivityController<ExplorerMapActivity> screen = googleCityMap(
                "insert into ZSUBJECTCONFITEM (ZIDMTRIP, ZSUBJECT, ZSUBJECTCONF, ZPOSITION) values (2, 6, 1, 2)",
                "update ZPOI set ZNAME_NFD = 'orsay' where ZIDMTRIP = 9102");
        ExplorerMapFragment map = (ExplorerMapFragment) screen.get().getSupportFragmentManager().findFragmentById(com.globus.avalon.guides.R.id.default_container_fragment);
        // The map's button that the code gives the search (ExplorerMapFragment.initMapContent).
        android.view.View search = StartProgramTest.findView(map.getView(), "subjectBtn");
        StartProgramTest.settleUntil(() -> search.hasOnClickListeners());
        search.performClick();
        StartProgramTest.settle();
        app.poi.search.PoiSearchFragment places = StartProgramTest.shownFragment(map.getChildFragmentManager(), app.poi.search.PoiSearchFragment.class);
        assertNotNull("the map's search shows the places' search", places);
        places.searchEditText.setText("Ors");
        androidx.recyclerview.widget.RecyclerView list = places.getView().findViewById(com.globus.avalon.guides.R.id.recyclerViewList);
        StartProgramTest.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        StartProgramTest.settle();

        android.view.View balloon = StartProgramTest.findView(screen.get().getWindow().getDecorView(), "balloon_main_layout");
        assertEquals(android.view.View.VISIBLE, balloon.getVisibility());
        assertTrue(com.velbevik.view.guide.GuideActivityTest.texts(balloon, new java.util.ArrayList<>()).contains("Orsay"));
    }
}
