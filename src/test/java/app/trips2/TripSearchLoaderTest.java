/*
 * Checks which trips the trip search loader lists, in what order, and with what details. Before
 * each test the database is emptied and seeded with five trips. Each trip is a ZVOYAGE row joined
 * to a role row that carries a role id and start and end seconds. The loader's filters come from
 * two user preferences, which setup resets to no status selection ("_none_") and past trips
 * excluded.
 */
package app.trips2;

import static org.junit.Assert.assertEquals;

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

import app.books.BookStatus;
import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.viewmodel.model.TripItem;

/** The agents' trip search: role, booking-status and past-trip filters and the name search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripSearchLoaderTest {

    private Application app;
    private TripDatabase db;
    private UserPrefs prefs;

    @Before
    public void freshTripsAndFilters() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance open the database for this test's application
        // rather than reuse one from an earlier test.
        TripDatabase.instance = null;
        db = TripDatabase.getInstance(app);
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
        prefs = UserPrefs.getInstance(app);
        prefs.putString("BOOK_STAT_USER_SELEC", "_none_");
        prefs.putBoolean("BOOK_INCLUDE_PAST_TRIP", false);
        // Midnight UTC thirty days ahead, as epoch seconds; every current trip ends then.
        long future = LocalDate.now(ZoneOffset.UTC).plusDays(30).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        trip(1, "Rome incentive", "REF1", "confirmed", 10, future);
        trip(2, "Oslo summit", "REF2", "pending", 10, future);
        trip(3, "Lima retreat", "", null, 10, future);
        // Role id 2, which the search leaves out even though this trip is current.
        trip(4, "Own holiday", "REF4", null, 2, future);
        // Ended three days ago, so this is a past trip.
        trip(5, "Old Rome fair", "REF5", null, 10,
                LocalDate.now(ZoneOffset.UTC).minusDays(3).atStartOfDay().toEpochSecond(ZoneOffset.UTC));
    }

    private void trip(int id, String name, String ref, String status, int roleId, long end) {
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", id);
        voyage.put("ZNAME", name);
        voyage.put("ZIDENTIFIER", ref);
        voyage.put("ZBOOKINGSTATUS", status);
        db.insert("ZVOYAGE", voyage);
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", id);
        role.put("ZTRIPROLEID", roleId);
        // Staggers start dates by id: trip 1 starts 19 × 86400 = 1,641,600 seconds before its end,
        // and trip 3 starts 17 days before. The expected lists match ascending start date, with
        // trip 5 (fifteen days before its earlier end) first.
        role.put("ZSTARTDATE", end - 86400L * (20 - id));
        role.put("ZENDDATE", end);
        db.insert("ZTI_TRIPROLE_RELATION", role);
    }

    private List<String> search(String query) {
        BookStatus result = new TripSearchLoader(app).loadVoyages(true, query, app);
        List<String> names = new ArrayList<>();
        for (Object trip : result.trips) {
            names.add(((TripItem) trip).name);
        }
        return names;
    }

    @Test
    public void agentsSeeCurrentNonTravellerTripsAndSearchNamesIgnoringCase() {
        assertEquals(List.of("Rome incentive", "Oslo summit", "Lima retreat"), search(""));
        assertEquals(List.of("Rome incentive"), search("ROME"));
        // A null query lists the same trips as an empty one. Details join the reference and the
        // status with " - ", and a trip with an empty reference and no status gets "".
        BookStatus all = new TripSearchLoader(app).loadVoyages(true, null, app);
        assertEquals("REF1 - confirmed", ((TripItem) all.trips.get(0)).details);
        assertEquals("", ((TripItem) all.trips.get(2)).details);
    }

    @Test
    public void pastTripsAreListedOnlyWhenAsked() {
        prefs.putBoolean("BOOK_INCLUDE_PAST_TRIP", true);
        assertEquals(List.of("Old Rome fair", "Rome incentive"), search("rome"));
    }

    @Test
    public void bookingStatusFilterKeepsTheCheckedStatusesAndTripsWithoutOne() {
        // The preference holds the checked statuses, each in single quotes. "pending" keeps Oslo
        // summit and the status-less Lima retreat, and drops the confirmed Rome incentive.
        prefs.putString("BOOK_STAT_USER_SELEC", "'pending'");
        assertEquals(List.of("Oslo summit", "Lima retreat"), search(""));
        // An empty selection drops every trip that has a status.
        prefs.putString("BOOK_STAT_USER_SELEC", "");
        assertEquals(List.of("Lima retreat"), search(""));
    }
}
