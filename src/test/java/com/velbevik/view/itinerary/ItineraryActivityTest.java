package com.velbevik.view.itinerary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.StartProgramTest;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.itinerary.DayVisitAdapter;
import app.poi2.Trip;
import app.poi2.VisitEntry;
import app.support.GuidePaths;
import app.ui2.PoiTitleHolder;
import app.remote.TravelApi;
import app.travel.model.DayPeriod;
import backend.BackendStandIn;
import backend.StandInTraveller;
import app.support.TripHelper;
import app.util3.AppSettings;
import app.util3.UserSessionManager;
import trip.visit.VisitItem;

/**
 * The trip's itinerary opens (as the trip dashboard's ItineraryActivity.start does) on its days, the first day
 * lists the place planned for it (and a day-long activity in its own row, the day's rows drawn), and the map icon
 * opens the itinerary map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ItineraryActivityTest extends FreshAppData {

    /**
     * Closes the trip database and deletes its file, with the caches that outlive a test (the current trip, the
     * map-kind flag): the database path is kept by the GuidePaths singleton, so its rows would reach the next test.
     */
    public static void resetAppData(TripDatabase db) {
        android.content.Context context = db.context;
        db.releaseResources();
        GuideRepository.instance = null;
        Trip.clearCurrent();
        AppSettings.cachedFlag = null;
        android.database.sqlite.SQLiteDatabase.deleteDatabase(new java.io.File(
                String.valueOf(GuidePaths.getInstance(context).databaseDir), GuidePaths.getPoiDbName(context)));
    }

    /** A trip (voyage 7) whose first day holds one planned place, written the way the trip sync stores a visit. */
    public static Trip seedTripWithOneVisit(TripDatabase db, String placeName) {
        androidx.startup.AppInitializer.getInstance(db.context).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // Trip dates are stored in epoch seconds (Trip reads them so).
        long start = System.currentTimeMillis() / 1000 - 3600L;
        for (String sql : new String[] {
                "insert into ZVOYAGE (ZIDMTRIP, ZNAME, ZMAIN_STARTDATE, ZMAIN_ENDDATE) values (7, 'Paris trip', " + start + ", " + (start + 3 * 86400L) + ")",
                "insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN, ZSTARTDATE, ZENDDATE) values (7, 2, 1, " + start + ", " + (start + 3 * 86400L) + ")",
                "insert into ZPERIODTYPE (ZIDMTRIP, ZISACCOMMODATION, ZNAME) values (2, 0, 'Morning')",
                // The app guide's day periods.
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZGUIDETYPE, ZPERIODTYPECONF) values (1, 'app', 'app', 1)",
                "insert into ZPERIODTYPECONFITEM (ZIDMTRIP, ZPERIODTYPE, ZPERIODTYPECONF, ZPOSITION) values (1, 2, 1, 1)",
                "insert into ZSUBJECT (ZIDMTRIP, ZNAME, ZTYPE) values (5, 'Sightseeing', 'sightseeing')",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT) values (101, 9101, '" + placeName + "', 1, 0, 48.86, 2.34, 5)"}) {
            db.executeSqlArgs(sql, null);
        }
        Trip trip = Trip.getCurrent(false, db);
        // The itinerary spans the voyage's dates and the traveller is on its first day.
        db.executeSqlArgs("update ZTRIP set ZCURRENTDAYNUMBER = 1, ZSTARTDATE = " + start + ", ZENDDATE = " + (start + 3 * 86400L)
                + " where Z_PK = " + trip.primaryKey, null);
        trip = Trip.getCurrent(false, db);
        VisitEntry.saveVisit(1, 9101, -1, 1, 2, 1, trip.primaryKey, null, null, null, null, 60, false, null, null,
                -1, null, start, null, 7, TripRole.ROLE_TRAVELER, null, db);
        return trip;
    }

    public static boolean showsText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void theFirstDayListsItsPlannedPlaceAndTheMapIconOpensTheItineraryMap() {
        seedTripWithOneVisit(db, "Louvre");
        ActivityController<ItineraryActivity> screen = Robolectric.buildActivity(ItineraryActivity.class,
                new Intent(app, ItineraryActivity.class)).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
        assertTrue("the first day shows the planned place", showsText(root, "Louvre"));

        View mapIcon = StartProgramTest.findView(root, "mapIcon1");
        assertNotNull(mapIcon);
        mapIcon.performClick();
        StartProgramTest.settle();
        Intent next = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull("the map icon opens a screen", next);
        assertEquals(ItineraryMapActivity.class.getName(), next.getComponent().getClassName());
    }
    /** The day's list is drawn, its sticky period header with it (StickyHeaderDecoration makes and binds it on drawing). */
    @Test
    public void theItineraryDayIsDrawnWithItsPeriodHeader() {
        seedTripWithOneVisit(db, "Louvre");
        ActivityController<ItineraryActivity> screen = Robolectric.buildActivity(ItineraryActivity.class,
                new Intent(app, ItineraryActivity.class)).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
        assertTrue(root.getWidth() > 0 && root.getHeight() > 0);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue("the day shows the planned place", showsText(root, "Louvre"));
        // The period's own row heads its visits: its name as a header, not a blank place row.
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        drawRows(root, rows);
        assertTrue("the period's header row shows its name", rows.get(0) instanceof app.tasks2.SeparatorViewHolder
                && showsText(rows.get(0).itemView, "MORNING"));
    }

    /**
     * The day also lists an activity planned for the whole day, in its own row (the day-long activity row: its name
     * and the traveller's comments, stored as the trip sync stores a visit's).
     */
    @Test
    public void theDayListsADayLongActivityInItsOwnRow() {
        Trip trip = seedTripWithOneVisit(db, "Louvre");
        for (String sql : new String[] {
                "insert into ZPERIODTYPE (ZIDMTRIP, ZISACCOMMODATION, ZNAME) values (7, 0, 'All day')",
                "insert into ZPERIODTYPECONFITEM (ZIDMTRIP, ZPERIODTYPE, ZPERIODTYPECONF, ZPOSITION) values (2, 7, 1, 0)",
                "insert into ZSUBJECT (ZIDMTRIP, ZNAME, ZTYPE) values (6, 'Activities', 'activity')",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZSUBJECT) values (102, 9102, 'Seine cruise', 1, 0, 6)"}) {
            db.executeSqlArgs(sql, null);
        }
        long start = System.currentTimeMillis() / 1000;
        VisitEntry.saveVisit(2, 9102, -1, 1, 7, 0, trip.primaryKey, null, null, "Bring a jacket", null, 60, false, null, null,
                -1, null, start, null, 7, TripRole.ROLE_TRAVELER, null, db);

        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class, new Intent(app, ItineraryActivity.class)).setup().get();
        View root = itinerary.getWindow().getDecorView();
        StartProgramTest.settleUntil(() -> showsText(root, "Seine cruise") && showsText(root, "Bring a jacket"));
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        drawRows(root, rows);
        boolean ownRow = false;
        for (RecyclerView.ViewHolder row : rows) {
            ownRow |= row instanceof PoiTitleHolder && ((PoiTitleHolder) row).titleView.getText().toString().equals("Seine cruise")
                    && showsText(row.itemView, "Bring a jacket");
        }
        assertTrue("the day-long activity has its own row, with its comments", ownRow);
    }

    /**
     * A free-text note of the day (a visit of the free_text subject with the traveller's comments, stored as the trip
     * sync stores a visit), after the planned place: scrolled to, its row shows the comments, drawn.
     */
    @Test
    public void theDayShowsAFreeTextNoteAfterThePlannedPlace() {
        Trip trip = seedTripWithOneVisit(db, "Louvre");
        for (String sql : new String[] {
                "insert into ZSUBJECT (ZIDMTRIP, ZNAME, ZTYPE) values (8, 'Notes', 'free_text')",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZSUBJECT) values (103, 9103, 'Note', 1, 0, 8)"}) {
            db.executeSqlArgs(sql, null);
        }
        VisitEntry.saveVisit(3, 9103, -1, 1, 2, 2, trip.primaryKey, null, null, "Meet the guide in the lobby", null, 60, false, null, null,
                -1, null, System.currentTimeMillis() / 1000, null, 7, TripRole.ROLE_TRAVELER, null, db);

        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class, new Intent(app, ItineraryActivity.class)).setup().get();
        View root = itinerary.getWindow().getDecorView();
        RecyclerView[] day = new RecyclerView[1];
        StartProgramTest.settleUntil(() -> (day[0] = dayList(root)) != null && day[0].getAdapter().getItemCount() > 0
                && ((DayVisitAdapter) day[0].getAdapter()).getItemViewType(day[0].getAdapter().getItemCount() - 1) == 4);
        day[0].scrollToPosition(day[0].getAdapter().getItemCount() - 1);
        StartProgramTest.settleUntil(() -> showsText(root, "Meet the guide in the lobby"));
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        drawRows(root, rows);
        boolean noteRow = false;
        for (RecyclerView.ViewHolder row : rows) {
            noteRow |= row instanceof app.tasks2.TagsViewHolder && showsText(row.itemView, "Meet the guide in the lobby");
        }
        assertTrue("the note's row shows its comments", noteRow);
    }

    /**
     * A four-day trip from today (the server's form of its dates: days), with the given plan, on the stand-in, fetched
     * by the trip list's sync; the app guide's morning and night periods and the places 9101-9103 are the guide's.
     */
    private java.time.LocalDate syncTrip(JSONObject voyage) throws Exception {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        BackendStandIn standIn = StandInTraveller.start(app);
        java.time.LocalDate first = java.time.LocalDate.now(java.time.ZoneOffset.UTC);
        try {
            UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(
                    standIn.addAccount("ann@example.com", "pw", "Ann", "Lee", ""), "Ann"), app);
            standIn.addTrip("ann@example.com", voyage.put("name", "Paris trip").put("start_date", first.toString())
                    .put("end_date", first.plusDays(3).toString()));
            TripHelper.syncVoyages(new JSONObject((String) TravelApi.getUserVoyages(app).data), null, app);
        } finally {
            StandInTraveller.stop(standIn);
        }
        for (String sql : new String[] {
                "insert into ZPERIODTYPE (ZIDMTRIP, ZISACCOMMODATION, ZNAME) values (2, 0, 'Morning')",
                "insert into ZPERIODTYPE (ZIDMTRIP, ZISACCOMMODATION, ZNAME) values (4, 1, 'Night')",
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZGUIDETYPE, ZPERIODTYPECONF) values (1, 'app', 'app', 1)",
                "insert into ZPERIODTYPECONFITEM (ZIDMTRIP, ZPERIODTYPE, ZPERIODTYPECONF, ZPOSITION) values (1, 2, 1, 1)",
                "insert into ZPERIODTYPECONFITEM (ZIDMTRIP, ZPERIODTYPE, ZPERIODTYPECONF, ZPOSITION) values (2, 4, 1, 2)",
                "insert into ZSUBJECT (ZIDMTRIP, ZNAME, ZTYPE) values (5, 'Sightseeing', 'sightseeing')",
                "insert into ZSUBJECT (ZIDMTRIP, ZNAME, ZTYPE) values (6, 'Hotels', 'accommodation')",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZSUBJECT) values (101, 9101, 'Louvre', 1, 0, 5)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZSUBJECT) values (102, 9102, 'Orsay', 1, 0, 5)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZSUBJECT) values (103, 9103, 'Hotel Rival', 1, 0, 6)"}) {
            db.executeSqlArgs(sql, null);
        }
        return first;
    }

    /**
     * A four-day trip whose plan on the stand-in holds a place on day 1 and one on day 2, fetched by the trip
     * list's sync: the date strip lists the trip's four dated days, and a tap on the second date shows day 2's place.
     */
    @Test
    public void aTapOnTheSecondDateShowsThatDaysPlannedPlace() throws Exception {
        JSONObject voyage = new JSONObject();
        for (int day = 1; day <= 2; day++) {
            voyage.append("visit_infos", new JSONObject().put("id", day).put("poi_id", 9100 + day).put("day_number", day)
                    .put("period_type_id", 2).put("order_in_period", 1));
        }
        java.time.LocalDate first = syncTrip(voyage);

        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class, new Intent(app, ItineraryActivity.class)).setup().get();
        View root = itinerary.getWindow().getDecorView();
        RecyclerView dates = (RecyclerView) StartProgramTest.findView(root, "tabsRecyclerView");
        StartProgramTest.settleUntil(() -> dates.getChildCount() > 1 && showsText(root, "Louvre"));
        assertEquals(View.VISIBLE, dates.getVisibility());
        assertEquals(4, dates.getAdapter().getItemCount());
        assertTrue("the second cell shows the trip's second date", showsText(dates.getChildAt(1),
                String.valueOf(first.plusDays(1).getDayOfMonth())));
        dates.getChildAt(1).performClick();
        StartProgramTest.settleUntil(() -> showsText(root, "Orsay"));
        assertTrue("day 2 shows its planned place", showsText(root, "Orsay"));
    }

    /**
     * A hotel of the synced trip from day 2 to day 4 (two nights): the itinerary's hotel block shows it after a
     * tap on the second date and on the third, and not on the first day (as opened or tapped again) or the fourth.
     */
    @Test
    public void aTwoNightHotelFromTheSyncIsOnItsTwoNights() throws Exception {
        java.time.LocalDate day1 = java.time.LocalDate.now(java.time.ZoneOffset.UTC);
        syncTrip(new JSONObject().put("voyage_items", new org.json.JSONArray().put(new JSONObject().put("id", 1).put("position", 1)
                .put("accommodations", new JSONObject().put("id", 71).put("poi_id", 9103).put("name", "Hotel Rival")
                        .put("start_date", day1.plusDays(1).toString()).put("end_date", day1.plusDays(3).toString())))));

        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class, new Intent(app, ItineraryActivity.class)).setup().get();
        View root = itinerary.getWindow().getDecorView();
        RecyclerView dates = (RecyclerView) StartProgramTest.findView(root, "tabsRecyclerView");
        View hotel = StartProgramTest.findView(root, "visitAccommodationParentLayout");
        StartProgramTest.settleUntil(() -> dates.getChildCount() > 3);
        StartProgramTest.settle();
        assertTrue("no hotel on day 1", !showsText(hotel, "Hotel Rival"));
        for (int day : new int[] {2, 1, 3, 4}) {
            dates.getChildAt(day - 1).performClick();
            boolean night = day == 2 || day == 3;
            StartProgramTest.settleUntil(() -> showsText(hotel, "Hotel Rival") == night);
            assertEquals("the hotel block on day " + day, night, showsText(hotel, "Hotel Rival"));
        }
    }

    /** A stay planned in the day's accommodation period gets its row, a place row showing its name. */
    @Test
    public void aStayInTheAccommodationPeriodGetsItsRow() {
        VisitItem stay = new VisitItem();
        stay.position = DayPeriod.ACCOMMODATION.id;
        stay.visitId = 71;
        stay.title = "Hotel Rival";
        DayVisitAdapter adapter = new DayVisitAdapter(null);
        adapter.submitList(List.of(stay), null);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertTrue(showsText(row.itemView, "Hotel Rival"));
    }

    private static RecyclerView dayList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof DayVisitAdapter) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = dayList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Draws each row of the day's list (the rows alone: its sticky period header is another layout's). */
    private static void drawRows(View v, List<RecyclerView.ViewHolder> drawn) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof DayVisitAdapter) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                row.draw(new Canvas(Bitmap.createBitmap(Math.max(row.getWidth(), 1), Math.max(row.getHeight(), 1), Bitmap.Config.ARGB_8888)));
                drawn.add(list.getChildViewHolder(row));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) drawRows(((ViewGroup) v).getChildAt(i), drawn);
        }
    }
}
