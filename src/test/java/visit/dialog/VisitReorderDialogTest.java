/*
 * Robolectric tests that seed a trip database, open the order screen's smart-order dialog and
 * check the period each place ends in. seedDayOfTwoPlaces builds a current day 2 holding the
 * Louvre and Vincennes on top of ItineraryActivityTest's one-visit trip, and seedDayWithHotel adds
 * an accommodation period, a hotel place and its visit. openSmartOrder must run after seeding,
 * because it opens the order screen over the stored rows; it also keeps the itinerary activity
 * that the first test reads. periodOf reads back the stored period of a place.
 */
package visit.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.velbevik.StartProgramTest;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.browse.list.around.NearbyListTest;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.ItineraryActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.itinerary.order.VisitOrderSwitchDialog;
import app.itinerary.order.VisitOrderSwitchDialogTest;
import app.poi2.Trip;
import app.poi2.VisitEntry;
import app.prefs.UserPrefs;
import app.util3.AppSettings;
import itinerary.day.ItineraryDayFragment;

/**
 * In a guide with accommodations, the order screen's "Smart order" reorders the current day's visits from the
 * chosen start, the day's hotel or my location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class VisitReorderDialogTest extends FreshAppData {

    /** Day 2 (the current day) holds the hotel (east), then, before noon, the Louvre and Vincennes (near the hotel). */
    private Trip seedDayWithHotel() {
        // The two-place day comes first; the rows below add the hotel on top of it.
        Trip trip = seedDayOfTwoPlaces(db);
        // The rows are written in order: accommodation period type 4, its config item, subject 6
        // of type accommodation, the link between them, and the hotel place 9103 at 48.86, 2.42.
        // That is 0.02° of longitude east of Vincennes at the same latitude, so Vincennes is the
        // nearest place to it.
        for (String sql : new String[] {
                // The app guide's accommodation period, as the guide data stores it.
                "insert into ZPERIODTYPE (ZIDMTRIP, ZISACCOMMODATION, ZNAME) values (4, 1, 'Accommodation')",
                "insert into ZPERIODTYPECONFITEM (ZIDMTRIP, ZPERIODTYPE, ZPERIODTYPECONF, ZPOSITION) values (2, 4, 1, 2)",
                "insert into ZSUBJECT (ZIDMTRIP, ZNAME, ZTYPE) values (6, 'Hotels', 'accommodation')",
                "insert into ZPERIODTYPESUBJECT (ZIDMTRIP, ZPERIODTYPE, ZSUBJECT) values (2, 4, 6)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT) values (103, 9103, 'Hotel', 1, 0, 48.86, 2.42, 6)"}) {
            db.executeSqlArgs(sql, null);
        }
        // The hotel's visit is saved like the Vincennes one in seedDayOfTwoPlaces, but with place
        // 9103 and period type 4.
        VisitEntry.saveVisit(3, 9103, -1, 2, 4, 1, trip.primaryKey, null, null, null, null, 60, false, null, null,
                -1, null, trip.startDate.toEpochSecond(), null, 7, TripRole.ROLE_TRAVELER, null, db);
        // Settings are reloaded after every row is written, so the reload already sees the hotel.
        AppSettings.getInstance(app).reload(app);
        return trip;
    }

    /** Day 2 (the current day) holds, before noon, the Louvre and then Vincennes, 4 km east of it. */
    public static Trip seedDayOfTwoPlaces(app.database.TripDatabase db) {
        // The trip starts with one Louvre visit, whose place id 9101 the tests read back.
        Trip trip = ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        // The two UPDATEs run before the Vincennes visit exists, so they only move the visits that
        // are already stored to day 2 and period 1.
        for (String sql : new String[] {
                // The app guide's first period of the day, as the guide data stores it.
                "insert into ZPERIODTYPE (ZIDMTRIP, ZISACCOMMODATION, ZNAME) values (1, 0, 'Before noon')",
                "insert into ZPERIODTYPECONFITEM (ZIDMTRIP, ZPERIODTYPE, ZPERIODTYPECONF, ZPOSITION) values (3, 1, 1, 0)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT) values (102, 9102, 'Vincennes', 1, 0, 48.86, 2.40, 5)",
                "update ZVISIT set ZDAYNUMBER = 2, ZPERIODTYPE = 1",
                "update ZTRIP set ZCURRENTDAYNUMBER = 2"}) {
            db.executeSqlArgs(sql, null);
        }
        // This visit is saved after the blanket updates, so they leave it untouched. It keeps its
        // own values instead.
        VisitEntry.saveVisit(2, 9102, -1, 2, 1, 2, trip.primaryKey, null, null, null, null, 60, false, null, null,
                -1, null, trip.startDate.toEpochSecond(), null, 7, TripRole.ROLE_TRAVELER, null, db);
        AppSettings.getInstance(db.context).reload(db.context);
        return trip;
    }

    /** The day-2 period each place is planned in (1 morning, 2 afternoon). */
    public static int periodOf(app.database.TripDatabase db, int poi) {
        // The place id is bound as text, and only the first matching visit row is read. The method
        // returns -1 when the place has no visit, and try-with-resources closes the cursor.
        try (android.database.Cursor c = db.rawQuery("select ZPERIODTYPE from ZVISIT where ZPOI = ?", new String[] {"" + poi})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** The rows (period headers and places) the day's list holds, in its order. */
    private static List<String> rowsOf(ItineraryDayFragment day) {
        List<String> rows = new ArrayList<>();
        // Every item, both period headers and places, is cast to VisitItem and listed by its
        // title.
        for (int i = 0; i < day.adapter.getItemCount(); i++) rows.add(((trip.visit.VisitItem) day.adapter.getItem(i)).title);
        return rows;
    }

    /**
     * This is set by openSmartOrder. smartOrderStartsTheDayAtThePlaceNearestTheHotel later finds
     * the day fragment through it.
     */
    private ItineraryActivity itinerary;

    /** The order screen's "Smart order" as the itinerary opens it: its starting-point choice. */
    private VisitReorderDialog openSmartOrder() {
        VisitOrderSwitchDialog order = VisitOrderSwitchDialogTest.openOrderScreen(app);
        itinerary = (ItineraryActivity) order.requireActivity();
        // A click on the view named orderReorderLL opens the dialog. The dialog is then looked up
        // under the tag VisitReorderDialog.class.toString() in the order screen's parent fragment
        // manager.
        StartProgramTest.findView(order.getDialog().getWindow().getDecorView(), "orderReorderLL").performClick();
        StartProgramTest.settle();
        VisitReorderDialog reorder = (VisitReorderDialog) order.getParentFragmentManager()
                .findFragmentByTag(VisitReorderDialog.class.toString());
        assertNotNull("Smart order opens its starting-point choice", reorder);
        // The dialog is returned only after it has loaded its visit, since the callers read its
        // toggles straight away.
        StartProgramTest.settleUntil(() -> reorder.visit != null);
        return reorder;
    }

    @Test
    public void smartOrderStartsTheDayAtThePlaceNearestTheHotel() {
        seedDayWithHotel();
        // Stored start 0 must show as firstTB checked, which the next assertion checks.
        UserPrefs.getInstance(app).setOrderStartingPoint(0, "U_ORDER_STARTING_POINT");
        VisitReorderDialog reorder = openSmartOrder();
        View root = reorder.getDialog().getWindow().getDecorView();
        assertTrue("the hotel is the chosen start", ((ToggleButton) StartProgramTest.findView(root, "firstTB")).isChecked());
        StartProgramTest.findView(root, "reOrderBtn").performClick();
        // The dialog is removed once the reorder is done, so the database is read only after that.
        StartProgramTest.settleUntil(() -> !reorder.isAdded());
        assertEquals("Vincennes, next to the hotel, opens the day", 1, periodOf(db, 9102));
        assertEquals("the Louvre follows", 2, periodOf(db, 9101));
        ItineraryDayFragment day = StartProgramTest.shownFragment(itinerary.getSupportFragmentManager(), ItineraryDayFragment.class);
        // Period headers and places alternate, each header above its place.
        List<String> newOrder = List.of("Before noon", "Vincennes", "Morning", "Louvre");
        // The day list refreshes after the reorder, so the test waits for the new rows before
        // asserting.
        StartProgramTest.settleUntil(() -> rowsOf(day).equals(newOrder));
        assertEquals("the day lists its places in the new order", newOrder, rowsOf(day));
    }

    @Test
    public void fromMyLocationTheDayStartsAtThePlaceNearestTheDevice() {
        seedDayWithHotel();
        // The day opens with Vincennes; the traveller stands west of the Louvre.
        db.executeSqlArgs("update ZVISIT set ZORDERINPERIOD = 3 - ZORDERINPERIOD where ZPERIODTYPE = 1", null);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The device stands at longitude 2.28, the same latitude and west of Vincennes (2.40) and
        // the hotel (2.42).
        NearbyListTest.hereAt(48.86, 2.28);
        VisitReorderDialog reorder = openSmartOrder();
        View root = reorder.getDialog().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // The secondTB toggle is driven by an ACTION_UP touch at (1, 1), with its down and event
        // times both set to now.
        StartProgramTest.findView(root, "secondTB").dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The choice is stored later, so the test waits for the preference to read 1.
        StartProgramTest.settleUntil(() -> UserPrefs.getInstance(app).getOrderStartingPoint(0, "U_ORDER_STARTING_POINT") == 1);
        assertEquals("my location is kept as the start", 1, UserPrefs.getInstance(app).getOrderStartingPoint(0, "U_ORDER_STARTING_POINT"));
        StartProgramTest.findView(root, "reOrderBtn").performClick();
        StartProgramTest.settleUntil(() -> !reorder.isAdded());
        assertEquals("the Louvre, nearest to me, opens the day", 1, periodOf(db, 9101));
        assertEquals("Vincennes follows", 2, periodOf(db, 9102));
    }
}
