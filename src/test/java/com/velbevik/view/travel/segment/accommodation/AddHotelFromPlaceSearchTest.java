/*
 * Drives the dashboard end to end under Robolectric to add a hotel from the place search, then
 * edit it. Setup signs Ann in, creates a trip on the backend and mirrors it locally with a main
 * itinerary dated 10 to 12 days ahead. It also puts two Oslo hotels in PlacesStandIn.places.
 * addTheGrandHotel taps through the add menu, place search, date picker and save, checks the
 * posted accommodation, then releases the held trip sync and returns the dashboard card that
 * appears. The edit test starts from that card, retypes the dates, saves, and checks both the
 * server copy and a freshly opened dashboard.
 */
package com.velbevik.view.travel.segment.accommodation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;
import com.velbevik.StartProgramTest;
import com.velbevik.view.component.EditTextFrameLayout;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Arrays;
import java.util.Collections;

import app.database.TripDatabase;
import app.eltador.FabActionListener;
import app.guide.poi.AccommodationPoiFragment;
import app.poi2.Trip;
import app.trip.items.AddItemDialog;
import app.trip.items.AddItemOption;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.PlacesStandIn;
import backend.StandInTraveller;
import places.PlaceSearchDialog;
import ui.viewholder.BaseViewHolder;

/**
 * A hotel added from the trip's add menu, found by part of its name in the place search, dated with the picker, is
 * posted to the trip with the picked place, and the trip's sync brings it back as the dashboard's card with its dates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartProgramTest.ShadowProviderInstaller.class, AddHotelFromPlaceSearchTest.ShadowPlaces.class,
        AddHotelFromPlaceSearchTest.ShadowGoogleApiAvailability.class, AddHotelFromPlaceSearchTest.DeviceFilter.class},
        instrumentedPackages = {"com.google.android.gms.security", "com.google.android.gms.common",
                "com.google.android.libraries.places.api"})
public class AddHotelFromPlaceSearchTest {

    /** The app's Places client talks to the Places stand-in. */
    @Implements(Places.class)
    public static class ShadowPlaces {
        /**
         * The app's place lookups go to the client PlacesStandIn gives. The search for "grand"
         * below relies on that client answering from the places list filled in setup.
         */
        @Implementation
        protected static PlacesClient createClient(Context context) {
            return PlacesStandIn.client();
        }
    }

    /** Play services count as installed, as on a device that has them. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // 0 is ConnectionResult.SUCCESS, so the app's Play services check passes although the
            // JVM has none installed.
            return 0;
        }
    }

    /**
     * Filters run as on a device, on the filter's own thread with the results posted back (Robolectric's own
     * shadow runs them on the calling thread, where the app's wait for the Places answer is refused).
     */
    @Implements(Filter.class)
    public static class DeviceFilter {
    }

    // The server the app talks to in these tests. It is started in setup and stopped in teardown,
    // and its voyage(voyageId) is read back to check what the form sent.
    private BackendStandIn backend;
    // Id the backend gave the new trip. The same value is stored locally as ZIDMTRIP and
    // ZVOYAGEID, so the app's local trip and the server's trip match.
    private int voyageId;

    @Before
    public void signedInWithADatedTripAndTwoHotelsInPlaces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Dropping the singleton makes getInstance below open a new database instead of one left
        // by an earlier test.
        TripDatabase.instance = null;
        // With the test WorkManager, work whose constraints are not met stays enqueued until the
        // test driver marks them met. runTheTripSync does that, so the sync runs only when the
        // test asks.
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new androidx.work.Configuration.Builder().setExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()).build());
        // Creates the account and an empty trip on the backend, then saves Ann's session so the
        // dashboard opens signed in.
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        voyageId = backend.addTrip("ann@example.com", new JSONObject()).getInt("id");
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);

        TripDatabase db = TripDatabase.getInstance(app);
        // Empties both tables before inserting, so the only stored trip is the one seeded here.
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", voyageId);
        voyage.put("ZNAME", "Spring trip");
        voyage.put("ZBOOKINGSTATUS", "pending");
        db.insert("ZVOYAGE", voyage);
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", voyageId);
        role.put("ZTRIPROLEID", 2);
        role.put("ZISMAIN", 1);
        // Start and end are epoch seconds read in UTC, 10 and 12 days from now. The edit's new
        // range, days 11 to 12, lies within them.
        role.put("ZSTARTDATE", LocalDateTime.now().plusDays(10).toEpochSecond(ZoneOffset.UTC));
        role.put("ZENDDATE", LocalDateTime.now().plusDays(12).toEpochSecond(ZoneOffset.UTC));
        db.insert("ZTI_TRIPROLE_RELATION", role);
        // The main itinerary row, as the app's itinerary and guide screens create it (the stays' nights are kept on it).
        Trip.getCurrent(false, db);
        // Marks the app online, after the local trip exists, so the sync the save waits for can be
        // released later.
        StartProgramTest.online(app);

        // Both names contain "Hotel", but only "Grand Hotel Oslo" contains "grand" (ignoring
        // case). The search below therefore expects exactly one prediction.
        PlacesStandIn.places.add(hotel("p-grand", "Grand Hotel Oslo", "Karl Johans gate 31, Oslo", 59.9133, 10.7389));
        PlacesStandIn.places.add(hotel("p-bristol", "Hotel Bristol", "Kristian IVs gate 7, Oslo", 59.9149, 10.7404));
    }

    // Builds a Place with id, name, address and location, plus one "Oslo" address component typed
    // locality. The posted city checked later ("Oslo") matches that component.
    private static Place hotel(String id, String name, String address, double lat, double lng) {
        return Place.builder().setId(id).setDisplayName(name).setFormattedAddress(address).setLocation(new LatLng(lat, lng))
                .setAddressComponents(AddressComponents.newInstance(Collections.singletonList(
                        AddressComponent.builder("Oslo", Arrays.asList("locality", "political")).build())))
                .build();
    }

    @After
    public void stopBackend() {
        // The places list is static and outlives the test, so it is emptied here to keep the next
        // test from seeing these hotels.
        PlacesStandIn.places.clear();
        StandInTraveller.stop(backend);
        TripDatabase.instance = null;
    }

    // Depth-first search through each fragment and then its child fragments; returns null when
    // nothing matches. It skips instances whose view is null, so a fragment not shown (or no
    // longer shown) is passed over. The edit form and its picker are found this way inside the
    // hotel page's child manager.
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    // A RecyclerView creates its item views only during layout, so without this pass getChildCount
    // would stay 0. The 1080 by 3000 exact size gives room for every row.
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 3000);
    }

    @Test
    public void aHotelFoundByPartOfItsNameIsAddedWithThePickedPlaceAndDatesAndShownOnTheDashboard() throws Exception {
        // setup() takes the activity through create, start and resume before the flow begins.
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
        addTheGrandHotel(dashboard);
    }

    /**
     * The hotel added so is edited by a tap on its dashboard card, its page's edit button and new dates in the
     * form's picker: the edit is put to the trip with the hotel's address and booking number, and after the sync the
     * dashboard shows the hotel with the new dates and its address.
     */
    @Test
    public void theAddedHotelEditedToNewDatesShowsItsNameAndTheNewDatesOnTheDashboard() throws Exception {
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
        View card = addTheGrandHotel(dashboard);
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        card.performClick();
        // Waits until the hotel's page fragment exists and has a view; the edit button is looked
        // up in that view next.
        StartProgramTest.settleUntil(() -> find(dashboard.getSupportFragmentManager(), AccommodationPoiFragment.class) != null);
        AccommodationPoiFragment page = find(dashboard.getSupportFragmentManager(), AccommodationPoiFragment.class);
        page.getView().findViewById(R.id.editPoiBtn).performClick();
        StartProgramTest.settle();

        // The edit form is opened inside the page, so it is searched in the page's child
        // fragments, not the activity's.
        AddAccommodationFragment form = find(page.getChildFragmentManager(), AddAccommodationFragment.class);
        assertNotNull("the hotel's form is shown", form);
        assertTrue("the form edits the hotel", form.isEditMode);
        form.getView().findViewById(R.id.dateTripArrivalLL).performClick();
        StartProgramTest.settle();
        MaterialDatePicker<?> picker = find(page.getChildFragmentManager(), MaterialDatePicker.class);
        assertNotNull("the date picker is shown", picker);
        // The header toggle switches the range picker from the calendar to text fields, so dates
        // can be typed instead of tapped.
        picker.getView().findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick();
        StartProgramTest.settle();
        LocalDate newStart = LocalDate.now().plusDays(11);
        // The pattern of the text typed into the picker's start and end fields: two-digit month,
        // two-digit day, four-digit year.
        DateTimeFormatter typed = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        ((TextInputLayout) picker.getView().findViewById(
                com.google.android.material.R.id.mtrl_picker_text_input_range_start)).getEditText().setText(newStart.format(typed));
        ((TextInputLayout) picker.getView().findViewById(
                com.google.android.material.R.id.mtrl_picker_text_input_range_end)).getEditText().setText(newStart.plusDays(1).format(typed));
        StartProgramTest.settle();
        picker.getView().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        StartProgramTest.settle();
        // The form must hold the typed range: start 11 days ahead, end one day later.
        assertEquals(newStart, form.dateRange.start.toLocalDate());
        assertEquals(newStart.plusDays(1), form.dateRange.end.toLocalDate());

        form.getView().findViewById(R.id.saveBtn).performClick();
        // The first voyage item's accommodation on the server. The wait below re-reads its
        // start_date until it equals the new start in ISO form (LocalDate.toString).
        JSONObject hotel = backend.voyage(voyageId).getJSONArray("voyage_items").getJSONObject(0).getJSONObject("accommodations");
        StartProgramTest.settleUntil(() -> newStart.toString().equals(hotel.optString("start_date")));
        assertEquals(form.dateRange.end.toLocalDate().toString(), hotel.getString("end_date"));
        assertEquals("Grand Hotel Oslo", hotel.getString("name"));
        // The edit never touched the address or booking number, so these values show the form
        // carried over what the hotel already had.
        assertEquals("the form kept the address", "Karl Johans gate 31, Oslo", hotel.getString("address"));
        assertEquals("the form kept the booking number", "GH-4711", hotel.getString("reservation_code"));

        // Once the trip sync the save waits for has run, the hotel's page opens the trip's dashboard anew.
        runTheTripSync(dashboard);
        // After the sync, the page starts a new dashboard. peek waits for the intent without
        // taking it, then getNextStartedActivity takes it.
        StartProgramTest.settleUntil(() -> Shadows.shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FensaRiaActivity.class.getName(), next.getComponent().getClassName());
        // Builds the activity from that intent, so the checks read a dashboard created after the
        // sync.
        View newScreen = Robolectric.buildActivity(FensaRiaActivity.class, next).setup().get().getWindow().getDecorView();
        DateTimeFormatter day = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
        // The card's date text is each date in the locale's medium style, joined by a spaced en
        // dash.
        String newDates = form.dateRange.start.format(day) + " – " + form.dateRange.end.format(day);
        StartProgramTest.settleUntil(() -> newDates.equals(hotelCardText(newScreen, "dateTV")));
        assertEquals("Grand Hotel Oslo", hotelCardText(newScreen, "nameTV"));
        assertEquals(newDates, hotelCardText(newScreen, "dateTV"));
        assertEquals("Karl Johans gate 31, Oslo", hotelCardText(newScreen, "addressTV"));
    }

    /** The text of that view of the dashboard's hotel card, null without one. */
    private static String hotelCardText(View screen, String idName) {
        // Starts at the accommodation logo and climbs parents until one holds a view with idName.
        // That ancestor is the card; the method returns null when the screen has no logo view.
        View card = StartProgramTest.findView(screen, "headerAccommodationLogoIV");
        while (card != null && StartProgramTest.findView(card, idName) == null) card = (View) card.getParent();
        return card == null ? null : ((TextView) StartProgramTest.findView(card, idName)).getText().toString();
    }

    /** The trip sync the app waits for once online, run now. */
    private static void runTheTripSync(FensaRiaActivity dashboard) throws Exception {
        // get() blocks for the list of every WorkInfo under that unique work name. Marking each
        // one's constraints met lets the held sync run.
        for (androidx.work.WorkInfo sync : androidx.work.WorkManager.getInstance(dashboard).getWorkInfosForUniqueWork("app.sync.AppUtils::2009_2001").get()) {
            androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(dashboard).setAllConstraintsMet(sync.getId());
        }
    }

    /** Adds the Grand Hotel by taps (add menu, place search, date picker, save) and answers its dashboard card. */
    private View addTheGrandHotel(FensaRiaActivity dashboard) throws Exception {
        // Calls the listener's onItemClick directly with a throwaway view. This opens the add-item
        // menu looked up next.
        new FabActionListener(null, dashboard).onItemClick(new View(dashboard));
        StartProgramTest.settle();
        AddItemDialog menu = find(dashboard.getSupportFragmentManager(), AddItemDialog.class);
        assertNotNull("the add-item menu is shown", menu);
        RecyclerView rows = menu.getView().findViewById(R.id.recyclerViewList);
        layOut(rows);
        View accommodation = null;
        // Checks each laid-out row's view holder item; a row is chosen if its item is an
        // AddItemOption with typeKey "accommodation". If several match, the last one is kept.
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object item = ((BaseViewHolder<?>) rows.getChildViewHolder(rows.getChildAt(i))).item;
            if (item instanceof AddItemOption && "accommodation".equals(((AddItemOption) item).typeKey)) accommodation = rows.getChildAt(i);
        }
        assertNotNull("the menu offers an accommodation", accommodation);
        accommodation.performClick();
        StartProgramTest.settle();

        AddAccommodationFragment form = find(dashboard.getSupportFragmentManager(), AddAccommodationFragment.class);
        assertNotNull("the hotel form is shown", form);
        // Tapping the city field opens the place search dialog used to pick the hotel.
        form.binding.cityField.textField.performClick();
        StartProgramTest.settle();
        PlaceSearchDialog search = find(dashboard.getSupportFragmentManager(), PlaceSearchDialog.class);
        assertNotNull("the place search is shown", search);
        ((EditTextFrameLayout) search.getView().findViewById(R.id.editTextFL)).getEditText().setText("grand");
        RecyclerView predictions = search.getView().findViewById(R.id.recyclerViewInc);
        StartProgramTest.settleUntil(() -> predictions.getVisibility() == View.VISIBLE);
        // Lays out the search view so the prediction rows exist before they are counted.
        layOut(search.getView());
        assertEquals("only the hotel whose name holds the text is offered", 1, predictions.getChildCount());
        predictions.getChildAt(0).performClick();
        StartProgramTest.settle();

        form.getView().findViewById(R.id.dateTripArrivalLL).performClick();
        StartProgramTest.settle();
        MaterialDatePicker<?> picker = find(dashboard.getSupportFragmentManager(), MaterialDatePicker.class);
        assertNotNull("the date picker is shown", picker);
        // Confirms whatever range the picker opens with. The checks below read the chosen dates
        // back from form.dateRange instead of fixing them here.
        picker.getView().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        StartProgramTest.settle();
        form.binding.reservationField.setText("GH-4711");

        form.getView().findViewById(R.id.saveBtn).performClick();
        // The save posts asynchronously, so this waits until the server's trip lists at least one
        // item.
        StartProgramTest.settleUntil(() -> backend.voyage(voyageId).optJSONArray("voyage_items") != null
                && backend.voyage(voyageId).optJSONArray("voyage_items").length() > 0);

        JSONArray items = backend.voyage(voyageId).getJSONArray("voyage_items");
        assertEquals(1, items.length());
        JSONObject hotel = items.getJSONObject(0).getJSONObject("accommodations");
        assertEquals("Grand Hotel Oslo", hotel.getString("name"));
        assertEquals("Karl Johans gate 31, Oslo", hotel.getString("address"));
        assertEquals("Oslo", hotel.getString("city"));
        assertEquals("GH-4711", hotel.getString("reservation_code"));
        // The coordinates must be those given to hotel(), to within 1e-9.
        assertEquals(59.9133, hotel.getDouble("latitude"), 1e-9);
        assertEquals(10.7389, hotel.getDouble("longitude"), 1e-9);
        // Server dates are ISO yyyy-MM-dd strings of the form's start and end days.
        assertEquals(form.dateRange.start.toLocalDate().toString(), hotel.getString("start_date"));
        assertEquals(form.dateRange.end.toLocalDate().toString(), hotel.getString("end_date"));

        // The trip sync the save waits for (on a device once online) brings it back: the dashboard's card shows it.
        runTheTripSync(dashboard);
        View screen = dashboard.getWindow().getDecorView();
        // The dashboard gets the accommodation header only after the released sync has stored the
        // hotel.
        StartProgramTest.settleUntil(() -> StartProgramTest.findView(screen, "headerAccommodationLogoIV") != null);
        View card = StartProgramTest.findView(screen, "headerAccommodationLogoIV");
        while (StartProgramTest.findView(card, "nameTV") == null) card = (View) card.getParent();
        assertEquals("Grand Hotel Oslo", ((TextView) StartProgramTest.findView(card, "nameTV")).getText().toString());
        DateTimeFormatter day = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
        assertEquals(form.dateRange.start.format(day) + " – " + form.dateRange.end.format(day),
                ((TextView) StartProgramTest.findView(card, "dateTV")).getText().toString());
        // Returns the card view; the edit test climbs further from it to reach the clickable row.
        return card;
    }
}
