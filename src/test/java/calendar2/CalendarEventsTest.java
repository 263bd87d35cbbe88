/*
 * Backs CalendarContract.AUTHORITY with FakeCalendar, an SQLite Events table built from
 * CalendarEvents.eventColumns. It fills the table with events on two calendars and checks which
 * titles CalendarEvents.queryEvents returns, and in what order, for calendar 5 and the window 1000
 * to 5000.
 */
package calendar2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Which device-calendar events the agenda offers for import into a trip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarEventsTest {

    /** A calendar provider over an in-memory Events table that runs the query it is given. */
    public static class FakeCalendar extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the test and the provider
         * share the database through this field.
         */
        static SQLiteDatabase db;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI and runs the caller's projection, selection, arguments and order on
         * Events.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("Events", projection, selection, args, null, null, order);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void event(String title, int calendar, long start, Long end) {
        ContentValues v = new ContentValues();
        v.put(CalendarContract.Events.TITLE, title);
        v.put(CalendarContract.Events.CALENDAR_ID, calendar);
        v.put(CalendarContract.Events.DTSTART, start);
        v.put(CalendarContract.Events.DTEND, end);
        FakeCalendar.db.insert("Events", null, v);
    }

    @Test
    public void eventsOfTheCalendarInsideTheWindowOrWithoutEndComeEarliestFirst() {
        // A null path makes an in-memory database.
        FakeCalendar.db = SQLiteDatabase.create(null);
        // Selection arguments reach a provider as strings; INTEGER affinity on the dt* and
        // calendar_id columns makes SQLite compare them numerically rather than as text.
        StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY");
        for (String c : CalendarEvents.eventColumns) {
            if (!c.equals("_id")) columns.append(", ").append(c).append(c.startsWith("dt") || c.equals("calendar_id") ? " INTEGER" : "");
        }
        FakeCalendar.db.execSQL("CREATE TABLE Events (" + columns + ")");
        // Registers the provider so queries to the calendar authority reach FakeCalendar.
        Robolectric.setupContentProvider(FakeCalendar.class, CalendarContract.AUTHORITY);

        // Expected for calendar 5 in the window 1000 to 5000: "too early" starts at 900 and "ends
        // late" ends at 6000, so both are out. "no end" (null) and "zero end" (0) are kept, and
        // the order by start is 1000, 2500, 3000, 4500.
        event("museum", 5, 3000, 4000L);
        event("flight", 5, 1000, 5000L);
        event("too early", 5, 900, 2000L);
        event("ends late", 5, 2000, 6000L);
        event("no end", 5, 2500, null);
        event("zero end", 5, 4500, 0L);
        event("other calendar", 6, 2000, 3000L);

        List<String> titles = new ArrayList<>();
        try (Cursor c = CalendarEvents.queryEvents(5, 1000, 5000, RuntimeEnvironment.getApplication())) {
            while (c.moveToNext()) titles.add(c.getString(3));
        }
        assertEquals(List.of("flight", "no end", "museum", "zero end"), titles);
    }
}
