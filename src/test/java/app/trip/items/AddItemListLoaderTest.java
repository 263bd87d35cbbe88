/*
 * Checks the "add to trip" options that AddItemListLoader computes. The manual header and four
 * manual rows always appear. A main trip with dates and a "pending" status adds a calendar-import
 * header and row at the front and three event rows at the end. Before each test the trip tables
 * are emptied. mainTrip inserts voyage 12 with a main role relation, and load runs the computation
 * on the test thread. keys also checks on every load that itemIds number the options from 1.
 */
package app.trip.items;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;

/** The "add to trip" choices of AddItemDialog: manual rows always, calendar import and event rows by trip state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddItemListLoaderTest {

    private Application app;
    private TripDatabase db;

    @Before
    public void openFreshTripDatabase() {
        app = RuntimeEnvironment.getApplication();
        TripDatabase.instance = null;
        db = TripDatabase.getInstance(app);
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
    }

    @SuppressWarnings("unchecked")
    private List<AddItemOption> load() {
        return (List<AddItemOption>) new AddItemListLoader(app).computeInBackground(app, null);
    }

    private static List<String> keys(List<AddItemOption> options) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            // Each option's itemId must equal its position plus one, e.g. the third option must
            // have id 3.
            assertEquals("ids count up from 1", i + 1, options.get(i).itemId);
            keys.add(options.get(i).typeKey);
        }
        return keys;
    }

    private void mainTrip(String bookingStatus, long start, long end) {
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", 12);
        voyage.put("ZNAME", "Spring trip");
        voyage.put("ZBOOKINGSTATUS", bookingStatus);
        db.insert("ZVOYAGE", voyage);
        ContentValues relation = new ContentValues();
        relation.put("ZVOYAGEID", 12);
        relation.put("ZTRIPROLEID", 2);
        // This relation is flagged as the main trip, and its start and end dates are epoch
        // seconds.
        relation.put("ZISMAIN", 1);
        relation.put("ZSTARTDATE", start);
        relation.put("ZENDDATE", end);
        db.insert("ZTI_TRIPROLE_RELATION", relation);
    }

    @Test
    public void withoutATripOnlyTheManualRowsAreOffered() {
        assertEquals(List.of("header_manual_adding", "accommodation", "Plane", "Car", "Train"), keys(load()));
    }

    @Test
    public void aDatedDraftTripAddsCalendarImportUpToTheLastDayAndEventRows() {
        LocalDateTime start = LocalDateTime.of(2024, 5, 1, 8, 0);
        // The trip runs from 2024-05-01 08:00 to 2024-05-03 10:00, with both converted at UTC.
        mainTrip("pending", start.toEpochSecond(ZoneOffset.UTC),
                LocalDateTime.of(2024, 5, 3, 10, 0).toEpochSecond(ZoneOffset.UTC));
        List<AddItemOption> options = load();
        assertEquals(List.of("header_calendar_import", "add_from_calendar", "header_manual_adding", "accommodation",
                "Plane", "Car", "Train", "restaurant", "meeting", "activity"), keys(options));
        // The calendar row starts exactly at the trip start.
        assertEquals(start, options.get(1).startTime);
        // The end is widened from 10:00 to the last moment of the trip's last day, 2024-05-03
        // 23:59:59.999999999.
        assertEquals(LocalDateTime.of(2024, 5, 3, 0, 0).with(LocalTime.MAX), options.get(1).endTime);
    }

    @Test
    public void aConfirmedTripWithoutDatesOffersNeitherCalendarNorEventRows() {
        // The status is "Confirmed" and both dates are -1, and together they drop the calendar and
        // event rows. This test does not separate which of the two causes which.
        mainTrip("Confirmed", -1, -1);
        assertEquals(List.of("header_manual_adding", "accommodation", "Plane", "Car", "Train"), keys(load()));
    }
}
