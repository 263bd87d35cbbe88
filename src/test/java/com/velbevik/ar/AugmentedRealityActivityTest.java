/*
 * Exercises the camera view in two ways. The first test writes the guide tables directly, hands
 * the activity a location and checks the markers gathered in the static MarkerSorter.items and the
 * details panel that touches open and close. The second starts at the guide home's button and goes
 * through the camera permission request to the camera view, then checks the places marked around
 * the phone. Both tests pick a subject through the same preference key and read the same static
 * list, so forget clears both after each test. The app context and database come from
 * GuideDataReset.
 */
package com.velbevik.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;


import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.around.NearbyListTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.guides.GuideDataReset;
import app.location3.LocationCache;
import app.prefs.UserPrefs;
import app.ui.action.MarkerSorter;
import app.marker.MapMarker;

/** The camera view marks the places of the chosen subject within the slider's distance; touching one shows its panel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class AugmentedRealityActivityTest extends GuideDataReset {

    /** Forgets what the test left in the preferences and caches (the guide data goes after it, in GuideDataReset). */
    @After
    public void forget() {
        // The subject key is removed so the next test does not start with this test's subject.
        UserPrefs.getInstance(app).removeAll("com.velbevik.pref.key.ar.subject");
        // MarkerSorter.items is static and outlives the activity; without this, the next test's
        // marker count would include this test's markers.
        MarkerSorter.items.clear();
    }

    /**
     * Inserts a place in city 5 under subject 40 and category 60, the rows the first test seeds,
     * so the camera view can reach it through guide 7. Its ZIDMTRIP is 500 + id. Besides the
     * degrees, it stores the sine and cosine of the latitude and longitude in radians; for
     * example, 59.9160° gives phi ≈ 1.0457. Every value goes in as a string because executeSqlArgs
     * takes a String array.
     */
    private void place(int id, String name, double lat, double lon) {
        double phi = Math.toRadians(lat), lambda = Math.toRadians(lon);
        db.executeSqlArgs("insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY, ZSUBJECT, ZCATEGORY, ZLATITUDE, ZLONGITUDE,"
                + " ZSINLAT, ZCOSLAT, ZSINLON, ZCOSLON) values (?, ?, ?, 5, 40, 60, ?, ?, ?, ?, ?, ?)", new String[] {
                "" + id, "" + (500 + id), name, "" + lat, "" + lon, "" + Math.sin(phi), "" + Math.cos(phi),
                "" + Math.sin(lambda), "" + Math.cos(lambda)});
    }

    @Test
    public void nearbyPlacesOfTheSubjectAreMarkedAndATouchedOneShowsItsPanel() {
        // The rows chain together: the selected guide 7 uses subject configuration 3, which lists
        // subject 40; city 5 belongs to guide 7; category 60 is a selected category of subject 40.
        for (String sql : new String[] {
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZSUBJECTCONF, ZISSELECTED) values (7, 'oslo', 3, 1)",
                "insert into ZSUBJECT (ZIDMTRIP, ZTYPE, ZNAME, ZCOLOR, ZSYMBOL) values (40, 'museum', 'Museums', '3366CC', 'M')",
                "insert into ZSUBJECTCONFITEM (ZIDMTRIP, ZSUBJECTCONF, ZSUBJECT) values (1, 3, 40)",
                "insert into ZREGIONTYPE (ZIDMTRIP, ZSKU, ZNAME) values (1, 'city', 'City')",
                "insert into ZCITY (ZIDMTRIP, ZGUIDE, ZREGIONTYPE, ZNAME) values (5, 7, 1, 'Oslo')",
                "insert into ZCATEGORY (ZIDMTRIP, ZSUBJECT, ZNAME, ZISSELECTED) values (60, 40, 'Art museum', 1)"}) {
            // The statements carry their values inline, so no arguments are bound.
            db.executeSqlArgs(sql, null);
        }
        // From the location set below (59.9139, 10.7380), this place is about 0.0021° of latitude
        // north and 0.001° of longitude east, roughly 240 m away.
        place(1, "National Gallery", 59.9160, 10.7390);
        // About 30 km away: beyond the slider's distance.
        place(2, "Far Museum", 60.1850, 10.7390);
        // The subject picked in the grid of the screen.
        UserPrefs.getInstance(app).putInt(40, "com.velbevik.pref.key.ar.subject");

        // setup() takes the activity through create, start and resume before a location arrives.
        AugmentedRealityActivity activity = Robolectric.buildActivity(AugmentedRealityActivity.class,
                new Intent(app, AugmentedRealityActivity.class)).setup().get();
        Location here = new Location("gps");
        here.setLatitude(59.9139);
        here.setLongitude(10.7380);
        // The location is handed in directly rather than through a location provider.
        activity.updateLocation(here);
        // Lets the work that the location update posted to the main looper run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // Exactly one marker shows that the place about 30 km away was left out.
        assertEquals(1, MarkerSorter.items.size());
        MapMarker marker = (MapMarker) MarkerSorter.items.get(0);
        assertEquals("National Gallery", marker.source.name);

        // The category text checked below comes from the ZCATEGORY row 60 seeded above.
        activity.onObjectTouched(marker);
        assertEquals(View.VISIBLE, activity.infoHolder.detailsLayout.getVisibility());
        assertEquals("National Gallery", ((TextView) activity.findViewById(R.id.poiNameTV)).getText().toString());
        assertEquals("Art museum", ((TextView) activity.findViewById(R.id.categoryNameTV)).getText().toString());

        // A touch that hits nothing hides the panel again.
        activity.onNoObjectTouched();
        assertEquals(View.GONE, activity.infoHolder.detailsLayout.getVisibility());
    }

    @Test
    public void theGuideHomesArButtonAsksForTheCameraAndOpensTheCameraViewOnThePlacesAround() {
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
        // The traveller lets the app use the location; the phone is by the Louvre.
        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        NearbyListTest.hereAt(48.858, 2.33);
        // Museums, picked before in the camera view's grid of subjects.
        UserPrefs.getInstance(app).putInt(10, "com.velbevik.pref.key.ar.subject");
        // A bare activity serves only as the context that starts the guide home.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        FragmentActivity guide = (FragmentActivity) GuideActivityTest.started(host);

        // findView matches on the resource entry name, so this is the view with id
        // augmentedRealityBtn.
        StartProgramTest.findView(guide.getWindow().getDecorView(), "augmentedRealityBtn").performClick();
        // The tap asks for the camera, which the traveller allows.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(guide).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is recorded in the shadow before the callback, so a later permission check
        // agrees with the result that is passed in.
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        AugmentedRealityActivity camera = (AugmentedRealityActivity) GuideActivityTest.started(guide);
        // Feeds the camera view the cached location.
        camera.updateLocation(LocationCache.instance.location);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // settle runs 10 s of looper time, frame by frame, for work that the 500 ms idle does not
        // cover.
        StartProgramTest.settle();
        List<String> marked = new ArrayList<>();
        for (Object item : MarkerSorter.items) marked.add(((MapMarker) item).source.name);
        // The check only requires that these two places are present, and the message prints the
        // whole list when it fails.
        assertTrue(marked.toString(), marked.contains("Louvre") && marked.contains("Orsay"));
    }
}
