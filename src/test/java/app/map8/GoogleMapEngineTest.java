package app.map8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.maps.PlainMapState;
import com.google.android.gms.maps.model.Marker;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivityTest;
import com.velbevik.view.itinerary.FreshAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.dispatch7.WelmeRiaFactory;
import app.util3.AppSettings;

/** The map engine under a subject's map: which map it takes, and on Google's map clustered POI markers, zoom to fit, a marker tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GoogleMapEngineTest extends FreshAppData {

    private static void addPlace(TripDatabase db, int pk, String name, double lat, double lon) {
        db.executeSqlArgs("insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY, ZSUBJECT, ZCATEGORY, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE)"
                + " values (?, ?, ?, 90, 5, 50, 1, 0, ?, ?)", new String[] {"" + pk, "" + (9000 + pk), name, "" + lat, "" + lon});
    }

    @Test
    public void theSubjectsPlacesAreClusteredFramedAndATapSelectsOne() {
        GuideBrowserMapActivityTest.seedGuideWithOnePlace(db, "Louvre"); // 48.86, 2.34
        addPlace(db, 102, "Orsay", 48.80, 2.30);
        addPlace(db, 103, "Rodin", 48.90, 2.40);
        Intent starter = new Intent(app.getApplicationContext(), GuideBrowserMapActivity.class);
        starter.putExtra("SUBJECT_ID_1", 5);
        starter.putExtra("mode_poi_dialog", 124000);
        ActivityController<GuideBrowserMapActivity> screen = Robolectric.buildActivity(GuideBrowserMapActivity.class, starter).setup();
        StartProgramTest.settle();
        AbstractGoogleMapFragment map = (AbstractGoogleMapFragment) screen.get().getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        PlainMapState state = ((GoogleMtripMap) map.mapView).getPlainMapState();
        StartProgramTest.settleUntil(() -> state.markers.size() == 3);

        // The cluster manager shows each place as its own marker (fewer than 18 never cluster).
        List<String> titles = new ArrayList<>();
        for (Marker m : state.getMarkers()) titles.add(m.getTitle());
        assertTrue(titles.toString(), titles.contains("Louvre") && titles.contains("Orsay") && titles.contains("Rodin"));
        // Zoom to fit: the camera frames the three places (centred on their bounds).
        assertEquals(48.85, state.camera.target.latitude, 1e-6);
        assertEquals(2.35, state.camera.target.longitude, 1e-6);

        // A tap on Orsay's marker selects it in the pager.
        Marker orsay = state.getMarkers().get(titles.indexOf("Orsay"));
        state.clickMarker(orsay);
        StartProgramTest.settle();
        Object page = ((ui.listadapter.FragmentListAdapter) screen.get().viewPager.getAdapter()).differ.getCurrentList()
                .get(screen.get().viewPager.getCurrentItem());
        assertEquals("Orsay", ((app.poi2.PointOfInterest2) page).name);
    }

    /**
     * Which map a subject's map (outside the POI dialog) shows: the offline map without a booked trip; Google's
     * for a booked trip, which on a device without Google Play services (as here) leaves the map area empty.
     */
    @Test
    public void theSubjectsMapTakesTheOfflineMapWithoutABookedTripAndGooglesWithOne() {
        GuideBrowserMapActivityTest.seedGuideWithOnePlace(db, "Louvre");
        Intent starter = new Intent(app.getApplicationContext(), GuideBrowserMapActivity.class).putExtra("SUBJECT_ID_1", 5);

        AppSettings.cachedFlag = null;
        GuideBrowserMapActivity offline = Robolectric.buildActivity(GuideBrowserMapActivity.class, starter).setup().get();
        StartProgramTest.settle();
        assertEquals(WelmeRiaFactory.class, offline.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP").getClass());

        db.executeSqlArgs("insert into ZVOYAGE (ZIDMTRIP, ZNAME) values (7, 'Paris trip')", null);
        TripMenuHost.mainTrip(db, 7);
        AppSettings.cachedFlag = null;
        GuideBrowserMapActivity booked = Robolectric.buildActivity(GuideBrowserMapActivity.class, starter).setup().get();
        StartProgramTest.settle();
        assertEquals("a booked trip takes Google's map", Boolean.TRUE, AppSettings.cachedFlag);
        assertNull("no Google Play services: no map", booked.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP"));
    }
}
