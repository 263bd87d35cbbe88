package app.itinerary.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.ItineraryActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.poi2.Trip;

/** G2: the itinerary's order screen (its "Smart order" action) lists the day's visits to reorder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class VisitOrderSwitchDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TripDatabase db = TripDatabase.getInstance(app);

    @Before
    public void cleanStart() {
        ItineraryActivityTest.resetAppData(db);
        db = TripDatabase.getInstance(app);
    }

    @After
    public void reset() {
        ItineraryActivityTest.resetAppData(db);
    }

    @Test
    public void theOrderScreenListsTheDaysVisit() {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class,
                new Intent(app, ItineraryActivity.class)).setup().get();
        StartProgramTest.settle();
        VisitOrderSwitchDialog.showVisitOrderSwitch(itinerary);
        StartProgramTest.settle();
        VisitOrderSwitchDialog dialog = (VisitOrderSwitchDialog) itinerary.getSupportFragmentManager()
                .findFragmentByTag(VisitOrderSwitchDialog.class.toString());
        assertNotNull(dialog);
        View root = dialog.getDialog().getWindow().getDecorView();
        assertTrue("the day's visit is listed to reorder", ItineraryActivityTest.showsText(root, "Louvre"));
    }

    @Test
    public void theOrderScreensDayButtonOffersTheDaySwitch() {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class,
                new Intent(app, ItineraryActivity.class)).setup().get();
        StartProgramTest.settle();
        VisitOrderSwitchDialog.showVisitOrderSwitch(itinerary);
        StartProgramTest.settle();
        VisitOrderSwitchDialog dialog = (VisitOrderSwitchDialog) itinerary.getSupportFragmentManager()
                .findFragmentByTag(VisitOrderSwitchDialog.class.toString());
        StartProgramTest.findView(dialog.getDialog().getWindow().getDecorView(), "switchDayLL").performClick();
        StartProgramTest.settle();
        app.guide.itinerary.SwitchDayDialog switchDay = (app.guide.itinerary.SwitchDayDialog) itinerary.getSupportFragmentManager()
                .findFragmentByTag(app.guide.itinerary.SwitchDayDialog.class.toString());
        assertNotNull("the switch-day choice opens", switchDay);
        assertNotNull(StartProgramTest.findView(switchDay.getDialog().getWindow().getDecorView(), "switchDayBtn"));
    }
    @Test
    public void theDaySwitchMovesTheDaysVisitToThePickedDay() {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        // The traveller is on day 3, which holds the visit.
        db.executeSqlArgs("update ZVISIT set ZDAYNUMBER = 3", null);
        db.executeSqlArgs("update ZTRIP set ZCURRENTDAYNUMBER = 3", null);
        Trip.getCurrent(false, db);
        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class,
                new Intent(app, ItineraryActivity.class)).setup().get();
        StartProgramTest.settle();
        VisitOrderSwitchDialog.showVisitOrderSwitch(itinerary);
        StartProgramTest.settle();
        VisitOrderSwitchDialog dialog = (VisitOrderSwitchDialog) itinerary.getSupportFragmentManager()
                .findFragmentByTag(VisitOrderSwitchDialog.class.toString());
        StartProgramTest.findView(dialog.getDialog().getWindow().getDecorView(), "switchDayLL").performClick();
        StartProgramTest.settle();
        app.guide.itinerary.SwitchDayDialog switchDay = (app.guide.itinerary.SwitchDayDialog) itinerary.getSupportFragmentManager()
                .findFragmentByTag(app.guide.itinerary.SwitchDayDialog.class.toString());
        View picker = switchDay.getDialog().getWindow().getDecorView();
        StartProgramTest.settleUntil(() -> ((android.widget.TextView) StartProgramTest.findView(picker, "dayNumberTV")).getText().length() > 0);
        // The day picker starts on the current day (3); one step back picks day 2.
        StartProgramTest.findView(picker, "previousDateBtn").performClick();
        StartProgramTest.settle();
        StartProgramTest.findView(picker, "switchDayBtn").performClick();
        StartProgramTest.settleUntil(() -> visitDay() == 2);
        assertEquals("the day's visit is now on the picked day", 2, visitDay());
    }

    private int visitDay() {
        try (android.database.Cursor c = db.rawQuery("select ZDAYNUMBER from ZVISIT", null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
