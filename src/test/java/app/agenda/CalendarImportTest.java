/*
 * Robolectric tests for importing device calendar events into a trip. A ContentProvider backed by
 * SQLite and registered under the calendar authority plays the device calendar. Setup signs a
 * traveller in on the test backend, stores a trip starting ten days ahead, and adds two events
 * that start inside it. openCalendars goes from the dashboard's add button to the calendar list
 * and opens its one calendar. Each test then reads or clicks agenda rows laid out by rows,
 * imports, and checks what the backend received or what the rows show. All times are built in UTC,
 * as epoch milliseconds for the provider.
 */
package app.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.velbevik.StartProgramTest.shownFragment;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.segment.item.AddTripItemFromMenuTest;
import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import agenda.AgendaFragment;
import app.database.TripDatabase;
import app.trip.items.AddItemDialog;
import app.trip.items.AddItemOption;
import app.ui.separator.SeparatorViewHolder;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;
import calendar2.CalendarEvents;
import ui.viewholder.BaseViewHolder;

/**
 * The dashboard's add button offers the device calendar for a dated trip; the events picked in the
 * calendar's agenda are posted to the trip as its activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class CalendarImportTest {

    /** The device's calendar provider: its Calendars and Events tables, written and read through the resolver. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * An in-memory database, made when the provider is created, so a new provider starts with
         * no calendars or events.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The table names match the first path segment of the Calendars and Events content
            // URIs, which query and insert use as the table name.
            db.execSQL("CREATE TABLE calendars (" + columns(CalendarEvents.calendarColumns) + ")");
            db.execSQL("CREATE TABLE events (" + columns(CalendarEvents.eventColumns) + ")");
            return true;
        }

        /** The text columns of the device's tables; the others hold numbers. */
        private static final List<String> TEXT = List.of("name", "calendar_displayName", "account_name", "account_type",
                "_sync_id", "ownerAccount", "calendar_location", "calendar_timezone", "organizer", "title", "eventLocation",
                "description", "eventTimezone", "eventEndTimezone", "duration", "rrule", "rdate", "exrule", "exdate",
                "original_sync_id");

        /**
         * Builds '_id INTEGER PRIMARY KEY' followed by ', <name> TEXT' or ', <name> INTEGER' for
         * each name; '_id' is skipped in the list so it isn't declared twice.
         */
        private static String columns(String[] names) {
            StringBuilder out = new StringBuilder("_id INTEGER PRIMARY KEY");
            for (String name : names) {
                if (!name.equals("_id")) out.append(", ").append(name).append(TEXT.contains(name) ? " TEXT" : " INTEGER");
            }
            return out.toString();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The selection, its arguments and the order go straight to SQLite; there is no
            // grouping or having.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned URI ends with the new row id, which setup reads back with parseId; a
            // failed SQLite insert gives -1.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        /**
         * These tests don't need the remaining operations, which change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private BackendStandIn backend;
    /**
     * The backend id of the trip that imported events are posted to.
     */
    private int voyageId;
    /**
     * The trip's first day; all events are placed relative to it.
     */
    private LocalDate firstDay;
    private FensaRiaActivity dashboard;
    private long calendarId;

    @Before
    public void signedInWithADatedTripAndACalendar() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Initializes WorkManager explicitly before any screen is built.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        voyageId = backend.addTrip("ann@example.com", new JSONObject()).getInt("id");
        // Saving the session makes the app start signed in as the account just added to the
        // backend.
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);

        // Ten days ahead keeps the trip and its events in the future on whatever day the test
        // runs.
        firstDay = LocalDate.now().plusDays(10);
        // The trip is stored locally from 08:00 on firstDay to 10:00 two days later, in UTC epoch
        // seconds; both setup events start inside this range.
        AddTripItemFromMenuTest.storedMainTrip(TripDatabase.getInstance(app), voyageId, "Confirmed",
                firstDay.atTime(8, 0).toEpochSecond(ZoneOffset.UTC), firstDay.plusDays(2).atTime(10, 0).toEpochSecond(ZoneOffset.UTC));

        StartProgramTest.online(app);
        // Grants calendar read access so the app may query the provider.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR);

        // From here on, resolver calls on calendar URIs reach DeviceCalendar.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, "Personal");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Personal");
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "ann@example.com");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "ann@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xff3366cc);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "UTC");
        // The inserted calendar's row id, which the events are linked to.
        calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        // Wine tasting runs on day 1 from 15:00 to 17:00 and Harbour walk on day 2 from 09:00 to
        // 11:00, both UTC; the second has no description.
        event(calendarId, "Wine tasting", "Cellar visit", 1, 15);
        event(calendarId, "Harbour walk", null, 2, 9);
    }

    private void event(long calendarId, String title, String description, int day, int hour) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        // Calendar times are epoch milliseconds, so the seconds are multiplied by 1000.
        event.put(CalendarContract.Events.DTSTART, firstDay.plusDays(day).atTime(hour, 0).toEpochSecond(ZoneOffset.UTC) * 1000);
        // Events last two hours; an hour of 22 or more makes atTime throw, because the end hour
        // would pass 23.
        event.put(CalendarContract.Events.DTEND, firstDay.plusDays(day).atTime(hour + 2, 0).toEpochSecond(ZoneOffset.UTC) * 1000);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        event.put(CalendarContract.Events.ALL_DAY, 0);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    @After
    public void stopBackend() {
        // Shuts the test backend down after each test.
        StandInTraveller.stop(backend);
    }

    /** The rows the list shows, laid out on a phone-sized screen. */
    private static List<View> rows(RecyclerView list) {
        // An exact 1080 by 3000 measure and layout makes the RecyclerView create its child views;
        // only rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static Object itemOf(RecyclerView list, View row) {
        // Throws ClassCastException if the row's holder isn't a BaseViewHolder.
        return ((BaseViewHolder<?>) list.getChildViewHolder(row)).item;
    }

    /** The trip dashboard's add button, "from calendar", the calendar "Personal": its agenda's calendar list. */
    private AgendaListDialog openCalendars() {
        // setup takes the dashboard activity through to resumed before the button is checked.
        dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
        // A traveller who didn't create the trip has one action on the button: add to the trip.
        assertEquals("the dashboard shows its add button", View.VISIBLE, dashboard.findViewById(R.id.mainFABLL).getVisibility());
        dashboard.findViewById(R.id.fab).performClick();
        StartProgramTest.settle();
        AddItemDialog menu = shownFragment(dashboard.getSupportFragmentManager(), AddItemDialog.class);
        assertNotNull("the add-item menu is shown", menu);
        RecyclerView options = menu.getView().findViewById(R.id.recyclerViewList);
        View fromCalendar = null;
        // The calendar option is found by its item's typeKey, not by its position in the menu.
        for (View row : rows(options)) {
            Object item = itemOf(options, row);
            if (item instanceof AddItemOption && "add_from_calendar".equals(((AddItemOption) item).typeKey)) fromCalendar = row;
        }
        assertNotNull("a dated trip offers the calendar", fromCalendar);
        fromCalendar.performClick();
        StartProgramTest.settle();

        // The calendar list is a dialog fragment of the dashboard; it must list exactly one
        // calendar, the one inserted in setup.
        AgendaListDialog calendars = shownFragment(dashboard.getSupportFragmentManager(), AgendaListDialog.class);
        assertNotNull("the device's calendars are listed", calendars);
        RecyclerView calendarRows = calendars.getView().findViewById(R.id.recyclerViewList);
        List<View> shown = rows(calendarRows);
        assertEquals(1, shown.size());
        assertEquals("Personal", ((android.widget.TextView) shown.get(0).findViewById(R.id.agendaNameTV)).getText().toString());
        // Clicking the calendar opens its agenda inside the dialog, where tests find it through
        // the dialog's child fragment manager.
        shown.get(0).performClick();
        StartProgramTest.settle();

        return calendars;
    }

    @Test
    public void pickedCalendarEventsArePostedToTheTrip() throws Exception {
        AgendaListDialog calendars = openCalendars();
        AgendaFragment agenda = shownFragment(calendars.getChildFragmentManager(), AgendaFragment.class);
        assertNotNull("the calendar's agenda is shown", agenda);
        RecyclerView eventList = agenda.getView().findViewById(R.id.recyclerViewList);
        List<String> names = new ArrayList<>();
        for (View row : rows(eventList)) {
            // Names are read from every row, headers included; only rows with a name view are
            // events, and clicking them selects them for import.
            names.add(((items.ActivityItem) itemOf(eventList, row)).name);
            if (row.findViewById(R.id.agendaNameTV) != null) row.performClick();
        }
        // A day header before each event of a new day.
        assertEquals(4, names.size());
        // The two events fall on different days, so the rows run header, Wine tasting, header,
        // Harbour walk, and the events sit at positions 1 and 3.
        assertEquals(List.of("Wine tasting", "Harbour walk"), List.of(names.get(1), names.get(3)));
        View importButton = agenda.getView().findViewById(R.id.importBtn);
        // Selecting events enables the import button.
        assertEquals(true, importButton.isEnabled());
        importButton.performClick();
        // Waits until the import has finished and the dialog is gone.
        StartProgramTest.settleUntil(() -> calendars.getDialog() == null);
        assertNull("the import closes the calendars", calendars.getDialog());

        JSONArray items = backend.voyage(voyageId).getJSONArray("voyage_items");
        List<String> posted = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) posted.add(items.getJSONObject(i).getJSONObject("activities").getString("name"));
        // Both events are posted in start order; the first start is the instant 15:00 UTC on day 1
        // in ISO form, ending in 'T15:00:00Z'.
        assertEquals(List.of("Wine tasting", "Harbour walk"), posted);
        assertEquals(firstDay.plusDays(1).atTime(15, 0).toInstant(ZoneOffset.UTC).toString(),
                items.getJSONObject(0).getJSONObject("activities").getString("start_date"));
    }

    /** An event kept in India's time (UTC+05:30) is posted with its offset of 5.5 hours. */
    @Test
    public void anEventInAHalfHourZoneIsPostedWithItsOffset() throws Exception {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "Temple visit");
        // The start is stored as UTC epoch millis like the others; only the event's zone differs.
        event.put(CalendarContract.Events.DTSTART, firstDay.plusDays(1).atTime(6, 0).toEpochSecond(ZoneOffset.UTC) * 1000);
        event.put(CalendarContract.Events.DTEND, firstDay.plusDays(1).atTime(7, 0).toEpochSecond(ZoneOffset.UTC) * 1000);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Kolkata");
        event.put(CalendarContract.Events.ALL_DAY, 0);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        AgendaListDialog calendars = openCalendars();
        AgendaFragment agenda = shownFragment(calendars.getChildFragmentManager(), AgendaFragment.class);
        RecyclerView eventList = agenda.getView().findViewById(R.id.recyclerViewList);
        // Every event row is selected, so the two setup events are imported as well.
        for (View row : rows(eventList)) {
            if (row.findViewById(R.id.agendaNameTV) != null) row.performClick();
        }
        agenda.getView().findViewById(R.id.importBtn).performClick();
        StartProgramTest.settleUntil(() -> calendars.getDialog() == null);

        JSONArray items = backend.voyage(voyageId).getJSONArray("voyage_items");
        JSONObject temple = null;
        // The temple event is found by name, so the order of the posted items doesn't matter.
        for (int i = 0; i < items.length(); i++) {
            JSONObject activity = items.getJSONObject(i).getJSONObject("activities");
            if ("Temple visit".equals(activity.getString("name"))) temple = activity;
        }
        assertNotNull("the event is posted", temple);
        // An offset of +05:30 is 5.5 hours; the tolerance only absorbs floating-point error.
        assertEquals(5.5, temple.getDouble("utc_offset"), 1e-9);
    }

    /** The agenda's day separators: one header row per day, above that day's events, showing the day. */
    @Test
    public void eventsOfOneDayShareOneDayHeaderShowingTheDay() throws Exception {
        // Cooking class on day 1 at 18:00 joins Wine tasting at 15:00 under one header.
        event(calendarId, "Cooking class", null, 1, 18);
        AgendaListDialog calendars = openCalendars();
        AgendaFragment agenda = shownFragment(calendars.getChildFragmentManager(), AgendaFragment.class);
        RecyclerView eventList = agenda.getView().findViewById(R.id.recyclerViewList);
        List<String> shown = new ArrayList<>();
        for (View row : rows(eventList)) {
            RecyclerView.ViewHolder holder = eventList.getChildViewHolder(row);
            // Separator labels are put in brackets so headers can't be mistaken for event names.
            shown.add(holder instanceof SeparatorViewHolder
                    ? "[" + ((SeparatorViewHolder) holder).label.getText() + "]"
                    : ((items.ActivityItem) itemOf(eventList, row)).name);
        }
        java.time.format.DateTimeFormatter day = AppUtils.getLongDateFormatter(app);
        // Each header shows the start of its day in UTC in the app's long date format; within a
        // day, events follow in start order.
        assertEquals(List.of("[" + firstDay.plusDays(1).atStartOfDay().atOffset(ZoneOffset.UTC).format(day) + "]",
                "Wine tasting", "Cooking class",
                "[" + firstDay.plusDays(2).atStartOfDay().atOffset(ZoneOffset.UTC).format(day) + "]",
                "Harbour walk"), shown);
    }

    /** An event with a duration and no end (a repeating one) shows its end counted from its start. */
    @Test
    public void anEventWithADurationShowsItsEndFromItsStart() throws Exception {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "Morning yoga");
        event.put(CalendarContract.Events.DTSTART, firstDay.plusDays(1).atTime(7, 0).toEpochSecond(ZoneOffset.UTC) * 1000);
        // DTEND is left unset, so the end has to come from this duration of 1 hour 30 minutes.
        event.put(CalendarContract.Events.DURATION, "PT1H30M");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        event.put(CalendarContract.Events.ALL_DAY, 0);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        AgendaListDialog calendars = openCalendars();
        AgendaFragment agenda = shownFragment(calendars.getChildFragmentManager(), AgendaFragment.class);
        RecyclerView eventList = agenda.getView().findViewById(R.id.recyclerViewList);
        String shown = null;
        for (View row : rows(eventList)) {
            if ("Morning yoga".equals(((items.ActivityItem) itemOf(eventList, row)).name)) {
                // dateTV holds the time range shown for the event.
                shown = ((android.widget.TextView) row.findViewById(R.id.dateTV)).getText().toString();
            }
        }
        java.time.format.DateTimeFormatter time = AppUtils.getTimeFormatter(app);
        // The expected range is 07:00 to 07:00 plus 1 h 30 min, which is 08:30, in the app's time
        // format; firstDay only supplies a date for the LocalDateTime.
        assertEquals(firstDay.atTime(7, 0).format(time) + " - " + firstDay.atTime(8, 30).format(time), shown);
    }
}
