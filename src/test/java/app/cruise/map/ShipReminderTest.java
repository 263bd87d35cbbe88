/*
 * Robolectric tests for the cruise route map dialog, opened by openRouteMap on a freshly set up
 * FensaRiaActivity dashboard. Each test clears the TripDatabase singleton, starts WorkManager,
 * seeds the main cruise 31 through seedCruise, and only then opens the map, because the dialog
 * reads the trip database when it opens. The first test drives the reminder switch, the time
 * callback and the validate button, then checks the voyage row, the stored reminder time and the
 * shadow alarm manager. The second test seeds a next stop and reads the time the dialog proposes.
 * The @After clears the singleton so the next test builds a new database instance.
 */
package app.cruise.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.velbevik.StartProgramTest;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.prefs.UserPrefs;

/**
 * On the cruise's route map, "head back to ship" stores the ship's stop (the map's centre) on the main
 * voyage and sets the reminder alarm for the chosen time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ShipReminderTest {

    @Test
    public void theShipStopAndTheReminderAreSaved() {
        Application context = RuntimeEnvironment.getApplication();
        // A trip database of its own: the rows seeded here stay out of the other tests (see the @After).
        TripDatabase.instance = null;
        // Starts WorkManager through androidx.startup by hand before any screen runs, so code that
        // reaches WorkManager during the test finds it initialised.
        androidx.startup.AppInitializer.getInstance(context).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // The traveller lets the app use the location and set exact alarms, and the location is on.
        Shadows.shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf(context.getSystemService(android.location.LocationManager.class)).setLocationEnabled(true);
        // Makes the shadow AlarmManager report that exact alarms are allowed, so the exact
        // reminder alarm can be scheduled.
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The singleton was cleared above, so this call builds a new instance.
        TripDatabase db = TripDatabase.getInstance(context);
        seedCruise(db);

        CruiseRouteMapDialog map = openRouteMap();

        ((SwitchButton) StartProgramTest.findView(map.getView(), "sendReminderSB")).setChecked(true);
        // Calls the dialog's selection callback directly instead of working a picker widget; the
        // later check only needs the kept time to be positive.
        map.onDateSelected(0, 23, 59);
        StartProgramTest.findView(map.getView(), "validateBtn").performClick();
        // Drains the pending main-looper work so the save and the alarm are done before the
        // asserts read them.
        StartProgramTest.settle();

        // The stored stop must equal the 60.39, 5.32 that openRouteMap passed to showRouteMap,
        // which is the map's centre.
        try (Cursor stop = db.rawQuery("SELECT ZUSERSHIPSTOPLAT, ZUSERSHIPSTOPLON FROM ZVOYAGE WHERE ZIDMTRIP=31", null)) {
            assertTrue(stop.moveToFirst());
            assertEquals(60.39, stop.getDouble(0), 1e-6);
            assertEquals(5.32, stop.getDouble(1), 1e-6);
        }
        // The key ends in the voyage id 31; the -1 default makes a missing key fail the > 0 check.
        assertTrue("the reminder time is kept", UserPrefs.getInstance(context).getLong(-1L, "key.SAVE_TIME_31") > 0);
        // A non-null next alarm shows that at least one alarm was scheduled through the
        // AlarmManager.
        assertNotNull("the reminder alarm is set",
                Shadows.shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    /** The trip's next stop leaves at "7:30 PM" today: with no reminder saved, the map proposes 18:30. */
    @Test
    public void theProposedReminderIsAnHourBeforeTheShipLeaves() {
        Application context = RuntimeEnvironment.getApplication();
        TripDatabase.instance = null;
        androidx.startup.AppInitializer.getInstance(context).initializeComponent(androidx.work.WorkManagerInitializer.class);
        TripDatabase db = TripDatabase.getInstance(context);
        seedCruise(db);
        ContentValues stop = new ContentValues();
        stop.put("ZID", 77);
        stop.put("ZVOYAGEID", 31);
        // ZSTARTDATE is in epoch seconds; now plus 600 puts the stop ten minutes ahead, so it
        // counts as the trip's next stop.
        stop.put("ZSTARTDATE", System.currentTimeMillis() / 1000 + 600);
        stop.put("ZSTARTTIME", "7:30 PM");
        db.insert("ZTI_DESTINATION", stop);
        // Links destination 77 to voyage 31 under role 2, the role that seedCruise marks as main.
        ContentValues relation = new ContentValues();
        relation.put("ZVOYAGEID", 31);
        relation.put("ZTRIPROLEID", 2);
        relation.put("ZTRIPTYPEID", 17);
        relation.put("ZTRIPITEMID", 77);
        relation.put("ZPOSITION", 0);
        db.insert("ZTI_RELATION", relation);

        CruiseRouteMapDialog map = openRouteMap();
        // The proposal is the 12-hour "7:30 PM" read as 19:30, minus one hour: 18:30.
        assertEquals(18, map.selectedTime.getHour());
        assertEquals(30, map.selectedTime.getMinute());
    }

    @org.junit.After
    public void dropTheTripDatabase() {
        TripDatabase.instance = null;
    }

    /** The cruise "Fjord cruise" (31), the traveller's main trip. */
    private static void seedCruise(TripDatabase db) {
        // The two tables are emptied first so rows from earlier runs cannot add a second voyage or
        // another main role.
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", 31);
        voyage.put("ZNAME", "Fjord cruise");
        db.insert("ZVOYAGE", voyage);
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", 31);
        role.put("ZTRIPROLEID", 2);
        // ZISMAIN = 1 on role 2 is what makes voyage 31 the traveller's main trip.
        role.put("ZISMAIN", 1);
        db.insert("ZTI_TRIPROLE_RELATION", role);
    }

    /** The dashboard, and the route map of the stop at 60.39, 5.32 opened on it. */
    private static CruiseRouteMapDialog openRouteMap() {
        // setup() takes the activity through create, start and resume; settle then runs what those
        // steps posted.
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
        CruiseRouteMapDialog.showRouteMap(60.39, 5.32, -1, dashboard.getSupportFragmentManager());
        StartProgramTest.settle();
        CruiseRouteMapDialog map = null;
        // The dialog is found among all of the manager's fragments by its type, and the last match
        // wins.
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (f instanceof CruiseRouteMapDialog) map = (CruiseRouteMapDialog) f;
        }
        assertNotNull("the route map is shown", map);
        return map;
    }
}
