/*
 * Checks the two Nearby lists: one opened from a place's page and one opened from the guide's
 * home. hereAt writes a fresh fix straight into the LocationCache singleton, so no location
 * provider has to answer; the check-in list test reuses it. The place-page test starts from
 * PoiDetailTest's opened page and looks for the dialog among that page's child fragments. The
 * around-me test seeds the guide and its places, grants location access, then starts the guide
 * from a plain host activity and taps its button. Both tests read the dialog's texts and check
 * which place names appear.
 */
package com.velbevik.view.browse.list.around;

import static org.junit.Assert.assertTrue;
import static com.velbevik.StartProgramTest.fragment;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.poi.PoiDetailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.location3.LocationCache;
import app.feedback.PoiDialogFragment;
import app.poi.PoiAroundMeDialog;
import app.poi.PoiNearByDialog;

/** The lists of places around a place (its page's Nearby row) and around me (the guide home's Nearby button). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class NearbyListTest {

    /** The device's last fix, fresh, at that place, as the location code caches it. */
    public static void hereAt(double latitude, double longitude) {
        Location here = new Location("gps");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix is stamped with the current time, which makes it count as fresh.
        here.setTime(System.currentTimeMillis());
        // The fix is put straight into the cache's field, so nothing has to deliver a location
        // update.
        LocationCache.instance.location = here;
    }

    @Test
    public void thePlacePageNearbyRowListsTheOtherPlacesAroundIt() {
        PoiDialogFragment page = PoiDetailTest.openFirstPlace();
        StartProgramTest.findView(page.getView(), "nearByInc").performClick();
        StartProgramTest.settle();
        // The nearby dialog belongs to the place page's child fragment manager, not to the
        // activity's.
        PoiNearByDialog dialog = fragment(page.getChildFragmentManager(), PoiNearByDialog.class);
        List<String> shown = GuideActivityTest.texts(dialog.getView(), new ArrayList<>());
        // Orsay must be listed and the Louvre must not, since the list holds only the other
        // places.
        assertTrue(shown.toString(), shown.contains("Orsay") && !shown.contains("Louvre"));
    }

    @Test
    public void theGuideHomeNearbyButtonListsThePlacesAroundMe() {
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
        Application app = RuntimeEnvironment.getApplication();
        // All three location permissions are granted and location is switched on, so neither is
        // missing when Nearby is tapped.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // This is the same point the check-in list test stands at.
        hereAt(48.858, 2.33);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        // The guide screen is the activity the host was asked to start, obtained through
        // GuideActivityTest.started.
        FragmentActivity guide = (FragmentActivity) GuideActivityTest.started(host);
        StartProgramTest.findView(guide.getWindow().getDecorView(), "nearByBtn").performClick();
        // The dialog is added only after later looper work, so the test waits for it; the extra
        // settle then lets its list fill.
        StartProgramTest.settleUntil(() -> fragment(guide.getSupportFragmentManager(), PoiAroundMeDialog.class) != null);
        StartProgramTest.settle();
        PoiAroundMeDialog dialog = fragment(guide.getSupportFragmentManager(), PoiAroundMeDialog.class);
        List<String> shown = GuideActivityTest.texts(dialog.getView(), new ArrayList<>());
        // Around this point, both seeded places are expected in the list.
        assertTrue(shown.toString(), shown.contains("Louvre") && shown.contains("Orsay"));
    }
}
