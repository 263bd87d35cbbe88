/*
 * Opens RouteOptionsDialog over an ItineraryActivity that has one visit to the Louvre, taps
 * "locate on map", and checks that LocateMapActivity is started for a route from a place's detail,
 * centred on latitude 48.86. The activity is built and settled first, and its started activities
 * are cleared before the dialog is shown. That way the only started activity read afterwards comes
 * from the dialog.
 */
package app.route2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.itinerary.ItineraryActivityTest;
import com.velbevik.view.map.locate.LocateMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;

/** The directions options of a place (as a place's "Directions" opens them) let the start be picked on a map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class RouteOptionsDialogTest extends FreshAppData {

    @Test
    public void locationOnMapOpensThePickerForTheRouteStart() {
        // A trip with a single visit named Louvre, seeded before the activity is built.
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        ItineraryActivity host = Robolectric.buildActivity(ItineraryActivity.class, new Intent(app, ItineraryActivity.class)).setup().get();
        StartProgramTest.settle();
        // Drops any activity the itinerary screen started while setting up, so the next started
        // activity must come from the dialog.
        Shadows.shadowOf(host).clearNextStartedActivities();
        // The dialog is added to the activity's fragment manager; the lookup below expects its
        // class name as the tag.
        RouteOptionsDialog.showDialog(543, 101, -1, -500.0d, -500.0d, null, false, false, host.getSupportFragmentManager(), host);
        StartProgramTest.settle();
        RouteOptionsDialog dialog = (RouteOptionsDialog) host.getSupportFragmentManager().findFragmentByTag(RouteOptionsDialog.class.getName());
        assertNotNull(dialog);
        View root = dialog.getView();
        // "locateOnMapTR" is the row that opens the map picker.
        StartProgramTest.findView(root, "locateOnMapTR").performClick();
        StartProgramTest.settle();
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull("the map picker opens", next);
        assertEquals(LocateMapActivity.class.getName(), next.getComponent().getClassName());
        // The picker is told it is choosing a route start for a place's detail page.
        assertEquals("FOR_ROUTE_POI_DETAIL", next.getStringExtra("MODE_KEY"));
        // The map is expected to be centred on latitude 48.86, within 1e-6.
        assertEquals(48.86, next.getDoubleExtra("center_latitude_key", 0), 1e-6);
    }
}
