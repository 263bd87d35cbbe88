package app.itinerary.order;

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
}
