/*
 * Checks the booking-status filter rows that TripListLoader builds for agents. Before each test,
 * the voyage and role tables are emptied and the saved selection and past-trip preferences are
 * reset. trip() inserts a voyage plus a role relation that ends a given number of days from today.
 * rows() runs the loader's background computation on the test thread, and statuses() reduces the
 * rows to names, with "<past>" for the past-trips row.
 */
package app.trip.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.prefs.UserPrefs;

/** The agents' booking-status filter rows of the trip list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripListLoaderTest {

    private Application app;
    private TripDatabase db;
    private UserPrefs prefs;

    @Before
    public void freshTrips() {
        app = RuntimeEnvironment.getApplication();
        // Dropping the singleton makes getInstance open the database again for this test's
        // Application.
        TripDatabase.instance = null;
        db = TripDatabase.getInstance(app);
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
        prefs = UserPrefs.getInstance(app);
        // With "_none_" saved and past trips excluded, the first test shows every status row
        // flagged and the past row unflagged.
        prefs.putString("BOOK_STAT_USER_SELEC", "_none_");
        prefs.putBoolean("BOOK_INCLUDE_PAST_TRIP", false);
    }

    private void trip(int id, String status, int roleId, int endInDays) {
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", id);
        voyage.put("ZBOOKINGSTATUS", status);
        db.insert("ZVOYAGE", voyage);
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", id);
        role.put("ZTRIPROLEID", roleId);
        // The end is stored as epoch seconds at UTC midnight, offset from today. For example, -5
        // is five days ago and 0 is the start of today.
        role.put("ZENDDATE", LocalDate.now(ZoneOffset.UTC).plusDays(endInDays).atStartOfDay().toEpochSecond(ZoneOffset.UTC));
        db.insert("ZTI_TRIPROLE_RELATION", role);
    }

    @SuppressWarnings("unchecked")
    private List<TripItem> rows() {
        // computeInBackground is called directly, so no loader thread is involved. It returns
        // Object, hence the cast.
        return (List<TripItem>) new TripListLoader(app).computeInBackground(app, null);
    }

    private static List<String> statuses(List<TripItem> rows) {
        List<String> names = new ArrayList<>();
        for (TripItem row : rows) {
            names.add(row.past ? "<past>" : row.tripName);
        }
        return names;
    }

    @Test
    public void oneRowPerAgentStatusInBookingOrderThenPastTrips() {
        trip(1, "on_hold", 10, 5);
        trip(2, "cancelled", 10, 5);
        trip(3, "cancelled", 10, -5);
        trip(4, "confirmed", 10, 5);
        trip(5, "pending", 5, 5);
        trip(6, null, 10, 5);
        trip(7, "waitlisted", 2, 5);
        List<TripItem> rows = rows();
        // There is one row per status present, so cancelled appears once even though trips 2 and 3
        // share it. The null-status trip 6 and the waitlisted role-2 trip 7 give no row. Rows
        // follow a fixed booking order rather than insertion order, and trip 3, which has ended,
        // adds the past row last.
        assertEquals(List.of("pending", "confirmed", "cancelled", "on_hold", "<past>"), statuses(rows));
        for (TripItem row : rows) {
            // Under the "_none_" selection each status row is flagged and the past row is not.
            assertEquals(row.tripName, !row.past, row.hasBenefits);
        }
    }

    @Test
    public void savedSelectionChecksItsStatusesAndThePastRowFollowsItsSetting() {
        trip(1, "pending", 10, 5);
        trip(2, "cancelled", 10, 5);
        trip(3, "confirmed", 10, -1);
        // The selection is saved as a quoted status list. Only pending is flagged, and the past
        // row is flagged because its own setting is now true.
        prefs.putString("BOOK_STAT_USER_SELEC", "'pending'");
        prefs.putBoolean("BOOK_INCLUDE_PAST_TRIP", true);
        List<TripItem> rows = rows();
        // Status rows also count ended trips: confirmed appears only because of trip 3, which
        // ended yesterday.
        assertEquals(List.of("pending", "confirmed", "cancelled", "<past>"), statuses(rows));
        assertTrue(rows.get(0).hasBenefits);
        assertFalse(rows.get(1).hasBenefits);
        assertFalse(rows.get(2).hasBenefits);
        assertTrue(rows.get(3).hasBenefits);
    }

    @Test
    public void withoutAnEndedTripThereIsNoPastRow() {
        // A trip ending at today's UTC midnight still yields no past row.
        trip(1, "pending", 10, 0);
        assertEquals(List.of("pending"), statuses(rows()));
    }
}
