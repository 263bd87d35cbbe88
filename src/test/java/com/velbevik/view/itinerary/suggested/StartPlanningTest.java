/*
 * Seeds a guide flagged for the trip genius with raw SQL and reloads AppSettings so hasGenius
 * reflects it, then opens FenvoLioActivity and taps createYourItineraryBtn. It waits for
 * StartPlanningDialog to be added under its class-string tag and checks the current trip's start
 * date against the screen's startDate. It then clicks addPlaceOneByOneLL, which must remove the
 * dialog and start ItineraryActivity.
 */
package com.velbevik.view.itinerary.suggested;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.itinerary.ItineraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.dialog.StartPlanningDialog;
import app.util3.AppSettings;
import app.poi2.Trip;

/**
 * On the suggested itineraries, "create your itinerary" stores the picked dates on my itinerary and, where the
 * guide can plan by itself (the trip genius has categories to plan with), asks how to start; adding places one by one opens the
 * itinerary.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class StartPlanningTest extends FreshAppData {

    @Test
    public void createYourItineraryStoresTheDatesAndAddingPlacesOneByOneOpensTheItinerary() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // The rows chain together: the guide's ZSUBJECTCONF 8 matches the category item's, which
        // has ZIS_IN_GENIUS set for category 6; city 3 belongs to guide 4, and the Louvre sits in
        // city 3 and category 6.
        for (String sql : new String[] {
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED, ZHASGENIUS, ZSUBJECTCONF) values (4, 'par', 1, 1, 8)",
                "insert into ZTRIP (Z_PK, ZIDSHARE, ZISTEMPLATE, ZGUIDE, ZNAME, ZISACTIVE) values (50, 9001, 1, 4, 'Paris in 3 days', 1)",
                "insert into ZREGIONTYPE (ZIDMTRIP, ZSKU) values (1, 'city')",
                "insert into ZCITY (ZIDMTRIP, ZGUIDE, ZREGIONTYPE, ZNAME) values (3, 4, 1, 'Paris')",
                "insert into ZSUBJECTCONFCATEGORYITEM (ZIDMTRIP, ZSUBJECTCONF, ZCATEGORY, ZIS_IN_GENIUS) values (1, 8, 6, 1)",
                "insert into ZPOI (ZIDMTRIP, ZNAME, ZCITY, ZCATEGORY, ZISACTIVE, ZHIDDEN) values (9101, 'Louvre', 3, 6, 1, 0)"}) {
            db.executeSqlArgs(sql, null);
        }
        // The guide's settings are read again once it is selected (GuideBrowseTask does so).
        AppSettings.getInstance(app).reload(app);
        // Fails early if the seeded rows don't give the settings a genius, before any screen
        // behaviour is tested.
        assertTrue("the guide has categories the genius plans with", AppSettings.getInstance(app).hasGenius);
        FenvoLioActivity screen = Robolectric.buildActivity(FenvoLioActivity.class,
                new Intent(app.getApplicationContext(), FenvoLioActivity.class)).setup().get();
        settle();
        // The later comparison with the trip's start date needs the screen's startDate to be
        // non-null.
        assertNotNull(screen.startDate);
        assertTrue(findView(screen.getWindow().getDecorView(), "createYourItineraryBtn").performClick());
        // The dialog may be shown only after posted work runs, so the test settles until it is
        // found.
        StartProgramTest.settleUntil(() -> planning(screen) != null);
        StartPlanningDialog planning = planning(screen);
        assertNotNull("the guide plans by itself: how to start is asked", planning);
        // Only the calendar day is compared, through toLocalDate, so the time of day does not
        // affect the result.
        assertEquals("my itinerary starts on the picked date", screen.startDate.toLocalDate(),
                Trip.getCurrent(true, db).startDate.toLocalDate());

        assertTrue(findView(planning.getView(), "addPlaceOneByOneLL").performClick());
        settle();
        // Choosing to add places one by one takes the dialog out of the fragment manager.
        assertFalse(planning.isAdded());
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("adding places one by one opens the itinerary", next);
        assertEquals(ItineraryActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The tag is Class.toString(), which puts "class " before the full name, so the dialog has to
     * be added under that same string; the lookup returns null while the dialog is not added.
     */
    private static StartPlanningDialog planning(FenvoLioActivity screen) {
        return (StartPlanningDialog) screen.getSupportFragmentManager().findFragmentByTag(StartPlanningDialog.class.toString());
    }
}
