/*
 * Tests the floating menu of ItineraryActivity over an itinerary that the traveller may edit:
 * deleting it, deleting one visit in edit mode, and saving or resetting it from the settings. Each
 * test seeds through seedEditableItinerary, opens the screen with openWithMenu, taps a menu entry
 * by its view id, then polls the trip database with visitCount or storedStart until the change
 * lands. FreshAppData resets the database before and after each test, so the counts start from the
 * single seeded visit. The two settings tests clear the role's start date and read the current
 * trip again before opening the screen.
 */
package com.velbevik.view.itinerary;

import static com.velbevik.StartProgramTest.findView;
import static com.velbevik.StartProgramTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velbevik.StartProgramTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.poi2.Trip;
import app.voyage.VoyageDao;

/** The itinerary's floating menu: delete the itinerary, edit mode (delete a visit), its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ItineraryEditsTest extends FreshAppData {

    /**
     * The itinerary of a travel-agency voyage the traveller may edit (the voyage JSON's
     * user_can_edit_destination_itinerary, stored as the trip sync stores it) with one destination in the app's guide:
     * the itinerary's floating menu shows.
     */
    static Trip seedEditableItinerary(app.database.TripDatabase db) throws Exception {
        // This builds on the one-visit trip (voyage 7, one Louvre visit), and its start, in epoch
        // seconds, bounds the destination below.
        Trip trip = ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        long start = trip.startDate.toEpochSecond();
        // These statements set the role's travel type, add destination 31 spanning the trip's
        // three days in the 'app' guide, tie it to voyage 7 and role 2, put every place in city 3
        // of guide 1, and link period 2 to subject 5.
        for (String sql : new String[] {
                "update ZTI_TRIPROLE_RELATION set ZTRAVELTYPE = 1",
                "insert into ZTI_DESTINATION (ZID, ZGUIDESKU, ZGUIDENAME, ZSTARTDATE, ZENDDATE) values (31, 'app', 'Paris', " + start + ", " + (start + 3 * 86400L) + ")",
                "insert into ZTI_RELATION (ZVOYAGEID, ZTRIPROLEID, ZTRIPTYPEID, ZTRIPITEMID, ZPOSITION) values (7, 2, 17, 31, 0)",
                "insert into ZCITY (ZIDMTRIP, ZGUIDE, ZNAME) values (3, 1, 'Paris')",
                "update ZPOI set ZCITY = 3",
                "insert into ZPERIODTYPESUBJECT (ZIDMTRIP, ZPERIODTYPE, ZSUBJECT) values (1, 2, 5)"}) {
            db.executeSqlArgs(sql, null);
        }
        // The voyage JSON is stored with user_can_edit_destination_itinerary set to true, passed
        // with an empty ContentValues.
        VoyageDao.storeVoyageValues(7, com.velbevik.dao.model.container.travel.TripRole.ROLE_TRAVELER,
                new org.json.JSONObject().put("name", "Paris trip").put("user_can_edit_destination_itinerary", true),
                new android.content.ContentValues(), db);
        return trip;
    }

    /** The itinerary as the trip dashboard opens it (ItineraryActivity.start), its floating menu opened. */
    private ItineraryActivity openWithMenu() {
        // setup() takes the activity through create, start and resume, and settle then lets
        // pending work finish before the menu is checked.
        ItineraryActivity screen = Robolectric.buildActivity(ItineraryActivity.class, new Intent(app, ItineraryActivity.class)).setup().get();
        settle();
        View root = screen.getWindow().getDecorView();
        // The menu button's visibility is checked before the tap, so a failure points at the seed
        // and not at the click.
        assertEquals("the itinerary's menu button shows", View.VISIBLE, findView(root, "mainFABLL").getVisibility());
        // performClick returns true only when a click listener ran, so this also proves the button
        // is wired.
        assertTrue(findView(root, "fab").performClick());
        settle();
        return screen;
    }

    /**
     * This counts ZVISIT rows, returning -1 only if the cursor holds no row. The cursor is closed
     * by try-with-resources.
     */
    private int visitCount() {
        try (android.database.Cursor c = db.rawQuery("select count(*) from ZVISIT", null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void deletingTheItineraryFromItsMenuRemovesItsVisits() throws Exception {
        seedEditableItinerary(db);
        ItineraryActivity screen = openWithMenu();
        View root = screen.getWindow().getDecorView();
        // The one visit from seedTripWithOneVisit is there before the delete.
        assertEquals(1, visitCount());
        assertTrue(findView(root, "fabDeleteLL").performClick());
        settle();
        ItineraryFragment itinerary = StartProgramTest.fragment(screen.getSupportFragmentManager(), ItineraryFragment.class);
        // The confirmation is looked up in ItineraryFragment's child fragment manager, under a tag
        // equal to the dialog class's toString().
        app.guide.itinerary.DeleteItineraryDialog confirm = (app.guide.itinerary.DeleteItineraryDialog) itinerary
                .getChildFragmentManager().findFragmentByTag(app.guide.itinerary.DeleteItineraryDialog.class.toString());
        assertNotNull("Delete asks to confirm", confirm);
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion may end after the click has returned, so the count is polled until it
        // reaches zero.
        StartProgramTest.settleUntil(() -> visitCount() == 0);
        assertEquals("the itinerary's visits are gone", 0, visitCount());
        // The extra settle lets the day redraw before the text check.
        settle();
        assertTrue("the day no longer lists the place", !ItineraryActivityTest.showsText(root, "Louvre"));
    }

    /** The delete button of the shown day's row that lists the place, null while there is none. */
    private static View deleteButtonOf(ItineraryActivity screen, String place) {
        // This returns null when no day fragment is shown or it has no list yet. Only the first
        // row that shows the place is used.
        itinerary.day.ItineraryDayFragment day = StartProgramTest.shownFragment(screen.getSupportFragmentManager(),
                itinerary.day.ItineraryDayFragment.class);
        android.view.ViewGroup rows = day == null ? null : day.recyclerView;
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (ItineraryActivityTest.showsText(rows.getChildAt(i), place)) return findView(rows.getChildAt(i), "deleteVisitBtn");
        }
        return null;
    }

    @Test
    public void inEditModeAVisitsDeleteButtonRemovesItFromTheDay() throws Exception {
        seedEditableItinerary(db);
        ItineraryActivity screen = openWithMenu();
        View louvreDelete = deleteButtonOf(screen, "Louvre");
        // Outside edit mode the row exists, but its delete button is GONE. If the row were
        // missing, louvreDelete would be null and this line would throw.
        assertEquals("no delete button outside edit mode", View.GONE, louvreDelete.getVisibility());
        assertTrue(findView(screen.getWindow().getDecorView(), "fabEditLL").performClick());
        // isShown also requires every ancestor to be visible, so this waits until the row really
        // shows the button after edit mode is switched on.
        StartProgramTest.settleUntil(() -> {
            View delete = deleteButtonOf(screen, "Louvre");
            return delete != null && delete.isShown();
        });
        View delete = deleteButtonOf(screen, "Louvre");
        assertTrue("the visit's row shows its delete button in edit mode", delete != null && delete.isShown());
        assertTrue(delete.performClick());
        // The wait covers both the stored visit and the row, since the list may refresh after the
        // database changes.
        StartProgramTest.settleUntil(() -> visitCount() == 0 && deleteButtonOf(screen, "Louvre") == null);
        assertEquals("the visit is gone", 0, visitCount());
        assertTrue("the day no longer lists the place", deleteButtonOf(screen, "Louvre") == null);
    }

    @Test
    public void withoutRoleDatesTheSettingsSaveTheItinerarysDates() throws Exception {
        Trip trip = seedEditableItinerary(db);
        // The traveller's role has no start of its own: the settings have no bounds to keep the dates within.
        db.executeSqlArgs("update ZTI_TRIPROLE_RELATION set ZSTARTDATE = -1", null);
        // The current trip is read again after the role update and before the screen opens.
        Trip.getCurrent(false, db);
        ItineraryActivity screen = openWithMenu();
        assertTrue(findView(screen.getWindow().getDecorView(), "fabSettingLL").performClick());
        settle();
        app.ui.createitinerary.ItinerarySettingFragment settings = StartProgramTest.shownFragment(
                screen.getSupportFragmentManager(), app.ui.createitinerary.ItinerarySettingFragment.class);
        // This waits for the settings' syncTask to be set before pressing save.
        StartProgramTest.settleUntil(() -> settings.syncTask != null);
        assertTrue(findView(settings.getView(), "saveBtn").performClick());
        // The expected start is the trip start truncated to midnight in its own offset. A start of
        // 14:30 gives 00:00 of that same day.
        long firstDay = trip.startDate.truncatedTo(java.time.temporal.ChronoUnit.DAYS).toEpochSecond();
        StartProgramTest.settleUntil(() -> storedStart(trip) == firstDay);
        assertEquals("the itinerary's dates are saved, from the start of its first day", firstDay, storedStart(trip));
    }

    /**
     * This reads the trip's stored start in epoch seconds, or -1 when no ZTRIP row has that
     * primary key.
     */
    private long storedStart(Trip trip) {
        try (android.database.Cursor c = db.rawQuery("select ZSTARTDATE from ZTRIP where Z_PK = " + trip.primaryKey, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    @Test
    public void theSettingsResetTheItinerary() throws Exception {
        seedEditableItinerary(db);
        // The traveller's role has no start of its own: the menu offers the itinerary's settings.
        db.executeSqlArgs("update ZTI_TRIPROLE_RELATION set ZSTARTDATE = -1", null);
        Trip.getCurrent(false, db);
        ItineraryActivity screen = openWithMenu();
        assertTrue(findView(screen.getWindow().getDecorView(), "fabSettingLL").performClick());
        settle();
        app.ui.createitinerary.ItinerarySettingFragment settings = StartProgramTest.shownFragment(
                screen.getSupportFragmentManager(), app.ui.createitinerary.ItinerarySettingFragment.class);
        assertNotNull("the settings open", settings);
        // Reset asks for confirmation through the same dialog class, this time in the settings
        // fragment's child manager.
        assertTrue(findView(settings.getView(), "resetTripBtn").performClick());
        settle();
        app.guide.itinerary.DeleteItineraryDialog confirm = (app.guide.itinerary.DeleteItineraryDialog) settings
                .getChildFragmentManager().findFragmentByTag(app.guide.itinerary.DeleteItineraryDialog.class.toString());
        assertNotNull("reset asks to confirm", confirm);
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the reset removes the itinerary's visits, so the count is polled down to
        // zero.
        StartProgramTest.settleUntil(() -> visitCount() == 0);
        assertEquals("the itinerary's visits are gone", 0, visitCount());
    }
}
