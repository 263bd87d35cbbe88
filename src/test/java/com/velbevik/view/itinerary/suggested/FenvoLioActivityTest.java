/*
 * Tests for FenvoLioActivity that insert, with raw SQL, a selected guide (ZIDMTRIP 4) and an
 * active template trip of that guide (Z_PK 50). The first test only checks that the template's
 * name is shown. The second also seeds the traveller's own trip and a template visit, then taps
 * the template's row. It builds ItineraryActivity from the recorded intent and checks that it
 * shows the template's place and not her own. After a back press it builds a fresh
 * ItineraryActivity and checks the reverse, and the textView helper finds the row by its text.
 */
package com.velbevik.view.itinerary.suggested;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbevik.StartProgramTest;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.ItineraryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.poi2.VisitEntry;


/** The suggested itineraries list the selected guide's ready-made plans under the "plan your own" dates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class FenvoLioActivityTest extends FreshAppData {

    @Test
    public void theGuidesReadyMadePlansAreListed() {
        // WorkManager is initialised through AndroidX Startup before the screen is built, as in
        // the other screens' tests.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (4, 'par', 1)", null);
        // ZGUIDE 4 points at the guide row inserted above through its ZIDMTRIP, and ZISTEMPLATE 1
        // marks the trip as a template.
        db.executeSqlArgs("insert into ZTRIP (Z_PK, ZIDSHARE, ZISTEMPLATE, ZGUIDE, ZNAME, ZISACTIVE) values (50, 9001, 1, 4, 'Paris in 3 days', 1)", null);
        ActivityController<FenvoLioActivity> screen = Robolectric.buildActivity(FenvoLioActivity.class,
                new Intent(app.getApplicationContext(), FenvoLioActivity.class)).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
        assertTrue("the guide's ready-made plan is listed", ItineraryActivityTest.showsText(root, "Paris in 3 days"));
    }

    /**
     * A ready-made plan chosen on the list (its row tapped) opens the itinerary on that plan: its planned place shows,
     * not the traveller's own trip (whose place is another); after a back press, her own itinerary shows her trip again.
     */
    @Test
    public void aChosenPlanOpensTheItineraryOnItsPlaces() {
        // The traveller's own trip (voyage 7) plans the Louvre; the guide's template (stored as the schema holds a
        // template trip and its visits) plans the Orsay museum on its first day.
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (4, 'par', 1)", null);
        db.executeSqlArgs("insert into ZTRIP (Z_PK, ZIDSHARE, ZISTEMPLATE, ZGUIDE, ZNAME, ZISACTIVE) values (50, 9001, 1, 4, 'Paris in 3 days', 1)", null);
        db.executeSqlArgs("insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZSUBJECT) values (102, 9102, 'Orsay', 1, 0, 5)", null);
        VisitEntry.saveVisit(60, 9102, -1, 1, 2, 1, 50, null, null, null, null, 60, false, null, null,
                -1, null, System.currentTimeMillis() / 1000, null, 7, TripRole.ROLE_TRAVELER, null, db);

        FenvoLioActivity list = Robolectric.buildActivity(FenvoLioActivity.class,
                new Intent(app.getApplicationContext(), FenvoLioActivity.class)).setup().get();
        View root = list.getWindow().getDecorView();
        // The list fills after setup, so the test settles until the template's name appears before
        // searching for its row.
        StartProgramTest.settleUntil(() -> ItineraryActivityTest.showsText(root, "Paris in 3 days"));
        View row = textView(root, "Paris in 3 days");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // A one-element array lets the lambda below store the intent, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the recorded intent, so it is saved in the same call
        // that checks it.
        StartProgramTest.settleUntil(() -> (next[0] = Shadows.shadowOf(list).getNextStartedActivity()) != null);
        assertNotNull("the chosen plan opens a screen", next[0]);
        assertEquals(ItineraryActivity.class.getName(), next[0].getComponent().getClassName());

        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class, next[0]).setup().get();
        View shown = itinerary.getWindow().getDecorView();
        StartProgramTest.settleUntil(() -> ItineraryActivityTest.showsText(shown, "Orsay"));
        assertTrue("the plan's place is shown", ItineraryActivityTest.showsText(shown, "Orsay"));
        // The two checks together show that the itinerary opened on the template, not on the
        // traveller's active trip.
        assertFalse("not the traveller's own trip", ItineraryActivityTest.showsText(shown, "Louvre"));

        // Back from the plan; the traveller's own itinerary (opened as the trip's ItineraryActivity.start does) is hers.
        itinerary.getOnBackPressedDispatcher().onBackPressed();
        StartProgramTest.settle();
        // A fresh ItineraryActivity with a plain intent must show the traveller's own trip again,
        // so opening the template must not have replaced it.
        View own = Robolectric.buildActivity(ItineraryActivity.class, new Intent(app, ItineraryActivity.class)).setup().get()
                .getWindow().getDecorView();
        StartProgramTest.settleUntil(() -> ItineraryActivityTest.showsText(own, "Louvre"));
        assertTrue("her own trip's place is shown", ItineraryActivityTest.showsText(own, "Louvre"));
        assertFalse("not the plan's", ItineraryActivityTest.showsText(own, "Orsay"));
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly, visiting children in
     * index order and returning null when nothing matches. The loop condition repeats the
     * ViewGroup check, so the loop never runs for a plain View.
     */
    private static View textView(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = textView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
