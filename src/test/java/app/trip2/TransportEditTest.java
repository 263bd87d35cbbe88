/*
 * Drives a transport's screens from the trip dashboard against a local backend with Ann signed in.
 * Before each test a WorkManager with a single-thread executor is set up, the app is marked online
 * and local trips are cleared. dashboardOf adds a trip to the backend, syncs it into the database
 * and opens the dashboard. The tests add a train through the add menu, edit a car's company, and
 * copy a flight number from the check-in page. Saved changes go to the backend's voyage JSON,
 * which the tests read through the voyage field. The dashboard catches up only after the test
 * marks the queued sync's constraints as met.
 */
package app.trip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.StartProgramTest;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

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
import app.network.ApiResponse;
import app.remote.TravelApi;
import app.support.TripHelper;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.PlacesStandIn;
import backend.StandInTraveller;

/** A transport's own screens from the trip dashboard: its creator edits it; its open check-in page copies its booking info, its flight number and booking reference. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TransportEditTest {

    private BackendStandIn backend;
    private Application app;
    /**
     * The backend's live JSON for the trip of the current test, polled and read for the saved
     * changes.
     */
    private JSONObject voyage;
    /**
     * Reused as each item's creator_id, making Ann the segment's creator.
     */
    private int annId;

    @Before
    public void signedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With a test WorkManager, work that has constraints waits until the test driver marks
        // them as met, as the tests do below before expecting the dashboard to refresh.
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new androidx.work.Configuration.Builder().setExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()).build());
        StartProgramTest.online(app);
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        annId = user.getInt("id");
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);
        TripDatabase db = TripDatabase.getInstance(app);
        // Clearing the tables leaves the trip added by the test as the only one stored.
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
    }

    @After
    public void stopBackend() {
        PlacesStandIn.places.clear();
        StandInTraveller.stop(backend);
    }

    /** Ann's trip on the stand-in with that segment (created by her), stored by the trip list's sync; its dashboard. */
    private FensaRiaActivity dashboardOf(String kind, JSONObject segment) throws Exception {
        // This builds a single item with id 1 at position 0, holding the segment under the given
        // key.
        return dashboardOf(new JSONArray().put(new JSONObject().put("id", 1).put("position", 0).put("creator_id", annId).put(kind, segment)));
    }

    private FensaRiaActivity dashboardOf(JSONArray items) throws Exception {
        // The trip runs from yesterday to a week ahead, and the user is allowed online check-in.
        voyage = backend.addTrip("ann@example.com", new JSONObject().put("name", "Riviera").put("user_can_online_check_in", true)
                .put("start_date", java.time.LocalDate.now().minusDays(1).toString()).put("end_date", java.time.LocalDate.now().plusDays(7).toString()).put("voyage_items", items));
        ApiResponse voyages = TravelApi.getUserVoyages(app);
        // The sync must report -10 before the dashboard opens on the stored trip.
        assertEquals(-10, TripHelper.syncVoyages(new JSONObject((String) voyages.data), () -> true, app));
        return openDashboard();
    }

    /** The dashboard as the trip list opens the stored trip. */
    private FensaRiaActivity openDashboard() {
        Intent open = new Intent(app, FensaRiaActivity.class).putExtra("FORCE_LOAD_O", true).putExtra("LOAD_MISC_DATA", false);
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class, open).setup().get();
        StartProgramTest.settle();
        return dashboard;
    }

    /** Taps the dashboard's first card. */
    private static void tapFirstCard(FensaRiaActivity dashboard) {
        RecyclerView cards = (RecyclerView) StartProgramTest.findView(dashboard.getWindow().getDecorView(), "recyclerViewList");
        // The first card is tapped through the first view in it that has a click listener.
        clickable(cards.getChildAt(0)).performClick();
        StartProgramTest.settle();
    }

    /** The card's tap target: the first view with a click listener, the card itself first. */
    private static View clickable(View v) {
        // The search is depth-first: the view itself, then its children in order. It returns null
        // when nothing under it has a listener.
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A train from the dashboard's add menu, its two stations picked in the place search, its dates in the picker and
     * its times typed into the time picker, is added; after the sync its card shows both stations and both times.
     */
    @Test
    @Config(shadows = {com.velbevik.view.travel.segment.accommodation.AddHotelFromPlaceSearchTest.ShadowPlaces.class,
            com.velbevik.view.travel.segment.accommodation.AddHotelFromPlaceSearchTest.ShadowGoogleApiAvailability.class,
            com.velbevik.view.travel.segment.accommodation.AddHotelFromPlaceSearchTest.DeviceFilter.class},
            instrumentedPackages = {"com.google.android.gms.common", "com.google.android.libraries.places.api"})
    public void aTrainFromTwoPickedStationsWithPickedDatesAndTimesIsAddedAndItsCardShowsThem() throws Exception {
        // The place search answers from this list, which the @After clears. Each station's
        // locality gives the city, Oslo and Bergen, that the card shows later.
        PlacesStandIn.places.add(station("s-oslo", "Oslo S", "Oslo", 59.911, 10.753));
        PlacesStandIn.places.add(station("s-bergen", "Bergen stasjon", "Bergen", 60.390, 5.333));
        FensaRiaActivity dashboard = dashboardOf(new JSONArray());
        // The dashboard's add menu item is clicked directly, which opens AddItemDialog.
        new app.eltador.FabActionListener(null, dashboard).onItemClick(new View(dashboard));
        StartProgramTest.settle();
        RecyclerView rows = (RecyclerView) StartProgramTest.findView(
                StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), app.trip.items.AddItemDialog.class).requireView(), "recyclerViewList");
        layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object item = ((ui.viewholder.BaseViewHolder<?>) rows.getChildViewHolder(rows.getChildAt(i))).item;
            // Every row whose option key is "Train" is clicked. The loop does not stop after the
            // first match.
            if (item instanceof app.trip.items.AddItemOption && "Train".equals(((app.trip.items.AddItemOption) item).typeKey)) rows.getChildAt(i).performClick();
        }
        StartProgramTest.settle();
        AddTransportFragment form = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), AddTransportFragment.class);
        assertNotNull("the train form opens", form);
        ((EditTextFrameLayout) StartProgramTest.findView(form.requireView(), "nameETM")).setText("Rail Example");
        // "oslo" and "bergen" each match only one of the two places added above.
        pickStation(dashboard, form.binding.departureAddress, "oslo");
        pickStation(dashboard, form.binding.arrivalAddress, "bergen");
        // The date field opens a MaterialDatePicker, whose confirm button accepts its preselected
        // dates.
        StartProgramTest.findView(form.requireView(), "dateTripArrivalLL").performClick();
        StartProgramTest.settle();
        com.google.android.material.datepicker.MaterialDatePicker<?> dates = StartProgramTest.shownFragment(
                dashboard.getSupportFragmentManager(), com.google.android.material.datepicker.MaterialDatePicker.class);
        StartProgramTest.findView(dates.requireView(), "confirm_button").performClick();
        StartProgramTest.settle();

        String departs = pickTime(dashboard, (TextView) StartProgramTest.findView(form.requireView(), "firstTimeTV"), 15, 45);
        String arrives = pickTime(dashboard, (TextView) StartProgramTest.findView(form.requireView(), "secondTimeTV"), 22, 10);
        // Both sides are formatted with the app's time formatter, so the check holds in both 12-
        // and 24-hour settings.
        assertEquals(java.time.LocalTime.of(15, 45).format(AppUtils.getTimeFormatter(app)), departs);
        assertEquals(java.time.LocalTime.of(22, 10).format(AppUtils.getTimeFormatter(app)), arrives);

        View add = StartProgramTest.findView(form.requireView(), "saveBtn");
        assertTrue("the filled form can be added", add.isEnabled());
        add.performClick();
        // The form posts the train to the backend, so the test waits until the backend trip holds
        // an item.
        StartProgramTest.settleUntil(() -> voyage.optJSONArray("voyage_items").length() > 0);
        JSONObject stored = voyage.getJSONArray("voyage_items").getJSONObject(0).getJSONObject("transports");
        assertEquals("Train", stored.getString("transport_type"));

        // Marking the constraints of this unique sync work as met lets it run, and the dashboard
        // then shows the new card.
        for (androidx.work.WorkInfo sync : androidx.work.WorkManager.getInstance(app).getWorkInfosForUniqueWork("app.sync.AppUtils::2009_2001").get()) {
            androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(sync.getId());
        }
        View screen = dashboard.getWindow().getDecorView();
        StartProgramTest.settleUntil(() -> StartProgramTest.findView(screen, "arrivalTV") != null);
        View card = StartProgramTest.findView(screen, "arrivalTV");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        java.util.List<String> shown = com.velbevik.view.guide.GuideActivityTest.texts(card, new java.util.ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Oslo") && shown.contains("Bergen"));
        assertTrue(shown.toString(), shown.toString().contains(departs) && shown.toString().contains(arrives));
    }

    private static com.google.android.libraries.places.api.model.Place station(String id, String name, String city, double lat, double lng) {
        // The station name becomes the display name and address, and the city is a locality
        // address component.
        return com.google.android.libraries.places.api.model.Place.builder().setId(id).setDisplayName(name).setFormattedAddress(name)
                .setLocation(new com.google.android.gms.maps.model.LatLng(lat, lng)).setAddressComponents(
                        com.google.android.libraries.places.api.model.AddressComponents.newInstance(java.util.Collections.singletonList(
                                com.google.android.libraries.places.api.model.AddressComponent.builder(city, java.util.Arrays.asList("locality", "political")).build())))
                .build();
    }

    /** Taps the station field, types part of the name into the place search and taps its one answer. */
    private static void pickStation(FensaRiaActivity dashboard, Object field, String typed) {
        ((com.velbevik.view.component.AutoCompleteGooglePlaceEditText) field).textField.performClick();
        // The field's click opens PlaceSearchDialog, into whose text field the search text is
        // typed.
        StartProgramTest.settle();
        places.PlaceSearchDialog search = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), places.PlaceSearchDialog.class);
        ((EditTextFrameLayout) StartProgramTest.findView(search.requireView(), "editTextFL")).getEditText().setText(typed);
        RecyclerView predictions = (RecyclerView) StartProgramTest.findView(search.requireView(), "recyclerViewInc");
        // The prediction list turns visible only once results arrive, so the test waits for that.
        StartProgramTest.settleUntil(() -> predictions.getVisibility() == View.VISIBLE);
        // The whole dialog is laid out so the first prediction's view exists and can be clicked.
        layOut(search.requireView());
        predictions.getChildAt(0).performClick();
        StartProgramTest.settle();
    }

    /** Taps the time field and types that afternoon time into its time picker; answers the field's text after. */
    private String pickTime(FensaRiaActivity dashboard, TextView field, int hour, int minute) {
        field.performClick();
        StartProgramTest.settle();
        com.google.android.material.timepicker.MaterialTimePicker time = StartProgramTest.shownFragment(
                dashboard.getSupportFragmentManager(), com.google.android.material.timepicker.MaterialTimePicker.class);
        assertNotNull("the time picker is shown", time);
        // The mode button switches the clock face to text input, so the hour and minute can be
        // typed.
        StartProgramTest.findView(time.requireView(), "material_timepicker_mode_button").performClick();
        StartProgramTest.settle();
        // The picker starts at noon or later: in the 12-hour form the hour typed stays in the afternoon.
        typeInto(StartProgramTest.findView(time.requireView(), "material_hour_text_input"),
                String.valueOf(android.text.format.DateFormat.is24HourFormat(app) ? hour : hour - 12));
        typeInto(StartProgramTest.findView(time.requireView(), "material_minute_text_input"), String.valueOf(minute));
        StartProgramTest.findView(time.requireView(), "material_timepicker_ok_button").performClick();
        StartProgramTest.settle();
        // The text is read after the picker closes, so it shows the time as the form formatted it.
        return field.getText().toString();
    }

    /** Types the text into the first text field under that view. */
    public static boolean typeInto(View input, String text) {
        // When the view is an EditText it is filled, and the loop below is skipped.
        if (input instanceof android.widget.EditText) ((android.widget.EditText) input).setText(text);
        // The search is depth-first over the children and stops at the first EditText filled. It
        // returns false when none is found.
        for (int i = 0; !(input instanceof android.widget.EditText) && input instanceof ViewGroup && i < ((ViewGroup) input).getChildCount(); i++) {
            if (typeInto(((ViewGroup) input).getChildAt(i), text)) return true;
        }
        return input instanceof android.widget.EditText;
    }

    private static void layOut(View view) {
        // A 3000 px height creates more rows than the 1920 px used elsewhere.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 3000);
    }

    @Test
    public void theCreatorsChangedCompanyIsPutToTheServer() throws Exception {
        // The pick-up is two days ahead, truncated so that Instant.toString writes whole seconds
        // into the JSON.
        java.time.Instant pickUp = java.time.Instant.now().plus(java.time.Duration.ofDays(2)).truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
        // The car's rental company sits in airline_company, and the return is three days, 3 ×
        // 86400 seconds, after the pick-up.
        FensaRiaActivity dashboard = dashboardOf("transports", new JSONObject("{id:42,transport_type:'Car',airline_company:'Rent Example',"
                + "departure_city:'Nice',departure_address:'1 Promenade',departure_lat:43.7,departure_lng:7.26,arrival_city:'Cannes',"
                + "arrival_address:'1 Promenade',departure_airport:'Nice',arrival_airport:'Nice',"
                + "departure:'" + pickUp + "',arrival:'" + pickUp.plusSeconds(3 * 86400) + "'}"));
        tapFirstCard(dashboard);
        TripCarDialog car = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), TripCarDialog.class);
        assertNotNull("the car's details are shown", car);
        // Because Ann created the car, its details offer an edit button that opens
        // AddTransportFragment.
        StartProgramTest.findView(car.requireView(), "editBtn").performClick();
        StartProgramTest.settle();

        AddTransportFragment form = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), AddTransportFragment.class);
        assertNotNull("the car's form opens", form);
        ((EditTextFrameLayout) StartProgramTest.findView(form.requireView(), "nameETM")).setText("Drive Example");
        View save = StartProgramTest.findView(form.requireView(), "saveBtn");
        assertTrue("the changed form can be saved", save.isEnabled());
        save.performClick();
        StartProgramTest.settle();

        // The save has reached the backend by now, and the new company is in the stored transport.
        JSONObject stored = voyage.getJSONArray("voyage_items").getJSONObject(0).getJSONObject("transports");
        assertEquals("Drive Example", stored.getString("airline_company"));

        // The sync the form waited for brings the change back to the dashboard: the car's details show it.
        for (androidx.work.WorkInfo sync : androidx.work.WorkManager.getInstance(app).getWorkInfosForUniqueWork("app.sync.AppUtils::2009_2001").get()) {
            androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(sync.getId());
        }
        // The form closes only once that sync has run, so waiting for it means the local data is
        // updated.
        StartProgramTest.settleUntil(() -> StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), AddTransportFragment.class) == null);
        // The old details dialog is closed, and the card is tapped again so its details are built
        // from the synced data.
        car.dismiss();
        StartProgramTest.settle();
        tapFirstCard(dashboard);
        TripCarDialog edited = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), TripCarDialog.class);
        java.util.List<String> shown = com.velbevik.view.guide.GuideActivityTest.texts(edited.requireView(), new java.util.ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Drive Example"));
    }

    @Test
    public void theOpenCheckInPagesCopyButtonPutsTheFlightNumberOnTheClipboard() throws Exception {
        // The departure is twelve hours ahead, inside the airline's 24-hour pre_check_in_time. The
        // check-in link, departure airport and reservation reference fill the check-in page and
        // copy choices used below.
        java.time.Instant departure = java.time.Instant.now().plus(java.time.Duration.ofHours(12)).truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
        FensaRiaActivity dashboard = dashboardOf("transports", new JSONObject("{id:46,transport_type:'Plane',airline_company:'Air Example',"
                + "airline_code:'XY',flight_number:'123',departure:'" + departure + "',arrival:'" + departure.plusSeconds(7200) + "',"
                + "departure_has_time:true,arrival_has_time:true,departure_city:'Oslo',arrival_city:'Paris',"
                + "transport_airline:{pre_check_in_time:24},transport_airline_check_in_links:{en:'https://checkin.example/XY'},"
                + "transport_departure_airport:{iata:'OSL',time_zone_region_name:'Europe/Oslo'},transport_arrival_airport:{iata:'CDG'},"
                + "user_infos:{reservation_reference:'ABC123'}}"));
        tapFirstCard(dashboard);
        FlightDialogFragment flight = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), FlightDialogFragment.class);
        assertNotNull("the flight's details are shown", flight);
        StartProgramTest.findView(flight.requireView(), "flightCheckingLL").performClick();
        StartProgramTest.settle();

        // Twelve hours ahead the check-in is open: its page comes up with the copy button.
        webdialog.WebViewDialog page = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), webdialog.WebViewDialog.class);
        assertNotNull("the check-in page is shown", page);
        View copy = StartProgramTest.findView(page.requireView(), "copyTravelInfoBtn");
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();
        StartProgramTest.settle();

        travel.copy.CopyInfoDialog choices = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), travel.copy.CopyInfoDialog.class);
        assertNotNull("the copy choices are shown", choices);
        RecyclerView rows = (RecyclerView) StartProgramTest.findView(choices.requireView(), "recyclerViewList");
        // AT_MOST lets the list keep its natural height while still creating the visible rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        View flightNumber = null;
        View reference = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            String label = ((TextView) StartProgramTest.findView(rows.getChildAt(i), "itemBtn1")).getText().toString();
            // Each label ends with its value in parentheses: "(123)" is the flight number and
            // "(ABC123)" is the reservation reference.
            if (label.endsWith("(123)")) flightNumber = rows.getChildAt(i);
            if (label.endsWith("(ABC123)")) reference = rows.getChildAt(i);
        }
        assertNotNull("the flight number is offered", flightNumber);
        assertNotNull("the traveller's booking reference is offered", reference);
        flightNumber.performClick();
        StartProgramTest.settle();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the bare number "123", without the airline code "XY".
        assertEquals("123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
