/*
 * Seeds a guide with one place, opens the guide browser map and taps its icon to reach the tip
 * list, then checks the places listed. One test taps the first tip and checks the place dialog it
 * opens; the other fixes the device location and checks the distance shown. storePositions
 * precomputes each place's sines and cosines, and an After method resets the repository and the
 * database between tests.
 */
package com.velbevik.view.browse.list.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivityTest;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.feedback.PoiDialogFragment;

/** The subject's tip map (mode 124000) switches to the tip list, which lists the subject's places; a tip opens its place's dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserListTipActivityTest {

    /** Each test seeds its own guide: the database starts afresh. */
    @org.junit.After
    public void freshDatabase() {
        // Clearing the shared repository instance makes the next test build a new one instead of
        // keeping state tied to this test's data.
        app.database.GuideRepository.instance = null;
        app.database.TripDatabase.getInstance(RuntimeEnvironment.getApplication()).releaseResources();
    }

    @Test
    public void theTipMapSwitchesToTheTipListOfItsPlaces() {
        Application app = RuntimeEnvironment.getApplication();
        TripDatabase db = TripDatabase.getInstance(app);
        GuideBrowserMapActivityTest.seedGuideWithOnePlace(db, "Louvre");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideBrowserMapActivity.start(5, host);
        GuideBrowserMapActivity map = (GuideBrowserMapActivity) GuideActivityTest.started(host);
        // The icon switches from the map to the list; started(map) then returns the activity this
        // click launched.
        map.viewBinding.iconTextView.performClick();

        Activity list = GuideActivityTest.started(map);
        assertEquals(GuideBrowserListTipActivity.class, list.getClass());
        View places = StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc");
        List<String> shown = GuideActivityTest.texts(places, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre"));
        // A tip's row opens its place's dialog.
        ((ViewGroup) places).getChildAt(0).performClick();
        StartProgramTest.settle();
        PoiDialogFragment dialog = StartProgramTest.fragment(((FragmentActivity) list).getSupportFragmentManager(), PoiDialogFragment.class);
        assertNotNull(dialog);
        // The dialog must carry the tapped place's id, 101, under ID_POI_KEY, and must show the
        // place's name in its own view.
        assertEquals(101, dialog.requireArguments().getInt("ID_POI_KEY"));
        assertTrue(GuideActivityTest.texts(dialog.getView(), new ArrayList<>()).contains("Louvre"));
    }

    /** With the device about 35 mi (56 km) south of the Louvre, the tip list shows the Louvre's real distance. */
    @Test
    public void theTipListShowsThePlacesRealDistance() {
        Application app = RuntimeEnvironment.getApplication();
        GuideBrowserMapActivityTest.seedGuideWithOnePlace(TripDatabase.getInstance(app), "Louvre");
        storePositions(TripDatabase.getInstance(app));
        // Location permissions are granted and the position is set before the map starts, so the
        // list can read the device location when it builds its rows.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        com.velbevik.view.browse.list.around.NearbyListTest.hereAt(48.354, 2.34);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideBrowserMapActivity.start(5, host);
        GuideBrowserMapActivity map = (GuideBrowserMapActivity) GuideActivityTest.started(host);
        map.viewBinding.iconTextView.performClick();

        Activity list = GuideActivityTest.started(map);
        List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        // The check accepts either 35 mi or 56 km, so it passes whichever distance unit the row is
        // shown in.
        assertTrue(shown.toString(), shown.contains("35 mi") || shown.contains("56 km"));
    }

    /** The sines and cosines the guide download stores beside each place's position (its distances are computed from them). */
    public static void storePositions(TripDatabase db) {
        // Every ZPOI row is updated, so this must run after all places are inserted; a place
        // inserted later is not updated.
        try (android.database.Cursor c = db.rawQuery2("select Z_PK, ZLATITUDE, ZLONGITUDE from ZPOI", null)) {
            while (c.moveToNext()) {
                // Degrees are converted to radians before sin and cos: latitude 48.86 becomes
                // 0.8528 rad and is stored as sin 0.7531 and cos 0.6579.
                double lat = Math.toRadians(c.getDouble(1)), lon = Math.toRadians(c.getDouble(2));
                // The values and the primary key are all bound as strings; the key is read with
                // getString from column 0 of the same cursor row.
                db.executeSqlArgs("update ZPOI set ZSINLAT = ?, ZCOSLAT = ?, ZSINLON = ?, ZCOSLON = ? where Z_PK = ?", new String[] {
                        String.valueOf(Math.sin(lat)), String.valueOf(Math.cos(lat)), String.valueOf(Math.sin(lon)), String.valueOf(Math.cos(lon)), c.getString(0)});
            }
        }
    }
}
