/*
 * Checks the dashboard's explore-map action against the offline map package for the traveller's
 * position. Setup uses FreshAppData's app and db to store a main trip, a guide row with sku 'par'
 * and that sku's bounding box, and it grants the location permissions. exploreMapAt sets the
 * position, builds a new dashboard and sends it the action through DeepLinkHandler, and
 * locateDialog looks up the LocatePositionDialog by tag. A position outside the box, or inside it
 * without the package files, must offer the dialog. With the three files present there is no
 * dialog and the guide row becomes selected.
 */
package app.fensaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;

import com.velbevik.view.browse.list.around.NearbyListTest;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;

import app.guide.DeepLinkHandler;
import app.guide.TripAction;
import app.util3.GeoUtils;
import map.LocatePositionDialog;

/** The trip dashboard's map action (mtrip://explore_map) checks the offline map package of the traveller's position. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class MapPackageCheckTest extends FreshAppData {

    @Before
    public void mainTripWithAMapRegion() {
        // WorkManager is initialised before any dashboard is built.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // Voyage 7 is the trip that mainTrip marks as main on the next line.
        db.executeSqlArgs("insert into ZVOYAGE (ZIDMTRIP, ZNAME) values (7, 'Paris trip')", null);
        TripMenuHost.mainTrip(db, 7);
        // The guide's offline map region, as the guide sync stores it.
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZNAME, ZISSELECTED) values (4, 'par', 'Paris', 0)", null);
        // The box spans latitude 48.0 to 49.5 and longitude 1.5 to 3.5. The point 48.86, 2.34 lies
        // inside it, and 40.71, -74.0 falls outside both ranges.
        db.executeSqlArgs("insert into ZMAPMETADATA (ZSKU, ZMINLATITUDE, ZMAXLATITUDE, ZMINLONGITUDE, ZMAXLONGITUDE, ZISAIRPORT)"
                + " values ('par', 48.0, 49.5, 1.5, 3.5, 0)", null);
        // Both location permissions are granted so the position set by hereAt can be read.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The dashboard after its map action with the traveller at that position (a fresh fix, as the location code caches it). */
    private FensaRiaActivity exploreMapAt(double latitude, double longitude) {
        NearbyListTest.hereAt(latitude, longitude);
        // A new dashboard for each call, so the second test's second call starts from freshly
        // created screens.
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
        TripAction action = new TripAction(0);
        action.url = "mtrip://explore_map";
        new DeepLinkHandler(action, dashboard).handleLink(false, dashboard);
        StartProgramTest.settle();
        return dashboard;
    }

    private Object locateDialog(FensaRiaActivity dashboard) {
        // The tag is Class.toString(), which is "class " plus the name, so this only matches a
        // dialog added under that exact tag.
        return dashboard.getSupportFragmentManager().findFragmentByTag(LocatePositionDialog.class.toString());
    }

    @Test
    public void aPositionOutsideEveryRegionOffersToLocateIt() {
        FensaRiaActivity dashboard = exploreMapAt(40.71, -74.0);
        assertNotNull("the locate dialog is offered", locateDialog(dashboard));
    }

    @Test
    public void aRegionWithoutItsPackageOffersToLocateAndWithItSelectsTheRegion() {
        FensaRiaActivity dashboard = exploreMapAt(48.86, 2.34);
        assertNotNull("no package yet: the locate dialog is offered", locateDialog(dashboard));

        // The region's package installed (its three files in the app's map package folder).
        File packages = new File(GeoUtils.getMapPackagePath(app));
        packages.mkdirs();
        // File names are the sku from ZMAPMETADATA plus each ending, all created empty.
        for (String ending : new String[] {".skm", ".ngi", ".ngi.dat"}) {
            try {
                new File(packages, "par" + ending).createNewFile();
            } catch (java.io.IOException e) {
                // The test method declares no checked exceptions, so a failed create ends the test
                // as an AssertionError.
                throw new AssertionError(e);
            }
        }
        dashboard = exploreMapAt(48.86, 2.34);
        StartProgramTest.settle();
        assertNull("the package is there: no locate dialog", locateDialog(dashboard));
        // ZISSELECTED was inserted as 0, so reading 1 shows that the action selected this guide.
        try (android.database.Cursor c = db.rawQuery2("select ZISSELECTED from ZGUIDE where ZSKU = 'par'", null)) {
            c.moveToFirst();
            assertEquals("the region's guide is selected", 1, c.getInt(0));
        }
    }
}
