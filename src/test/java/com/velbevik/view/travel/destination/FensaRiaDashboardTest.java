/*
 * Robolectric tests of the trip dashboard, FensaRiaActivity. Before each test, signedIn sets up a
 * test WorkManager, starts a backend object, signs in an account on it and empties the stored
 * trips. Each test puts one trip on that backend through syncedTrip or syncedVoyage, which also
 * pulls the account's trips through TravelApi and stores them with TripHelper.syncVoyages. Only
 * then does the test open the dashboard with dashboard() and look up card views by their id names.
 * Some tests first seed agency ancillaries or guide rows, and others drive WorkManager's
 * TestDriver so that queued sync or download work runs. stopBackend ends the backend after every
 * test.
 */
package com.velbevik.view.travel.destination;

import static app.sync.AppUtils.TRAVEL_SYNC_NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.trip2.TransportEditTest;

import com.velbevik.StartProgramTest;
import com.velbevik.workers.travel.PeriodicTripSyncWorker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.location3.LocationCache;
import app.prefs.UserPrefs;
import app.poi2.AncillaryInfo;
import app.network.ApiResponse;
import app.remote.TravelApi;
import app.support.TripHelper;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** Trip dashboard: the main trip's segments, synced from the server, are the dashboard's cards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class FensaRiaDashboardTest {

    /** Ann's agency, the group her trips belong to. */
    private static final int AGENCY = 33;

    /**
     * Created in signedIn before each test and ended in stopBackend; every trip, account and guide
     * the tests use is added through it.
     */
    private BackendStandIn backend;
    /**
     * The Robolectric application; set first in signedIn because every later step of the setup
     * needs it.
     */
    private Application app;

    @Before
    public void signedIn() throws Exception {
        // The application must be read before WorkManager is initialized, because both the test
        // WorkManager and the backend are tied to it.
        app = RuntimeEnvironment.getApplication();
        // A SynchronousExecutor runs work on the calling thread. Work whose constraints are met
        // through the TestDriver therefore runs before that call returns, unless a test
        // re-initializes WorkManager with its own executor.
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new androidx.work.Configuration.Builder().setExecutor(new androidx.work.testing.SynchronousExecutor()).build());
        backend = StandInTraveller.start(app);
        // The JSON returned for the new account is what sessionOf turns into the saved session on
        // the next line.
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        // Saving the session signs the account in on the device, which the trip fetch in
        // syncedVoyage depends on.
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);
        TripDatabase db = TripDatabase.getInstance(app);
        // Both trip tables are emptied, so each dashboard starts from the trips this test syncs
        // and from no rows left in the database earlier.
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
    }

    /** Ann's one trip on the stand-in holds these segments ("kind", {...} pairs); the trip list's sync stores it. */
    private JSONObject syncedTrip(Object... segments) throws Exception {
        // Fixed start and end dates a week apart; tests that need other trip fields call
        // syncedVoyage directly.
        return syncedVoyage(new JSONObject().put("start_date", "2030-04-01").put("end_date", "2030-04-08"), segments);
    }

    /** The same, the trip's own fields (id, dates …) given. */
    private JSONObject syncedVoyage(JSONObject voyage, Object... segments) throws Exception {
        // Pairs the varargs into items: for ("transports", a, "activities", b) the loop runs with
        // i = 0 and i = 2 and gives {id 1, position 0, transports a} and {id 3, position 1,
        // activities b}; a trailing unpaired argument is skipped by the i + 1 < length test.
        JSONArray items = new JSONArray();
        for (int i = 0; i + 1 < segments.length; i += 2) {
            // The item id is i + 1, so item ids are odd numbers, while the position i / 2 counts
            // up from 0 in the order the segments were given.
            items.put(new JSONObject().put("id", i + 1).put("position", i / 2).put((String) segments[i], segments[i + 1]));
        }
        // Name, group and items are written into the caller's voyage object itself, and that same
        // object is returned below, so a later helper can edit the voyage that was handed to the
        // backend.
        backend.addTrip("ann@example.com", voyage.put("name", "Rome spring").put("group_id", AGENCY).put("voyage_items", items));
        // The trip list's sync (SyncStatusLoader) stores the account's trips so.
        ApiResponse voyages = TravelApi.getUserVoyages(app);
        // The data of the API response is parsed as a JSON object and stored; the exact return
        // code -10 is asserted, so any other result fails the test at setup instead of at a card
        // lookup.
        assertEquals(-10, TripHelper.syncVoyages(new JSONObject((String) voyages.data), null, app));
        return voyage;
    }

    /** The dashboard as the trip list opens a stored trip (FensaRiaActivity.launch(activity, true, false)), settled. */
    private FensaRiaActivity dashboard() {
        // FORCE_LOAD_O set to true and LOAD_MISC_DATA set to false match the arguments the trip
        // list uses to open a stored trip.
        Intent open = new Intent(app, FensaRiaActivity.class).putExtra("FORCE_LOAD_O", true).putExtra("LOAD_MISC_DATA", false);
        // Robolectric's setup() drives the activity through create, start, resume and visible
        // before the views are read.
        FensaRiaActivity screen = Robolectric.buildActivity(FensaRiaActivity.class, open).setup().get();
        StartProgramTest.settle();
        return screen;
    }

    /** That dashboard's cards. */
    private View dashboardCards() {
        // Opens a new dashboard on every call, so a test that needs the activity itself calls
        // dashboard() and looks up the list on its own.
        return StartProgramTest.findView(dashboard().getWindow().getDecorView(), "recyclerViewList");
    }

    @After
    public void stopBackend() {
        // Ends the backend started in signedIn, even when the test failed.
        StandInTraveller.stop(backend);
    }

    @Test
    public void theTripsFlightAndHotelAreCardsOfTheDashboard() throws Exception {
        // Two segments give the flight position 0 and the hotel position 1, so the flight card is
        // first and the hotel card follows it.
        syncedTrip("transports", new JSONObject("{id:61,transport_type:'Plane',airline_company:'Air Example',"
                        + "airline_code:'XY',flight_number:'123',departure:'2030-04-01T10:00:00Z',"
                        + "arrival:'2030-04-01T13:30:00Z',departure_has_time:true,arrival_has_time:true,"
                        + "departure_city:'Oslo',arrival_city:'Rome',"
                        + "transport_departure_airport:{iata:'OSL',time_zone_region_name:'Europe/Oslo'},"
                        + "transport_arrival_airport:{iata:'FCO',time_zone_region_name:'Europe/Rome'}}"),
                "accommodations", new JSONObject("{id:71,name:'Hotel Example',start_date:'2030-04-01',"
                        + "end_date:'2030-04-04',address:'Via Example 1'}"));
        View cards = dashboardCards();
        View flight = StartProgramTest.findView(cards, "flightDataContainerLL");
        assertNotNull("the flight card is shown", flight);
        // The departure code comes from the IATA code of transport_departure_airport, not from the
        // city name.
        assertEquals("OSL", ((TextView) StartProgramTest.findView(cards, "codeDepartureTitleTV")).getText().toString());
        assertEquals("Oslo", ((TextView) StartProgramTest.findView(cards, "departureTV")).getText().toString());
        // The hotel's card is the next one down the list.
        ((androidx.recyclerview.widget.RecyclerView) cards).scrollToPosition(1);
        StartProgramTest.settle();
        TextView hotel = (TextView) StartProgramTest.findView(cards, "nameTV");
        // findView runs after the scroll and the settle; it is checked for null before its text is
        // read, so a missing card fails with a message.
        assertNotNull("the hotel card is shown", hotel);
        assertEquals("Hotel Example", hotel.getText().toString());
    }

    /** A transfer the sync brings is a card with its legs, drawn. */
    @Test
    public void theTripsTransferIsACardWithItsLegs() throws Exception {
        // A Transfer carries addresses but no airline or airport data, unlike the plane segments
        // in the other tests.
        syncedTrip("transports", new JSONObject("{id:63,transport_type:'Transfer',departure:'2030-04-01T14:00:00Z',"
                + "arrival:'2030-04-01T15:00:00Z',departure_city:'Rome',arrival_city:'Tivoli',"
                + "departure_address:'FIUMICINO AIRPORT',arrival_address:'Villa Example'}"));
        View cards = dashboardCards();
        TextView from = (TextView) StartProgramTest.findView(cards, "departureCityTV");
        assertNotNull("the transfer's card is shown", from);
        assertEquals("Rome", from.getText().toString());
        assertEquals("Tivoli", ((TextView) StartProgramTest.findView(cards, "arrivalCityTV")).getText().toString());
        // The address was sent in capitals, yet the card shows each word with only its first
        // letter capital, so the card reformats the address text.
        assertEquals("Fiumicino Airport", ((TextView) StartProgramTest.findView(cards, "departureTV")).getText().toString());
        assertEquals("Villa Example", ((TextView) StartProgramTest.findView(cards, "arrivalTV")).getText().toString());
        // No assertion follows: the drawing part of the test passes as long as drawing the cards
        // onto a 480x800 bitmap throws nothing.
        cards.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** A flight's details offer the arrival airport's ground transportation, which lists the airport guide's articles. */
    @Test
    public void aFlightsGroundTransportationListsTheArrivalAirportsArticles() throws Exception {
        // This flight gives IATA codes but no time zone regions, and FCO is the arrival code that
        // the airport guide below is keyed on.
        syncedTrip("transports", new JSONObject("{id:64,transport_type:'Plane',airline_company:'Air Example',"
                + "airline_code:'XY',flight_number:'124',departure:'2030-04-01T10:00:00Z',arrival:'2030-04-01T13:30:00Z',"
                + "departure_city:'Oslo',arrival_city:'Rome',transport_departure_airport:{iata:'OSL'},"
                + "transport_arrival_airport:{iata:'FCO'}}"));
        // The Rome airport guide's ground transportation articles (category 41).
        TripDatabase db = TripDatabase.getInstance(app);
        // The guide row with id 77 is the one that both article rows point to through ZGUIDE.
        db.executeSql("insert into ZGUIDE (ZIDMTRIP, ZSKU) values (77, 'fco_airport')");
        db.executeSql("insert into ZARTICLECATEGORY (ZIDMTRIP) values (41)");
        String[] articles = {"Taxi", "Train"};
        for (int i = 0; i < articles.length; i++) {
            // For i = 0 this stores article 780 at position 0, and for i = 1 article 781 at
            // position 1, both in guide 77 and category 41.
            db.executeSqlArgs("insert into ZARTICLE (ZIDMTRIP, ZGUIDE, ZARTICLECATEGORY, ZPOSITION) values (?, 77, 41, ?)", new String[] {"" + (780 + i), "" + i});
            // Each article gets an English description whose subject is the name the list is
            // expected to show: 780 is Taxi and 781 is Train.
            db.executeSqlArgs("insert into ZDESCRIPTION (ZARTICLE, ZLANGUAGE, ZSUBJECT, ZTEXTHTML) values (?, 'en', ?, ?)",
                    new String[] {"" + (780 + i), articles[i], "<p>" + articles[i] + " to the city.</p>"});
        }
        FensaRiaActivity screen = dashboard();
        // Opening the flight card is what brings up the FlightDialogFragment looked up on the next
        // line.
        tap(StartProgramTest.findView(screen.getWindow().getDecorView(), "recyclerViewList"), "flightDataContainerLL");
        app.trip2.FlightDialogFragment flight = StartProgramTest.fragment(screen.getSupportFragmentManager(), app.trip2.FlightDialogFragment.class);
        assertNotNull("the flight's details open", flight);
        // The ground transportation row turns visible some time after the dialog opens, so the
        // test waits for it instead of tapping at once.
        StartProgramTest.settleUntil(() -> StartProgramTest.findView(flight.getView(), "ground_transportation_ll").getVisibility() == View.VISIBLE);
        tap(flight.getView(), "ground_transportation_ll");
        // The ground transportation dialog is looked up in the flight dialog's child fragment
        // manager, not the activity's, because the flight dialog opened it.
        app.ground.GroundTransportationDialog ground = StartProgramTest.fragment(flight.getChildFragmentManager(), app.ground.GroundTransportationDialog.class);
        assertNotNull("ground transportation opens", ground);
        View list = StartProgramTest.findView(ground.getView(), "recyclerViewList");
        // Waits for exactly two rows, one for each article inserted above, before it collects
        // their texts.
        StartProgramTest.settleUntil(() -> ((android.view.ViewGroup) list).getChildCount() == 2);
        java.util.List<String> shown = com.velbevik.view.guide.GuideActivityTest.texts(list, new java.util.ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Taxi") && shown.contains("Train"));
    }

    @Test
    public void aFlightWithAnUndatedServiceKeepsItsCard() throws Exception {
        // The lounge service has no dates; the test checks that it does not remove the flight's
        // card.
        syncedTrip("transports", new JSONObject("{id:65,transport_type:'Plane',departure:'2030-04-01T10:00:00Z',"
                        + "arrival:'2030-04-01T13:30:00Z',departure_city:'Oslo',arrival_city:'Rome',"
                        + "services:[{service_type:'lounge',title:'Lounge access'}]}"));
        TextView from = (TextView) StartProgramTest.findView(dashboardCards(), "departureTV");
        assertNotNull("the flight's card is shown", from);
        assertEquals("Oslo", from.getText().toString());
    }

    @Test
    public void aFlightWithoutAKnownArrivalKeepsItsCardAndTheCardsAfterIt() throws Exception {
        // The plane has no arrival time, and an activity follows it, so this test checks both that
        // the flight card still shows and that later cards are still built.
        syncedTrip("transports", new JSONObject("{id:62,transport_type:'Plane',departure:'2030-04-01T10:00:00Z',"
                        + "departure_city:'Oslo',arrival_city:'Rome'}"),
                "activities", new JSONObject().put("id", 502).put("name", "Colosseum tour")
                        .put("start_date", "2030-04-02T10:00:00Z").put("end_date", "2030-04-02T12:00:00Z"));
        View cards = dashboardCards();
        TextView from = (TextView) StartProgramTest.findView(cards, "departureTV");
        assertNotNull("the flight's card is shown", from);
        assertEquals("Oslo", from.getText().toString());
        ((androidx.recyclerview.widget.RecyclerView) cards).scrollToPosition(1);
        StartProgramTest.settle();
        TextView tour = (TextView) StartProgramTest.findView(cards, "nameTV");
        assertNotNull("the activity's card is shown", tour);
        assertEquals("Colosseum tour", tour.getText().toString());
    }

    @Test
    public void theTripsDestinationIsACardWithItsGuidesDownloadState() throws Exception {
        // No guide rows are stored for "rom", so the destination's guide counts as not downloaded.
        syncedTrip("destinations", new JSONObject().put("id", 31).put("name", "Rome").put("guide_id", 3)
                .put("guide_sku", "rom").put("start_date", "2030-04-01T00:00:00Z").put("end_date", "2030-04-04T00:00:00Z"));
        View cards = dashboardCards();
        TextView name = (TextView) StartProgramTest.findView(cards, "titleNameTV");
        assertNotNull("the destination card is shown", name);
        assertEquals("Rome", name.getText().toString());
        // Its guide is not downloaded yet: the guide button shows, disabled.
        View guide = StartProgramTest.findView(cards, "guideRL");
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide button is both VISIBLE and disabled: shown, but not usable until the guide is
        // downloaded.
        assertFalse(guide.isEnabled());
    }

    /**
     * The trip's guide, never opened, downloaded as the dashboard's offline data switch queues it: all its stages
     * run on the stand-in, and its destination card then offers its guide and its map.
     */
    @Test
    public void theTripsGuideDownloadedFromTheOfflineSwitchIsDownloadedOnItsCard() throws Exception {
        // Sets up the shared guide data on the backend first and the Lisbon guide on top of it;
        // the destination below names the same guide sku, lis.
        com.velbevik.workers.app.DestinationGuideDownloadTest.lisbonGuideOn(
                com.velbevik.workers.app.DownloadWorkerTest.sharedGuideOn(backend, app));
        syncedTrip("destinations", new JSONObject().put("id", 37).put("name", "Lisbon").put("guide_id", 8)
                .put("guide_sku", "lis").put("start_date", "2030-04-01T00:00:00Z").put("end_date", "2030-04-04T00:00:00Z"));
        // The trip's offline data is off; the traveller switches it on.
        TripDatabase.getInstance(app).executeSql("update ZTI_TRIPROLE_RELATION set ZISOFFLINE = 1 where ZISMAIN = 1");
        // The offline row is found on a dashboard opened after the role row was updated, so the
        // screen reads the stored ZISOFFLINE value.
        View offline = StartProgramTest.findView(dashboard().getWindow().getDecorView(), "downloadOptionInc");
        // Clicking the row's activeSB switch is what queues the download work checked next.
        StartProgramTest.findView(offline, "activeSB").performClick();
        // The download is queued as unique work whose name is built from DownloadWorker and the
        // main_loader tag; the same name is used to query it.
        String download = com.velbevik.workers.BaseWorker.getUniqueWorkName(app, com.velbevik.workers.app.DownloadWorker.class, "main_loader");
        // Waits until the work is queued; before that, getWorkInfosForUniqueWork returns an empty
        // list and get(0) would throw.
        StartProgramTest.settleUntil(() -> !works(download).isEmpty());
        // The device is online: the queued download's network constraint is met.
        androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(works(download).get(0).getId());
        // With the synchronous executor from signedIn, the work runs once its constraints are met;
        // the test waits until its state is finished, whether it succeeded or failed.
        StartProgramTest.settleUntil(() -> works(download).get(0).getState().isFinished());
        // Checks for success in particular, since a failed or cancelled download also counts as
        // finished in the wait above.
        assertEquals(WorkInfo.State.SUCCEEDED, works(download).get(0).getState());

        // A new dashboard is opened after the download, so its cards read the guide state the
        // download stored.
        View cards = dashboardCards();
        assertTrue("the card offers the downloaded guide", StartProgramTest.findView(cards, "guideRL").isEnabled());
        assertTrue("and its map", StartProgramTest.findView(cards, "mapRL").isEnabled());
    }

    /** The work queued under that unique name. */
    private java.util.List<WorkInfo> works(String name) {
        try {
            // Future.get checked exceptions are wrapped in an AssertionError, so callers,
            // including the settleUntil conditions, do not have to handle them.
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anOrganizedTripsDestinationIsADayCardOfTheDashboard() throws Exception {
        // Ann's trip 940 is an organized trip; its dates are days, the form the role's dates are read in.
        syncedVoyage(new JSONObject().put("id", 940).put("voyage_type", "organized_trip").put("start_date", "2030-04-01").put("end_date", "2030-04-08"),
                "destinations", new JSONObject().put("id", 32).put("name", "Rome").put("guide_id", 3).put("guide_sku", "rom")
                .put("latitude", 41.9).put("longitude", 12.5).put("start_date", "2030-04-01T00:00:00Z").put("end_date", "2030-04-04T00:00:00Z"));
        // dashboardCards returns a View; it is cast here because findViewHolderForAdapterPosition
        // belongs to RecyclerView.
        androidx.recyclerview.widget.RecyclerView cards = (androidx.recyclerview.widget.RecyclerView) dashboardCards();
        assertNotNull("the destination's day card is shown", cards.findViewHolderForAdapterPosition(0));
        // The holder's exact class is compared, so a subclass of TripCardHolder would fail this
        // check.
        assertEquals(app.flights.ui.TripCardHolder.class, cards.findViewHolderForAdapterPosition(0).getClass());
        // Only checks that the title is not empty; the exact title text of a day card is not fixed
        // by this test.
        assertFalse("the day card has its title", ((TextView) StartProgramTest.findView(cards, "titleNameTV")).getText().toString().isEmpty());
    }

    @Test
    public void theTripsActivityIsACardAndTheAgencysSatisfactionSurveyTheDashboardsLastRow() throws Exception {
        // The sign-in stores the ancillaries the agency offers so (the user data's "ancillaries" of its group).
        AncillaryInfo.replaceGroupAncillaries(new JSONArray("[{id:81,name:'Rate your trip',"
                + "url:'https://survey.example/rome',ancillary_type:'satisfaction_survey',is_custom:false}]"), AGENCY, () -> true,
                TripDatabase.getInstance(app));
        // The survey offer is stored before the trip sync, and the dashboard opened after both
        // shows the survey row after the single activity card.
        syncedTrip("activities", new JSONObject().put("id", 503).put("name", "Colosseum tour")
                .put("start_date", "2030-04-02T10:00:00Z").put("end_date", "2030-04-02T12:00:00Z"));
        View cards = dashboardCards();
        TextView name = (TextView) StartProgramTest.findView(cards, "nameTV");
        assertNotNull("a segment card is shown", name);
        assertEquals("Colosseum tour", name.getText().toString());
        ((androidx.recyclerview.widget.RecyclerView) cards).scrollToPosition(1);
        StartProgramTest.settle();
        // The activity is item 0, so the survey row is the second row, reached by scrolling to
        // position 1.
        TextView survey = (TextView) StartProgramTest.findView(cards, "surveyBtnTv");
        assertNotNull("the survey row is shown", survey);
        assertEquals("Rate your trip", survey.getText().toString());
    }

    /** The agency's offline data and add-to-itinerary offers name the dashboard's download row and its add button. */
    @Test
    public void theAgencysOffersNameTheDownloadRowAndTheAddButton() throws Exception {
        // Two offers of different ancillary types for the same group: one names the download row
        // and the other names the add button.
        AncillaryInfo.replaceGroupAncillaries(new JSONArray("[{id:82,name:'Guides offline',ancillary_type:'download_data',is_custom:false},"
                + "{id:83,name:'Add to my days',ancillary_type:'add_to_itinerary',is_custom:false}]"), AGENCY, () -> true,
                TripDatabase.getInstance(app));
        syncedTrip("activities", new JSONObject().put("id", 507).put("name", "Colosseum tour")
                .put("start_date", "2030-04-02T10:00:00Z").put("end_date", "2030-04-02T12:00:00Z"));
        // Both the download row and the add button are looked up from the decor view, because they
        // are outside the card list.
        View root = dashboard().getWindow().getDecorView();
        View row = StartProgramTest.findView(root, "downloadOptionInc");
        // The row must be VISIBLE before its title is read, so a hidden row fails here rather than
        // through a text mismatch.
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("Guides offline", ((TextView) StartProgramTest.findView(row, "titleTV")).getText().toString());
        // fabAddTitleTV is searched from the root because the add button is not inside the
        // download row.
        assertEquals("Add to my days", ((TextView) StartProgramTest.findView(root, "fabAddTitleTV")).getText().toString());
    }

    /** The dashboard's shortcut row of that id in the card list, tapped. */
    private static void tap(View cards, String id) {
        // Asserts the view exists before clicking it, so a missing id fails with its name instead
        // of a NullPointerException.
        View row = StartProgramTest.findView(cards, id);
        assertNotNull(id + " is shown", row);
        row.performClick();
        // Settles after the click, so a fragment or started activity it causes can be looked up
        // right after tap returns.
        StartProgramTest.settle();
    }

    @Test
    public void theOpenedDashboardQueuesThePeriodicSyncAndAPullShowsTheSegmentTheServerGotSince() throws Exception {
        // The device is online before the sync and the dashboard, which the queued work and the
        // pull need.
        StartProgramTest.online(app);
        JSONObject voyage = syncedTrip("activities", new JSONObject().put("id", 504).put("name", "Colosseum tour")
                .put("start_date", "2030-04-02T10:00:00Z").put("end_date", "2030-04-02T12:00:00Z"));
        // The activity is kept, not just its cards, because the pull goes through its refresh
        // layout and the card list is read again afterwards.
        FensaRiaActivity screen = dashboard();

        // The periodic sync's unique name is built from PeriodicTripSyncWorker and a single space
        // as the tag.
        java.util.List<WorkInfo> periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork(
                com.velbevik.workers.BaseWorker.getUniqueWorkName(app, PeriodicTripSyncWorker.class, " ")).get();
        assertEquals(1, periodic.size());
        // Periodic work returns to ENQUEUED between runs, so ENQUEUED shows it was queued, not
        // that it ran.
        assertEquals(WorkInfo.State.ENQUEUED, periodic.get(0).getState());

        // The server's trip is changed only after the dashboard has loaded it, so the museum visit
        // can reach the screen only through the pull's sync.
        museumVisitAddedOnTheServer(voyage);

        // The pull: the refresh layout shows its spinner and calls its listener.
        SwipeRefreshLayout pulled = screen.binding.refreshLayout;
        // setRefreshing(true) shows the spinner but does not call the OnRefreshListener, so the
        // test calls the listener itself.
        pulled.setRefreshing(true);
        // The listener is held in the private field mListener with no getter, so it is read by
        // reflection; renaming that field inside SwipeRefreshLayout would break this line.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pulled)).onRefresh();
        StartProgramTest.settle();
        java.util.List<WorkInfo> sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork(TRAVEL_SYNC_NAME).get();
        // The pull queues exactly one work under TRAVEL_SYNC_NAME.
        assertEquals(1, sync.size());
        // Meeting its constraints lets the SynchronousExecutor run the sync inside this call; the
        // settle that follows lets the dashboard redraw its cards.
        androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(sync.get(0).getId());
        StartProgramTest.settle();

        // The list is looked up again on the same activity, not on a new dashboard, so the new
        // card must have come from the refresh.
        View cards = StartProgramTest.findView(screen.getWindow().getDecorView(), "recyclerViewList");
        ((androidx.recyclerview.widget.RecyclerView) cards).scrollToPosition(1);
        StartProgramTest.settle();
        // The museum visit is at position 1, after the activity card at position 0, so the list is
        // scrolled before its texts are collected.
        java.util.List<String> shown = com.velbevik.view.guide.GuideActivityTest.texts(cards, new java.util.ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Vatican museums"));
    }

    /** Another device adds a museum visit (segment 505) to the trip on the server. */
    private static void museumVisitAddedOnTheServer(JSONObject voyage) throws Exception {
        // Edits the voyage JSON that syncedVoyage passed to backend.addTrip: it adds item 9 at
        // position 1 with activity 505.
        voyage.getJSONArray("voyage_items").put(new JSONObject().put("id", 9).put("position", 1).put("activities",
                new JSONObject().put("id", 505).put("name", "Vatican museums")
                        .put("start_date", "2030-04-03T10:00:00Z").put("end_date", "2030-04-03T12:00:00Z")));
        // The update time is set 60 seconds ahead and cut to whole seconds, so it is later than
        // the import: for a current time of 12:00:00.7 it becomes 12:01:00Z.
        voyage.put("updated_at", java.time.Instant.now().plusSeconds(60).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
    }

    /** The hourly sync the dashboard queued stores, before the trip, the segment the server got since the last import. */
    @Test
    public void theDashboardsHourlySyncStoresTheSegmentTheServerGotSince() throws Exception {
        // As on a phone, WorkManager runs its queries on its own thread and starts the worker on the main thread (the
        // class's synchronous executor would start the worker inside WorkManager's task, where its query can't run).
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app, new androidx.work.Configuration.Builder()
                .setExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()).build(),
                androidx.work.testing.WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        // Set online after WorkManager is re-initialized with the single-thread executor, and
        // before the trip and the dashboard that queues the sync.
        StartProgramTest.online(app);
        // Ann's trip starts next week; the trip list's sync stored it two hours ago.
        java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneOffset.UTC);
        // The dates are days counted in UTC from today: if today is day D, the trip runs from D+7
        // to D+10, so the trip has not started when the sync runs.
        JSONObject voyage = syncedVoyage(new JSONObject().put("start_date", today.plusDays(7).toString()).put("end_date", today.plusDays(10).toString()),
                "activities", new JSONObject().put("id", 504).put("name", "Colosseum tour")
                        .put("start_date", "2030-04-02T10:00:00Z").put("end_date", "2030-04-02T12:00:00Z"));
        // The same subtraction is applied to every role row, and here that is only the one trip's
        // row, since signedIn emptied the table.
        TripDatabase.getInstance(app).executeSql("update ZTI_TRIPROLE_RELATION set ZTIMESTAMP = ZTIMESTAMP - 7200");
        // Opening the dashboard is what queues the periodic sync looked up next; the activity
        // itself is not needed later.
        dashboard();
        WorkInfo periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork(
                com.velbevik.workers.BaseWorker.getUniqueWorkName(app, PeriodicTripSyncWorker.class, " ")).get().get(0);
        // The server trip changes after the periodic work is queued, so only a run of that work
        // can store activity 505.
        museumVisitAddedOnTheServer(voyage);

        // Ten minutes on, on a connected phone with battery and storage, the sync runs.
        androidx.work.testing.TestDriver driver = androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(app);
        // Both constraints and the initial delay are marked as met, so neither can keep the
        // periodic work from starting.
        driver.setAllConstraintsMet(periodic.getId());
        driver.setInitialDelayMet(periodic.getId());
        TripDatabase db = TripDatabase.getInstance(app);
        String stored = "select ZNAME from ZTI_ACTIVITY where ZID = 505";
        // The worker runs on WorkManager's own threads, so the test polls the table until the row
        // for activity 505 appears instead of reading it once.
        StartProgramTest.settleUntil(() -> com.velbevik.workers.travel.TravelWorkerTest.text(db, stored) != null);
        assertEquals("Vatican museums", com.velbevik.workers.travel.TravelWorkerTest.text(db, stored));
    }

    /**
     * Written by started() and read afterwards by tests that build the started activity from its
     * intent.
     */
    private Intent lastStarted;

    /** The activity the dashboard started last (null: none; its intent kept in lastStarted), its started list cleared. */
    private String started(FensaRiaActivity screen) {
        // Drains every started intent, oldest first, so lastStarted ends up as the newest one and
        // the list is empty for the next check.
        lastStarted = null;
        for (Intent i; (i = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()) != null; ) {
            lastStarted = i;
        }
        // Returns null when nothing was started; otherwise it returns the fully qualified class
        // name of the component.
        return lastStarted == null ? null : lastStarted.getComponent().getClassName();
    }

    @Test
    public void theTripMapCardUnderTheDestinationsOpensTheTripMap() throws Exception {
        // This destination gives its position as a nested coordinate object with latitude and
        // longitude.
        syncedVoyage(new JSONObject().put("id", 942).put("start_date", "2030-04-01").put("end_date", "2030-04-08"),
                "destinations", new JSONObject().put("id", 36).put("name", "Rome").put("guide_id", 3).put("guide_sku", "rom")
                .put("coordinate", new JSONObject().put("latitude", 41.9).put("longitude", 12.5))
                .put("start_date", "2030-04-01T00:00:00Z").put("end_date", "2030-04-04T00:00:00Z"));
        FensaRiaActivity screen = dashboard();
        androidx.recyclerview.widget.RecyclerView cards = (androidx.recyclerview.widget.RecyclerView)
                StartProgramTest.findView(screen.getWindow().getDecorView(), "recyclerViewList");
        // The trip map card is the last item, so the list scrolls to getItemCount() - 1.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        StartProgramTest.settle();
        // Draws the list onto a 1080x1920 bitmap after the scroll and settle, before the map
        // card's text is read.
        cards.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        TextView map = (TextView) StartProgramTest.findView(cards, "itineraryTV");
        assertNotNull("the trip's map card is shown", map);
        // Compared with the Itinerary_Map string resource, so the check follows the app's
        // resources instead of a fixed text.
        assertEquals(app.getString(com.globus.avalon.guides.R.string.Itinerary_Map), map.getText().toString());

        ((View) map.getParent()).performClick();
        // started() returns the name of the newest activity the dashboard started after the card's
        // parent was clicked.
        assertEquals(com.velbevik.view.travel.destination.map.TripExplorerMapActivity.class.getName(), started(screen));
    }

    @Test
    public void theDestinationCardsShortcutsOpenItsGuideItsMapAndTheItinerary() throws Exception {
        StartProgramTest.online(app);
        // The destination uses guide sku par, which parisGuideDownloaded marks as downloaded
        // before any dashboard opens.
        JSONObject voyage = syncedTrip("destinations", new JSONObject().put("id", 33).put("name", "Paris").put("guide_id", 3)
                .put("guide_sku", "par").put("start_date", "2030-04-01T00:00:00Z").put("end_date", "2030-04-04T00:00:00Z"));
        // Must run before the first dashboard opens, so the guide, map and itinerary shortcuts
        // find the guide marked as downloaded.
        parisGuideDownloaded(voyage);
        // Each shortcut leaves the dashboard for its screen (the dashboard closes); the traveller comes back to a new one.
        assertEquals(com.velbevik.view.guide.GuideActivity.class.getName(), tappedOnANewDashboard("guideRL"));
        // The guide home that comes up is the trip's guide's.
        android.app.Activity guide = Robolectric.buildActivity(com.velbevik.view.guide.GuideActivity.class,
                lastStarted).setup().get();
        // The guide screen was built from lastStarted, the intent the guide shortcut sent, and is
        // settled before its texts are collected.
        StartProgramTest.settle();
        java.util.List<String> shown = com.velbevik.view.guide.GuideActivityTest.texts(guide.getWindow().getDecorView(),
                new java.util.ArrayList<>());
        // Museums is the subject that parisGuideDownloaded made active for this voyage.
        assertTrue(shown.toString(), shown.contains("Museums"));
        // Each tappedOnANewDashboard call opens a fresh dashboard, because the one before it
        // closed when it left.
        assertEquals(com.velbevik.view.map.explorer.ExplorerMapActivity.class.getName(), tappedOnANewDashboard("mapRL"));
        assertEquals(com.velbevik.view.itinerary.ItineraryActivity.class.getName(), tappedOnANewDashboard("myTripRL"));
    }

    /**
     * The agency offers safety scores (the sign-in stores its offers, this one sent without is_custom) and the
     * trip's Paris stop has scores: its card's safety button, named by the offer, opens the safety map.
     */
    @Test
    public void aStopWithSafetyScoresHasTheAgencysSafetyButtonWhichOpensTheSafetyMap() throws Exception {
        // This offer has no is_custom field, unlike the other ancillaries in this class.
        AncillaryInfo.replaceGroupAncillaries(new JSONArray("[{id:84,name:'Safety',symbol:'87',ancillary_type:'safety_scores'}]"),
                AGENCY, () -> true, TripDatabase.getInstance(app));
        // has_safety_scores is true on the Paris stop, which together with the offer gives its
        // card the safety button.
        JSONObject voyage = syncedTrip("destinations", new JSONObject().put("id", 34).put("name", "Paris").put("guide_id", 3)
                .put("guide_sku", "par").put("has_safety_scores", true)
                .put("start_date", "2030-04-01T00:00:00Z").put("end_date", "2030-04-04T00:00:00Z"));
        parisGuideDownloaded(voyage);
        FensaRiaActivity screen = dashboard();
        View cards = StartProgramTest.findView(screen.getWindow().getDecorView(), "recyclerViewList");
        // The button's label is the offer's name, Safety.
        assertEquals("Safety", ((TextView) StartProgramTest.findView(cards, "safetyScoreTV")).getText().toString());

        StartProgramTest.findView(cards, "safetyScoreBtn").performClick();
        // peekNextStartedActivity does not remove the intent, so started() on the next line still
        // finds it.
        StartProgramTest.settleUntil(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(com.velbevik.view.safety.SafetyMapActivity.class.getName(), started(screen));
        // Built from the intent that the dashboard sent, so the safety map gets the same extras
        // the safety button passed.
        com.velbevik.view.safety.SafetyMapActivity safetyMap = Robolectric.buildActivity(com.velbevik.view.safety.SafetyMapActivity.class,
                lastStarted).setup().get();
        StartProgramTest.settle();
        // The map fragment is found by the CURRENT_FRAGMENT_MAP tag, and its class must be
        // SafetyGoogleFragment.
        assertTrue("a safety map is shown", safetyMap.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP")
                instanceof map.safety.SafetyGoogleFragment);
    }

    /** The trip's guide "par" downloaded (its data stored, the guide and the trip's destination marked done as the download does). */
    private void parisGuideDownloaded(JSONObject voyage) throws Exception {
        // Seeds the guide data before the status and download rows below update or refer to the
        // par guide.
        com.velbevik.view.guide.GuideActivityTest.seedGuide();
        TripDatabase db = TripDatabase.getInstance(app);
        // Sets the par guide's ZDOWNLOADSTATUS column directly, without running a download.
        db.executeSql("update ZGUIDE set ZDOWNLOADSTATUS = 10 where ZSKU = 'par'");
        // Stores one ZDATADOWNLOAD row for each of the two files, index and content, all with the
        // same timestamp.
        for (String file : new String[] {"index", "content"}) {
            android.content.ContentValues download = new android.content.ContentValues();
            download.put("ZSKU", "par");
            download.put("ZFILE", file);
            download.put("ZTIMESTAMP", 1_700_000_000L);
            db.insert("ZDATADOWNLOAD", download);
        }
        // The guide's "Museums" subject is one the trip offers (its active items).
        android.content.ContentValues active = new android.content.ContentValues();
        active.put("ZIDMTRIP", 10);
        // Links the active item to the voyage through the id read from the voyage object; getInt
        // throws JSONException if that object has no id.
        active.put("ZVOYAGEID", voyage.getInt("id"));
        active.put("ZACTIVEITEMTYPE", "Subject");
        active.put("ZISACTIVE", 1);
        db.insert("ZACTIVEITEM", active);
        // Runs after the rows above exist, so the status update works on the stored guide data.
        com.velbevik.workers.app.DownloadWorker.updateDownloadStatus("par", -1, 10, false, app);
    }

    /** The dashboard as the trip list opens it, its card row of that id tapped: the activity it started. */
    private String tappedOnANewDashboard(String id) {
        // A new dashboard each time, because each shortcut leaves the dashboard and closes it.
        FensaRiaActivity screen = dashboard();
        tap(StartProgramTest.findView(screen.getWindow().getDecorView(), "recyclerViewList"), id);
        // Returns the newest started activity and clears the started list, with its intent left in
        // lastStarted.
        return started(screen);
    }

    /**
     * The traveller lets the app use the location and set exact alarms; the phone is at the hotel, and Ann is on her
     * trip now: the synced trip.
     */
    private JSONObject onTheTripAtTheHotel() throws Exception {
        // Both fine and coarse location are granted, and location is switched on in the next line.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.location.LocationManager.class)).setLocationEnabled(true);
        // Exact alarms are allowed, so the way-back reminder can be scheduled.
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        android.location.Location here = new android.location.Location("gps");
        here.setLatitude(41.90);
        here.setLongitude(12.49);
        here.setTime(System.currentTimeMillis());
        // The cached location is set directly on LocationCache.instance, with the fix time set to
        // now.
        LocationCache.instance.location = here;
        // Days are counted from UTC midnight: if now is day D at 15:00, the trip runs from D-1 to
        // D+3 and the activity from D+1 00:00 to 02:00, so now falls inside the trip.
        java.time.Instant now = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.DAYS);
        return syncedVoyage(new JSONObject().put("start_date", now.minus(java.time.Duration.ofDays(1)).toString())
                .put("end_date", now.plus(java.time.Duration.ofDays(3)).toString()),
                "activities", new JSONObject().put("id", 506).put("name", "Colosseum tour")
                        .put("start_date", now.plus(java.time.Duration.ofDays(1)).toString())
                        .put("end_date", now.plus(java.time.Duration.ofDays(1)).plusSeconds(7200).toString()));
    }

    @Test
    public void rememberingWhereTheTravellerIsLocatesThemAndSetsTheWayBackReminder() throws Exception {
        // The voyage is kept because its id makes up the key of the stored reminder time.
        JSONObject voyage = onTheTripAtTheHotel();
        FensaRiaActivity screen = dashboard();

        // The location row must be VISIBLE before its switch is clicked.
        View remember = StartProgramTest.findView(screen.getWindow().getDecorView(), "rememberLocationSB");
        assertEquals(View.VISIBLE, StartProgramTest.findView(screen.getWindow().getDecorView(), "remember_location_ll").getVisibility());
        remember.performClick();
        StartProgramTest.settle();
        // The dialog is found by the string of its class, the tag it is shown under.
        locate.TravelerLocateDialog dialog = (locate.TravelerLocateDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(locate.TravelerLocateDialog.class.toString());
        assertNotNull("the traveller is located on the map", dialog);

        // A reminder to head back at 23:59, saved.
        ((com.velbevik.view.component.SwitchButton) StartProgramTest.findView(dialog.getView(), "sendReminderSB")).setChecked(true);
        // Sets the time to 23:59 straight through the dialog's date callback, without opening a
        // picker.
        dialog.onDateSelected(0, 23, 59);
        StartProgramTest.findView(dialog.getView(), "validateBtn").performClick();
        StartProgramTest.settle();

        // The default is -1, so any value above 0 means the reminder time was stored under this
        // trip's id.
        assertTrue("the reminder time is kept",
                UserPrefs.getInstance(app).getLong(-1L, "key.SAVE_TIME_T_TIME_" + voyage.getInt("id")) > 0);
        // An alarm must be scheduled on the AlarmManager.
        assertNotNull("the reminder alarm is set", org.robolectric.Shadows.shadowOf(
                app.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm());
    }

    /** A trip that isn't shared shows the travel row in place of the ship row: a row is shown, and the insets count it. */
    @Test
    public void theTravelRowShownInPlaceOfTheShipRowCountsAsShown() throws Exception {
        onTheTripAtTheHotel();
        FensaRiaActivity screen = dashboard();
        assertEquals(View.VISIBLE, StartProgramTest.findView(screen.getWindow().getDecorView(), "remember_location_ll").getVisibility());
        // Besides the row's visibility, the presenter's locationRows.visible flag must be true as
        // well.
        assertTrue(screen.presenter.locationRows.visible);
    }

    @Test
    public void aWayBackReminderAnHourAheadIsTakenOnAPhoneEastOfUtc() throws Exception {
        // The default time zone is saved before it is changed and put back in finally, so later
        // tests run in the original zone.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Asia/Dubai is UTC+4, so the local time is ahead of UTC.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Dubai"));
        try {
            JSONObject voyage = onTheTripAtTheHotel();
            FensaRiaActivity screen = dashboard();
            StartProgramTest.findView(screen.getWindow().getDecorView(), "rememberLocationSB").performClick();
            StartProgramTest.settle();
            locate.TravelerLocateDialog dialog = (locate.TravelerLocateDialog) screen.getSupportFragmentManager()
                    .findFragmentByTag(locate.TravelerLocateDialog.class.toString());

            // The reminder switch on, at the time the dialog offers: an hour from now.
            ((com.velbevik.view.component.SwitchButton) StartProgramTest.findView(dialog.getView(), "sendReminderSB")).setChecked(true);
            // Confirms with the time the dialog offered, without picking one.
            StartProgramTest.findView(dialog.getView(), "validateBtn").performClick();
            StartProgramTest.settle();

            // Only checks that a reminder time was stored; its exact value is not fixed.
            assertTrue("the reminder time is kept",
                    UserPrefs.getInstance(app).getLong(-1L, "key.SAVE_TIME_T_TIME_" + voyage.getInt("id")) > 0);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** A new day picked for the way-back reminder keeps the time picked before it. */
    @Test
    public void aWayBackReminderKeepsItsPickedTimeWhenANewDayIsPicked() throws Exception {
        onTheTripAtTheHotel();
        FensaRiaActivity screen = dashboard();
        StartProgramTest.findView(screen.getWindow().getDecorView(), "rememberLocationSB").performClick();
        StartProgramTest.settle();
        locate.TravelerLocateDialog dialog = (locate.TravelerLocateDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(locate.TravelerLocateDialog.class.toString());
        // The time text keeps the picked time; the test reads it before and after the new day is
        // picked.
        TextView time = (TextView) StartProgramTest.findView(dialog.getView(), "reminderTimeTV");

        // 9:30 on the time picker, typed.
        time.performClick();
        StartProgramTest.settle();
        View clock = StartProgramTest.shownFragment(dialog.getChildFragmentManager(),
                com.google.android.material.timepicker.MaterialTimePicker.class).requireView();
        // The mode button switches the MaterialTimePicker from the clock face to text input, so
        // the hour and minute can be typed.
        StartProgramTest.findView(clock, "material_timepicker_mode_button").performClick();
        StartProgramTest.settle();
        TransportEditTest.typeInto(StartProgramTest.findView(clock, "material_hour_text_input"), "9");
        TransportEditTest.typeInto(StartProgramTest.findView(clock, "material_minute_text_input"), "30");
        StartProgramTest.findView(clock, "material_timepicker_ok_button").performClick();
        StartProgramTest.settle();
        // The picked time text is kept, to compare it after the day changes.
        String picked = time.getText().toString();
        assertTrue(picked, picked.contains("9:30"));

        // Then the day after the offered one (an hour from now, so tomorrow late in the evening) on the date picker.
        TextView day = (TextView) StartProgramTest.findView(dialog.getView(), "reminderDateTV");
        // The date text the dialog offered, kept to check that it changes.
        String today = day.getText().toString();
        day.performClick();
        // The date picker may take longer than one settle to show, so the test waits until its
        // fragment is found.
        StartProgramTest.settleUntil(() -> StartProgramTest.shownFragment(dialog.getChildFragmentManager(),
                com.google.android.material.datepicker.MaterialDatePicker.class) != null);
        View dates = StartProgramTest.shownFragment(dialog.getChildFragmentManager(),
                com.google.android.material.datepicker.MaterialDatePicker.class).requireView();
        // The header toggle switches the MaterialDatePicker to text input.
        StartProgramTest.findView(dates, "mtrl_picker_header_toggle").performClick();
        StartProgramTest.settle();
        // The dialog offers the day of now plus one hour, so the typed date is that day plus one:
        // at 23:30, now plus one hour is 00:30 tomorrow, and the typed day is the day after
        // tomorrow, written as MM/dd/yyyy.
        TransportEditTest.typeInto(StartProgramTest.findView(dates, "mtrl_picker_text_input_date"),
                java.time.LocalDateTime.now().plusHours(1).toLocalDate().plusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        StartProgramTest.findView(dates, "confirm_button").performClick();
        StartProgramTest.settle();

        assertFalse("a new day is picked", today.equals(day.getText().toString()));
        // The time must be exactly the same as before the day was picked.
        assertEquals(picked, time.getText().toString());
    }

    /** A day of an organized trip with two guides' maps: its map row asks which guide, and the picked guide's map opens. */
    @Test
    public void aDayWithTwoGuidesMapsAsksWhichGuideAndOpensThePickedOnesMap() throws Exception {
        StartProgramTest.online(app);
        // Both destinations share this package, so both guides have a map for the same area.
        JSONObject maps = new JSONObject("{fr_idf:{lat_min:48.7,lat_max:49.0,lon_min:2.0,lon_max:2.6}}");
        JSONObject voyage = syncedVoyage(new JSONObject().put("id", 941).put("voyage_type", "organized_trip")
                        .put("start_date", "2030-04-01").put("end_date", "2030-04-08"),
                "destinations", new JSONObject().put("id", 34).put("name", "Paris").put("guide_id", 3).put("guide_sku", "par")
                        .put("guide_name", "Paris").put("zentatec_packages", maps)
                        .put("start_date", "2030-04-01T00:00:00Z").put("end_date", "2030-04-02T00:00:00Z"),
                "destinations", new JSONObject().put("id", 35).put("name", "Versailles").put("guide_id", 4).put("guide_sku", "ver")
                        .put("guide_name", "Versailles").put("zentatec_packages", maps)
                        .put("start_date", "2030-04-01T00:00:00Z").put("end_date", "2030-04-02T00:00:00Z"));
        // Only the par guide is marked as downloaded; the ver guide has none of the seeded rows.
        parisGuideDownloaded(voyage);
        FensaRiaActivity screen = dashboard();
        View cards = StartProgramTest.findView(screen.getWindow().getDecorView(), "recyclerViewList");
        // The day's card is under the trip's map card.
        ((androidx.recyclerview.widget.RecyclerView) cards).scrollToPosition(1);
        StartProgramTest.settle();
        tap(cards, "mapRL");

        app.guide.zds.GuideSelectDialog choice = (app.guide.zds.GuideSelectDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(app.guide.zds.GuideSelectDialog.class.toString());
        assertNotNull("the traveller is asked which guide's map", choice);
        View guides = StartProgramTest.findView(choice.getView(), "recyclerViewList");
        // Waits until the guide choice lists two rows, one for each guide on the day.
        StartProgramTest.settleUntil(() -> ((android.view.ViewGroup) guides).getChildCount() == 2);
        View paris = null;
        // Keeps the last row whose texts include Paris; the row is clicked below.
        for (int i = 0; i < ((android.view.ViewGroup) guides).getChildCount(); i++) {
            View row = ((android.view.ViewGroup) guides).getChildAt(i);
            if (com.velbevik.view.guide.GuideActivityTest.texts(row, new java.util.ArrayList<>()).contains("Paris")) paris = row;
        }
        // The row count is checked again after the loop, so a change in the list during the search
        // would fail here.
        assertEquals(2, ((android.view.ViewGroup) guides).getChildCount());
        assertNotNull("Paris is offered: " + com.velbevik.view.guide.GuideActivityTest.texts(guides, new java.util.ArrayList<>()), paris);
        paris.performClick();
        // The test waits for the started activity, because the map may not start within one settle
        // after the click.
        StartProgramTest.settleUntil(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(com.velbevik.view.map.explorer.ExplorerMapActivity.class.getName(), started(screen));
    }
}
