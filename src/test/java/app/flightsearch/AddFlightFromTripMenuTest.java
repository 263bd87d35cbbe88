package app.flightsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.velbevik.StartProgramTest.shownFragment;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;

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

import java.time.LocalDate;

import app.database.TripDatabase;
import app.cabinclass.CabinClassDialog;
import app.cabinclass.CabinClassItem;
import app.eltador.FabActionListener;
import app.flight.FlightPickerDialog;
import app.flight.ScheduledFlight;
import app.trip.items.AddItemDialog;
import app.trip.items.AddItemOption;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;
import ui.viewholder.BaseViewHolder;

/**
 * The dashboard's add button opens the add-item menu; "Plane" opens the flight search, whose airline field offers
 * the airlines of a fresh install's list for a typed name, and which finds the scheduled flight of the picked airline,
 * number and day; adding it posts the flight to the main trip, and the trip's sync brings it back as the dashboard's
 * card with both airports and times. Where several flights share the number and day, the
 * picked one is added, in the cabin class picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class AddFlightFromTripMenuTest {

    private BackendStandIn backend;
    private int voyageId;
    private final LocalDate today = LocalDate.now();

    @Before
    public void signedInWithAMainTrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A trip database of its own: the rows seeded here stay out of the other tests (see the @After).
        TripDatabase.instance = null;
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new androidx.work.Configuration.Builder().setExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()).build());
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        voyageId = backend.addTrip("ann@example.com", new JSONObject()).getInt("id");
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);

        TripDatabase db = TripDatabase.getInstance(app);
        TripMenuHost.mainTrip(db, voyageId);

        // The device is online (the menu and the search check before they go on).
        StartProgramTest.online(app);

        backend.addScheduledFlight(new JSONObject("{carrier:{name:'Finnair',iata:'AY'},flightNumber:'123',"
                + "departureAirport:{city:'Oslo',name:'Gardermoen',iata:'OSL',latitude:60.19,longitude:11.1},"
                + "arrivalAirport:{city:'Paris',name:'Charles de Gaulle',iata:'CDG',latitude:49.0,longitude:2.55},"
                + "departureTime:'" + today + "T10:00',arrivalTime:'" + today + "T12:30'}"));
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
        TripDatabase.instance = null;
    }

    /** The row of the list whose item passes the test, or null. */
    private static BaseViewHolder<?> row(RecyclerView list, java.util.function.Predicate<Object> which) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            BaseViewHolder<?> row = (BaseViewHolder<?>) list.getChildViewHolder(list.getChildAt(i));
            if (which.test(row.item)) return row;
        }
        return null;
    }

    /** Taps the row of the list whose item passes the test, once the list (filled in the background) shows it. */
    private static void tapRow(RecyclerView list, java.util.function.Predicate<Object> which) {
        StartProgramTest.settleUntil(() -> row(list, which) != null);
        BaseViewHolder<?> row = row(list, which);
        if (row == null) throw new AssertionError("no such row");
        row.itemView.performClick();
        StartProgramTest.settle();
    }

    /** Whether the stand-in server holds an item of the trip. */
    private boolean tripHasItems() {
        try {
            return backend.voyage(voyageId).getJSONArray("voyage_items").length() > 0;
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    /** Dashboard add button → "Plane" → the airline and number typed → search tapped; returns the flight search. */
    private static SearchFlightFragment searchFromTheAddMenu(FensaRiaActivity dashboard) {
        SearchFlightFragment search = openFlightSearch(dashboard);
        // A fresh install's airline list offers the airline of the typed name.
        ((EditTextFrameLayout) search.binding.code).setText("Finn");
        StartProgramTest.settle();
        tapRow((RecyclerView) search.listHelper.recyclerView, item -> "AY".equals(((app.airline.AirlineItem) item).iata));
        ((EditTextFrameLayout) search.binding.sourceCode).setText("123");
        ((com.velbevik.view.travel.segment.item.AddItemTopBarBinding) search.binding.secondaryPayload)
                .waitingValidationBtn.startWaitingTask(false);
        StartProgramTest.settle();
        return search;
    }

    /** Dashboard add button → "Plane"; returns the flight search. */
    private static SearchFlightFragment openFlightSearch(FensaRiaActivity dashboard) {
        new FabActionListener(null, dashboard).onItemClick(new View(dashboard));
        StartProgramTest.settle();
        StartProgramTest.settleUntil(() -> shownFragment(dashboard.getSupportFragmentManager(), AddItemDialog.class) != null);

        AddItemDialog menu = shownFragment(dashboard.getSupportFragmentManager(), AddItemDialog.class);
        assertNotNull("the add-item menu is shown", menu);
        tapRow(menu.getView().findViewById(com.globus.avalon.guides.R.id.recyclerViewList),
                item -> item instanceof AddItemOption && "Plane".equals(((AddItemOption) item).typeKey));
        StartProgramTest.settleUntil(() -> shownFragment(dashboard.getSupportFragmentManager(), SearchFlightFragment.class) != null);

        SearchFlightFragment search = shownFragment(dashboard.getSupportFragmentManager(), SearchFlightFragment.class);
        assertNotNull("the flight search is shown", search);
        return search;
    }

    /** The result dialog once the found (or picked) flight is shown in it. */
    private static SearchFlightResultDialog resultOf(SearchFlightFragment search) {
        StartProgramTest.settleUntil(() -> shownFragment(search.getChildFragmentManager(), SearchFlightResultDialog.class) != null);
        SearchFlightResultDialog result = shownFragment(search.getChildFragmentManager(), SearchFlightResultDialog.class);
        assertNotNull("the found flight is shown", result);
        return result;
    }

    /** Taps the result dialog's add button and returns the transport posted to the trip. */
    private JSONObject add(SearchFlightResultDialog result) throws Exception {
        result.getView().findViewById(com.globus.avalon.guides.R.id.validateBtn).performClick();
        StartProgramTest.settle();
        StartProgramTest.settleUntil(this::tripHasItems);
        JSONArray items = backend.voyage(voyageId).getJSONArray("voyage_items");
        assertEquals(1, items.length());
        return items.getJSONObject(0).getJSONObject("transports");
    }

    /** A typed first letter offers the airlines whose name starts with it, also where the letter comes again later. */
    @Test
    public void theTypedStartOfAnAirlinesNameOffersIt() {
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
        SearchFlightFragment search = openFlightSearch(dashboard);
        ((EditTextFrameLayout) search.binding.code).setText("E");
        StartProgramTest.settle();
        RecyclerView airlines = (RecyclerView) search.listHelper.recyclerView;
        java.util.function.Predicate<Object> easyJet = item -> "U2".equals(((app.airline.AirlineItem) item).iata);
        StartProgramTest.settleUntil(() -> row(airlines, easyJet) != null);
        assertNotNull("easyJet is offered", row(airlines, easyJet));
    }

    @Test
    public void theFlightFoundFromTheAddMenuIsAddedToTheTrip() throws Exception {
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
        // The flight is looked up on the stand-in server on a background thread.
        JSONObject transport = add(resultOf(searchFromTheAddMenu(dashboard)));
        assertEquals("AY 123", transport.getString("transport_number"));
        // The trip sync the add started brings it back (on a device once online): the dashboard's card shows both
        // airports and both times.
        for (androidx.work.WorkInfo sync : androidx.work.WorkManager.getInstance(dashboard).getWorkInfosForUniqueWork("app.sync.AppUtils::2009_2001").get()) {
            androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(dashboard).setAllConstraintsMet(sync.getId());
        }
        View screen = dashboard.getWindow().getDecorView();
        StartProgramTest.settleUntil(() -> StartProgramTest.findView(screen, "codeDepartureTitleTV") != null);
        assertEquals("OSL", text(screen, "codeDepartureTitleTV"));
        assertEquals("CDG", text(screen, "codeArrivalTitleTV"));
        assertEquals("10:00 AM", text(screen, "timeDepartureTV"));
        assertEquals("12:30 PM", text(screen, "timeArrivalTV"));
        // Its date as the other cards show theirs, not the server's form.
        View card = StartProgramTest.findView(screen, "codeDepartureTitleTV");
        while (StartProgramTest.findView(card, "dateTV") == null) card = (View) card.getParent();
        assertEquals(today.format(java.time.format.DateTimeFormatter.ofLocalizedDate(java.time.format.FormatStyle.MEDIUM)),
                text(card, "dateTV"));
    }

    /** Once a flight is added, the dashboard's add button (tapped, then its add entry) opens the add-item menu again. */
    @Test
    public void afterAFlightIsAddedTheAddButtonOpensTheMenuAgain() throws Exception {
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
        add(resultOf(searchFromTheAddMenu(dashboard)));
        View screen = dashboard.getWindow().getDecorView();
        View fab = StartProgramTest.findView(screen, "fab");
        assertTrue("the add button is shown", fab.isShown());
        fab.performClick();
        StartProgramTest.findView(screen, "fabAddLL").performClick();
        StartProgramTest.settle();
        assertNotNull("the add-item menu is shown", shownFragment(dashboard.getSupportFragmentManager(), AddItemDialog.class));
    }

    private static String text(View in, String id) {
        return ((android.widget.TextView) StartProgramTest.findView(in, id)).getText().toString();
    }

    @Test
    public void ofTwoFlightsUnderOneNumberThePickedOneIsAddedInThePickedCabinClass() throws Exception {
        backend.addScheduledFlight(new JSONObject("{carrier:{name:'Finnair',iata:'AY'},flightNumber:'123',"
                + "departureAirport:{city:'Oslo',name:'Gardermoen',iata:'OSL',latitude:60.19,longitude:11.1},"
                + "arrivalAirport:{city:'Nice',name:'Cote d Azur',iata:'NCE',latitude:43.66,longitude:7.21},"
                + "departureTime:'" + LocalDate.now() + "T18:00',arrivalTime:'" + LocalDate.now() + "T21:00'}"));
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
        SearchFlightFragment search = searchFromTheAddMenu(dashboard);
        StartProgramTest.settleUntil(() -> shownFragment(search.getChildFragmentManager(), FlightPickerDialog.class) != null);

        FlightPickerDialog picker = shownFragment(search.getChildFragmentManager(), FlightPickerDialog.class);
        assertNotNull("both flights are offered to pick from", picker);
        RecyclerView flights = picker.getView().findViewById(com.globus.avalon.guides.R.id.recyclerViewList);
        StartProgramTest.settleUntil(() -> row(flights, item -> true) != null);
        assertEquals(2, flights.getAdapter().getItemCount());
        tapRow(flights, item -> ((ScheduledFlight) item).label.endsWith("Nice"));

        SearchFlightResultDialog result = resultOf(search);
        result.cabinClassField.getEditText().performClick();
        StartProgramTest.settle();
        CabinClassDialog classes = shownFragment(result.getChildFragmentManager(), CabinClassDialog.class);
        assertNotNull("the cabin classes are offered", classes);
        tapRow(classes.getView().findViewById(com.globus.avalon.guides.R.id.recyclerViewList),
                item -> ((CabinClassItem) item).classId == 3);
        assertEquals("Business Class", result.cabinClassField.getTag());

        JSONObject transport = add(result);
        assertEquals("NCE", transport.getJSONObject("transport_arrival_airport").getString("iata"));
        assertEquals("Business Class", transport.getJSONArray("travelers_details").getJSONObject(0).getString("class"));
    }
}
