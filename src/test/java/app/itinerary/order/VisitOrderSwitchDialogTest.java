/*
 * Tests VisitOrderSwitchDialog on a real ItineraryActivity built over trip data seeded into
 * FreshAppData's database. openOrderScreen() starts the activity, shows the dialog as the
 * itinerary's menu would and fetches it by tag. Tests then click views found by resource name and
 * poll with StartProgramTest.settleUntil, checking results in ZVISIT or through
 * VisitReorderDialogTest.periodOf. The cases cover the listed visit, the day switch, a visit's own
 * switch dialog with its calendar and periods, and Smart order starting from the traveller's
 * location.
 */
package app.itinerary.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.itinerary.ItineraryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;
import app.poi2.Trip;

/** The itinerary's order screen (its "Smart order" action) lists the day's visits to reorder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class VisitOrderSwitchDialogTest extends FreshAppData {

    @Test
    public void theOrderScreenListsTheDaysVisit() {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        VisitOrderSwitchDialog dialog = openOrderScreen();
        assertNotNull(dialog);
        View root = dialog.getDialog().getWindow().getDecorView();
        assertTrue("the day's visit is listed to reorder", ItineraryActivityTest.showsText(root, "Louvre"));
    }

    @Test
    public void theDaySwitchMovesTheDaysVisitToThePickedDay() {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        // The traveller is on day 3, which holds the visit.
        db.executeSqlArgs("update ZVISIT set ZDAYNUMBER = 3", null);
        db.executeSqlArgs("update ZTRIP set ZCURRENTDAYNUMBER = 3", null);
        Trip.getCurrent(false, db);
        VisitOrderSwitchDialog dialog = openOrderScreen();
        StartProgramTest.findView(dialog.getDialog().getWindow().getDecorView(), "switchDayLL").performClick();
        StartProgramTest.settle();
        // SwitchDayDialog is added to the order dialog's parent fragment manager under its
        // class.toString() tag.
        app.guide.itinerary.SwitchDayDialog switchDay = (app.guide.itinerary.SwitchDayDialog) dialog.getParentFragmentManager()
                .findFragmentByTag(app.guide.itinerary.SwitchDayDialog.class.toString());
        assertNotNull("the order screen's day button opens the switch-day choice", switchDay);
        View picker = switchDay.getDialog().getWindow().getDecorView();
        assertNotNull(StartProgramTest.findView(picker, "switchDayBtn"));
        // Waiting for dayNumberTV to show text makes sure the picker has its current day before
        // the arrows are pressed.
        StartProgramTest.settleUntil(() -> ((android.widget.TextView) StartProgramTest.findView(picker, "dayNumberTV")).getText().length() > 0);
        // The day picker starts on the current day (3); one step back picks day 2.
        StartProgramTest.findView(picker, "previousDateBtn").performClick();
        StartProgramTest.settle();
        StartProgramTest.findView(picker, "switchDayBtn").performClick();
        // visitDay() gives -1 when ZVISIT has no row, so the wait ends only on the move itself.
        StartProgramTest.settleUntil(() -> visitDay() == 2);
        assertEquals("the day's visit is now on the picked day", 2, visitDay());
    }

    @Test
    public void aVisitsSwitchDialogMovesItToTheDayPickedInItsCalendar() {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        VisitOrderSwitchDialog dialog = openOrderScreen();
        // The day's visit row opens its switch dialog.
        rowShowing(dialog.getDialog().getWindow().getDecorView(), "Louvre").performClick();
        StartProgramTest.settle();
        // The visit's switch dialog can sit in a nested child fragment manager, so findVisitSwitch
        // searches them recursively.
        visit.dialog.VisitSwitchDialog visitSwitch = findVisitSwitch(dialog.getChildFragmentManager());
        assertNotNull("the visit's switch dialog opens", visitSwitch);
        View picker = visitSwitch.getDialog().getWindow().getDecorView();
        StartProgramTest.settleUntil(() -> ((android.widget.TextView) StartProgramTest.findView(picker, "dayNumberTV")).getText().length() > 0);
        // The calendar starts on the current day (1); one step forward picks day 2.
        StartProgramTest.findView(picker, "nextDateBtn").performClick();
        // Unlike the day switch, no confirm button is pressed: the test expects the calendar step
        // alone to move the visit.
        StartProgramTest.settleUntil(() -> visitDay() == 2);
        assertEquals("the visit is now on the picked day", 2, visitDay());
    }

    @Test
    public void aVisitsSwitchDialogOffersItsPlacesPeriodsAndMovesItToThePickedOne() {
        // The day seeded here holds the Louvre (9101) and Vincennes (9102), the ids periodOf reads
        // below.
        visit.dialog.VisitReorderDialogTest.seedDayOfTwoPlaces(db);
        // The app guide plans sightseeing before noon or in the morning.
        for (String sql : new String[] {"update ZGUIDE set ZISSELECTED = 1",
                "insert into ZPERIODTYPESUBJECT (ZIDMTRIP, ZPERIODTYPE, ZSUBJECT) values (3, 1, 5)",
                "insert into ZPERIODTYPESUBJECT (ZIDMTRIP, ZPERIODTYPE, ZSUBJECT) values (4, 2, 5)"}) {
            db.executeSqlArgs(sql, null);
        }
        VisitOrderSwitchDialog dialog = openOrderScreen();
        StartProgramTest.settleUntil(() -> rowShowing(dialog.getDialog().getWindow().getDecorView(), "Louvre") != null);
        rowShowing(dialog.getDialog().getWindow().getDecorView(), "Louvre").performClick();
        StartProgramTest.settle();
        visit.dialog.VisitSwitchDialog visitSwitch = findVisitSwitch(dialog.getChildFragmentManager());
        android.view.ViewGroup periods = (android.view.ViewGroup) StartProgramTest.findView(visitSwitch.getDialog().getWindow().getDecorView(), "periodRG");
        // periodRG gets its buttons only after the dialog loads, so the count is awaited; the
        // ZPERIODTYPESUBJECT rows tie period types 1 and 2 to subject 5, hence two.
        StartProgramTest.settleUntil(() -> periods.getChildCount() == 2);
        assertEquals("the place's two periods are offered", 2, periods.getChildCount());
        // The second button is expected to read MORNING, and clicking it alone should set periodOf
        // for 9101 to 2.
        View morning = periods.getChildAt(1);
        assertEquals("MORNING", String.valueOf(((android.widget.TextView) morning).getText()));
        morning.performClick();
        StartProgramTest.settleUntil(() -> visit.dialog.VisitReorderDialogTest.periodOf(db, 9101) == 2);
        assertEquals("the Louvre is now planned in the morning", 2, visit.dialog.VisitReorderDialogTest.periodOf(db, 9101));
    }

    @Test
    public void withoutAccommodationsSmartOrderStartsTheDayFromMyLocation() {
        visit.dialog.VisitReorderDialogTest.seedDayOfTwoPlaces(db);
        // The day opens with the Louvre; the traveller stands east of Vincennes.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The location permission is granted first and the traveller then placed at 48.86, 2.44,
        // so the reorder has a known starting point.
        com.velbevik.view.browse.list.around.NearbyListTest.hereAt(48.86, 2.44);
        VisitOrderSwitchDialog dialog = openOrderScreen();
        // tripOrder is awaited before the tap so orderReorderLL acts on the loaded order; the
        // dialog's removal then marks the reorder as finished.
        StartProgramTest.settleUntil(() -> dialog.tripOrder != null);
        StartProgramTest.findView(dialog.getDialog().getWindow().getDecorView(), "orderReorderLL").performClick();
        StartProgramTest.settleUntil(() -> !dialog.isAdded());
        assertEquals("Vincennes, nearest to me, opens the day", 1, visit.dialog.VisitReorderDialogTest.periodOf(db, 9102));
        assertEquals("the Louvre follows", 2, visit.dialog.VisitReorderDialogTest.periodOf(db, 9101));
    }

    /** The itinerary as the trip dashboard opens it, with its order screen ("Smart order") shown. */
    private VisitOrderSwitchDialog openOrderScreen() {
        return openOrderScreen(app);
    }

    /** The itinerary of the stored main trip, and its order screen opened as the itinerary's menu opens it. */
    public static VisitOrderSwitchDialog openOrderScreen(android.content.Context app) {
        // The activity is built with an explicit Intent and settled before showVisitOrderSwitch,
        // then settled again so the dialog is added before the lookup by its class.toString() tag.
        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class,
                new Intent(app, ItineraryActivity.class)).setup().get();
        StartProgramTest.settle();
        VisitOrderSwitchDialog.showVisitOrderSwitch(itinerary);
        StartProgramTest.settle();
        return (VisitOrderSwitchDialog) itinerary.getSupportFragmentManager()
                .findFragmentByTag(VisitOrderSwitchDialog.class.toString());
    }

    /** The innermost recycler row that shows the text. */
    private static View rowShowing(View v, String text) {
        // Children are searched before the view itself, so the deepest match wins; a view
        // qualifies only as a direct child of a RecyclerView that shows the text, which makes the
        // result a row item rather than a label inside it or the list.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = rowShowing(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return v.getParent() instanceof androidx.recyclerview.widget.RecyclerView && ItineraryActivityTest.showsText(v, text) ? v : null;
    }

    private static visit.dialog.VisitSwitchDialog findVisitSwitch(androidx.fragment.app.FragmentManager fm) {
        // Depth-first over each fragment and its child fragment manager; the first
        // VisitSwitchDialog met is returned, or null if none.
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof visit.dialog.VisitSwitchDialog) return (visit.dialog.VisitSwitchDialog) f;
            visit.dialog.VisitSwitchDialog inner = findVisitSwitch(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    private int visitDay() {
        // Only the first ZVISIT row is read; with no row -1 is returned, which no expected day
        // equals.
        try (android.database.Cursor c = db.rawQuery("select ZDAYNUMBER from ZVISIT", null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
