package app.fensaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.guide.trip.PlaceItem;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * A tapped segment card of the trip dashboard (FensaRiaHandler.handleMessage, as the dashboard's card listeners
 * call it) opens the segment's details: flight, car, transfer and event, cruise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class SegmentDetailsTest {

    private FensaRiaActivity dashboard;
    private BackendStandIn standIn;

    @Before
    public void openTheDashboard() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // A trip database of its own: the rows seeded here stay out of the other tests (see the @After).
        TripDatabase.instance = null;
        // The details ask for the weather of both ends: the app's requests go to the stand-in.
        standIn = StandInTraveller.start(app);
        // WorkManager is initialised before the activity is built, since one test reads its sync
        // work later.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // setup() takes the activity through create, start and resume before the tests tap cards.
        dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
    }

    @org.junit.After
    public void stopBackend() {
        StandInTraveller.stop(standIn);
        // Cleared again so the next test class does not reuse the rows seeded here.
        TripDatabase.instance = null;
    }

    /** Taps the card of a segment: the card hands its JSON (placeLabel) and id to the dashboard's handler. */
    private View tap(int cardKind, int id, String json, Class<? extends DialogFragment> shown) {
        // The id fills both id arguments and json is the card's payload; the empty braces make an
        // anonymous subclass.
        PlaceItem card = new PlaceItem(1, id, id, json, 0, 1, null, null) { };
        // cardKind picks which details dialog the handler opens for this card.
        dashboard.itemListener.handleMessage(cardKind, card);
        // The dashboard reads the card on its IO thread before it shows the details: wait for them.
        StartProgramTest.settleUntil(() -> shownView(shown) != null);
        View view = shownView(shown);
        // If the wait ends with no view, the test fails naming the dialog it expected.
        if (view == null) throw new AssertionError(shown.getSimpleName() + " is not shown");
        return view;
    }

    private View shownView(Class<? extends DialogFragment> shown) {
        // A fragment whose view is still null counts as not shown yet.
        Fragment f = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), shown);
        return f == null ? null : f.getView();
    }

    private static String text(View root, String idName) {
        // Views are found by id name string, and the name is the failure message when one is
        // missing.
        View v = StartProgramTest.findView(root, idName);
        assertNotNull(idName, v);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void aFlightCardShowsItsAirportsAndTerminalsAndTooFarAheadTellsWhenItsOnlineCheckInOpens() {
        app.database.TripDatabase db = app.database.TripDatabase.getInstance(dashboard);
        // Both tables are emptied so voyage 12 below is the only main trip.
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
        android.content.ContentValues voyage = new android.content.ContentValues();
        voyage.put("ZIDMTRIP", 12);
        // The voyage's JSON is kept sealed, as the trip sync stores it.
        voyage.put("ZJSON", com.bumptech.glide.g_2.x(dashboard, "{\"user_can_online_check_in\":true}"));
        db.insert("ZVOYAGE", voyage);
        android.content.ContentValues role = new android.content.ContentValues();
        role.put("ZVOYAGEID", 12);
        role.put("ZTRIPROLEID", 2);
        role.put("ZISMAIN", 1);
        db.insert("ZTI_TRIPROLE_RELATION", role);
        // Departure 48 hours ahead with nanos dropped. The airline's pre_check_in_time of 24 opens
        // check-in 24 hours before departure, which is still 24 hours off, so the waiting dialog
        // is expected.
        java.time.OffsetDateTime departure = java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).plusHours(48).withNano(0);
        // As instants: Instant.parse needs the seconds, which OffsetDateTime.toString() leaves out when they are 0.
        View details = tap(3, 46, "{id:46,transport_type:'Plane',airline_company:'Air Example',airline_code:'XY',"
                + "flight_number:'123',departure:'" + departure.toInstant() + "',arrival:'" + departure.plusHours(2).toInstant() + "',"
                + "departure_has_time:true,arrival_has_time:true,departure_city:'Oslo',arrival_city:'Paris',"
                + "departure_airport:'Gardermoen',arrival_airport:'Charles de Gaulle',departure_terminal:'2',"
                + "transport_airline:{pre_check_in_time:24},transport_airline_check_in_links:{en:'https://checkin.example/XY'},"
                + "transport_departure_airport:{iata:'OSL',time_zone_region_name:'Europe/Oslo'},transport_arrival_airport:{iata:'CDG'}}",
                app.trip2.FlightDialogFragment.class);
        // Title views show the cities, and the code views show the iata of each nested airport.
        assertEquals("Oslo", text(details, "departureTitleTV"));
        assertEquals("Paris", text(details, "arrivalTitleTV"));
        assertEquals("OSL", text(details, "codeDepartureTitleTV"));
        assertEquals("CDG", text(details, "codeArrivalTitleTV"));
        assertEquals("2", text(details, "departureTerminalNumberTV"));
        // This view shows the arrival airport's name, not the city.
        assertEquals("Charles de Gaulle", text(details, "arrivalCityNameTV"));
        View checkIn = StartProgramTest.findView(details, "flightCheckingLL");
        assertEquals("check-in is offered", View.VISIBLE, checkIn.getVisibility());
        checkIn.performClick();
        StartProgramTest.settle();
        // |= keeps waiting true once any OnlineCheckingWaitingDialog with a created view is found.
        boolean waiting = false;
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            waiting |= f instanceof app.trip2.OnlineCheckingWaitingDialog && f.getView() != null;
        }
        assertEquals("two days ahead, the check-in is not open yet", true, waiting);
    }

    @Test
    public void aTrackedFlightWithAnEstimateButNoScheduledDepartureKeepsItsDetailsOpen() {
        // Tracked, with only estimated_departure and no departure field; this card opens
        // FlightDetailsFragment rather than FlightDialogFragment.
        View details = tap(3, 47, "{id:47,transport_type:'Helicopter',is_tracked:true,"
                + "estimated_departure:'2030-05-02T09:30:00+02:00',departure_city:'Oslo',arrival_city:'Bergen',"
                + "departure_airport:'Oslo heliport',arrival_airport:'Flesland'}", app.trip2.FlightDetailsFragment.class);
        // A further settle lets any later work run before checking the details are still shown.
        StartProgramTest.settle();
        assertNotNull("the details stay open", shownView(app.trip2.FlightDetailsFragment.class));
        assertEquals("Flesland", text(details, "arrivalCityNameTV"));
    }

    @Test
    public void aFlightWithoutBaggageLinksKeepsItsDetailsOpen() {
        // transport_airline_baggage_allowance_links is present but null, which must hide the
        // baggage row, not close the dialog.
        View details = tap(3, 48, "{id:48,transport_type:'Plane',airline_code:'XY',flight_number:'9',"
                + "departure_city:'Oslo',arrival_city:'Paris',arrival_airport:'Charles de Gaulle',"
                + "transport_airline_baggage_allowance_links:null}", app.trip2.FlightDialogFragment.class);
        StartProgramTest.settle();
        assertNotNull("the details stay open", shownView(app.trip2.FlightDialogFragment.class));
        assertEquals(View.GONE, StartProgramTest.findView(details, "baggage_policy").getVisibility());
    }

    /** The web page a details dialog opened in its own child fragment manager (BaseWebDialog tag of id -1), or null. */
    private static String pageOpenedBy(Fragment details) {
        // The int concatenates onto the class string, so the tag ends in "-1"; the page's URL is
        // read from its url_web_view_key argument.
        Fragment page = details.getChildFragmentManager().findFragmentByTag(app.web.BaseWebDialog.class.toString() + (-1));
        return page == null ? null : page.getArguments().getString("url_web_view_key");
    }

    @Test
    public void aFlightsLoungeAndParkingOffersOpenTheirPagesForTheFlightAndItsAmenitiesAndHealthRulesAreListed() throws Exception {
        TripDatabase db = TripDatabase.getInstance(dashboard);
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
        // The main trip of travel group 7, ending 2030-05-09 (role, voyage and trip rows as the trip sync keeps them).
        long end = java.time.OffsetDateTime.parse("2030-05-09T18:00:00Z").toEpochSecond();
        android.content.ContentValues voyage = new android.content.ContentValues();
        voyage.put("ZIDMTRIP", 12);
        voyage.put("ZGROUPID", 7);
        db.insert("ZVOYAGE", voyage);
        android.content.ContentValues role = new android.content.ContentValues();
        role.put("ZVOYAGEID", 12);
        role.put("ZTRIPROLEID", 2);
        role.put("ZISMAIN", 1);
        role.put("ZENDDATE", end);
        db.insert("ZTI_TRIPROLE_RELATION", role);
        android.content.ContentValues trip = new android.content.ContentValues();
        trip.put("ZISMAIN", 1);
        trip.put("ZISACTIVE", 1);
        trip.put("ZENDDATE", end);
        db.insert("ZTRIP", trip);
        // The group's offers as the sign-in reply carries them ("ancillaries"), stored by the app's own import.
        app.poi2.AncillaryInfo.replaceGroupAncillaries(new org.json.JSONArray("[{id:1,is_custom:false,ancillary_type:'airport_lounge',"
                + "name:'Lounge',url:'https://lounge.example/?at=---dep_air_iata---&by=---airline---&on=---dep_date---'},"
                + "{id:2,is_custom:false,ancillary_type:'airport_parking_rental',name:'Parking',"
                + "url:'https://parking.example/?at=---a_d_iata---&from=---f_d_date---T---f_d_time---&to=---f_r_date---'}]"),
                7, () -> true, db);

        // voyage_id 12 ties this flight to the seeded voyage and so to group 7's offers.
        View details = tap(3, 47, "{id:47,voyage_id:12,transport_type:'Plane',airline_company:'Air Example',airline_code:'XY',"
                + "flight_number:'123',departure:'2030-05-02T01:30:00Z',arrival:'2030-05-02T04:00:00Z',"
                + "departure_city:'Oslo',arrival_city:'Paris',transport_airline:{iata:'XY',icao:'XYA'},"
                + "transport_departure_airport:{iata:'OSL'},transport_arrival_airport:{iata:'CDG'},"
                + "user_transport_amenities:{has_wifi:true,wifi_text:'Wi-Fi on board',seat_text:'Pitch 30 in',"
                + "amenity_covids:[{headline:'Masks on board',description:'Wear one in the cabin'}]}}",
                app.trip2.FlightDialogFragment.class);
        Fragment flightDialog = StartProgramTest.shownFragment(dashboard.getSupportFragmentManager(), app.trip2.FlightDialogFragment.class);
        // The offers are read from the trip database in the background.
        StartProgramTest.settleUntil(() -> StartProgramTest.findView(details, "departureLoungeLL").hasOnClickListeners());

        // The lounge row only gets its listener once the offers are loaded, which the wait above
        // ensures.
        StartProgramTest.findView(details, "departureLoungeLL").performClick();
        StartProgramTest.settleUntil(() -> pageOpenedBy(flightDialog) != null);
        // dep_air_iata becomes OSL, airline becomes XYA (the airline's icao, not its iata XY), and
        // dep_date becomes the date part of the departure.
        assertEquals("https://lounge.example/?at=OSL&by=XYA&on=2030-05-02", pageOpenedBy(flightDialog));
        ((DialogFragment) flightDialog.getChildFragmentManager().findFragmentByTag(app.web.BaseWebDialog.class.toString() + (-1))).dismissNow();

        // Parking from three hours before the flight (the evening before, for this flight soon after midnight) to the
        // end of the trip.
        StartProgramTest.findView(details, "parking_rental_ll").performClick();
        StartProgramTest.settleUntil(() -> pageOpenedBy(flightDialog) != null);
        // Departure 01:30 UTC minus three hours is 22:30 the previous day. The to value is the
        // date of the ZENDDATE seeded above.
        assertEquals("https://parking.example/?at=OSL&from=2030-05-01T22:30&to=2030-05-09", pageOpenedBy(flightDialog));

        StartProgramTest.findView(details, "seeDetailAmenitiesTV").performClick();
        StartProgramTest.settle();
        // The amenities list is shown in the flight dialog's child fragment manager.
        Fragment amenities = StartProgramTest.shownFragment(flightDialog.getChildFragmentManager(), flight.FlightAmenitiesList.class);
        assertNotNull("the amenities are listed", amenities);
        View list = amenities.getView();
        // Measured and laid out at 1080 by 1920 so the list's rows are bound before their texts
        // are collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        java.util.List<String> texts = com.velbevik.view.guide.GuideActivityTest.texts(list, new java.util.ArrayList<>());
        org.junit.Assert.assertTrue(texts.toString(), texts.contains("Wi-Fi on board") && texts.contains("Pitch 30 in"));
        ((DialogFragment) amenities).dismissNow();

        StartProgramTest.findView(details, "checkOutCovidInfoBtn").performClick();
        StartProgramTest.settle();
        // Health rules come from the amenities' amenity_covids entries and open in the flight
        // dialog's child manager.
        Fragment rules = StartProgramTest.shownFragment(flightDialog.getChildFragmentManager(), app.amenity.AmenityCovidListDialog.class);
        assertNotNull("the health rules are listed", rules);
        View rows = rules.getView();
        // Same forced layout as the amenities list, so the rule rows exist when their texts are
        // read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        texts = com.velbevik.view.guide.GuideActivityTest.texts(rows, new java.util.ArrayList<>());
        org.junit.Assert.assertTrue(texts.toString(), texts.contains("Masks on board") && texts.contains("Wear one in the cabin"));
    }

    @Test
    public void carTransferAndEventCardsShowTheirOwnDetails() {
        // A car card of kind 5 with one fellow traveller carrying a seat and a reservation
        // reference.
        View car = tap(5, 42, "{id:42,transport_type:'Car',airline_company:'Rent Example',departure_city:'Nice',"
                + "arrival_city:'Cannes',arrival_airport:'Cannes station',departure:'2030-05-02T09:00:00+02:00',"
                + "other_user_infos:[{first_name:'Lena',last_name:'Berg',seat_number:'12A',reservation_reference:'RC-77'}]}",
                app.trip2.TripCarDialog.class);
        assertEquals("Nice", text(car, "departureTitleTV"));
        assertEquals("Cannes", text(car, "arrivalTitleTV"));
        assertEquals("Rent Example", text(car, "companyValueTV"));
        // The car's travellers are listed by name with their seat and confirmation rows, drawn.
        View travellers = StartProgramTest.findView(car, "travelerContainerLinearLayoutListView");
        // The traveller rows fill in after the dialog appears, so the test waits for the name to
        // show.
        StartProgramTest.settleUntil(() -> com.velbevik.view.guide.GuideActivityTest.texts(travellers, new java.util.ArrayList<>()).contains("Lena Berg"));
        java.util.List<String> rows = com.velbevik.view.guide.GuideActivityTest.texts(travellers, new java.util.ArrayList<>());
        org.junit.Assert.assertTrue(rows.toString(), rows.contains("Lena Berg") && rows.contains("12A") && rows.contains("RC-77"));
        // The whole window is drawn onto a bitmap so the rows' drawing code runs. Math.max keeps
        // the bitmap at least 1 by 1, since createBitmap rejects a zero size.
        View screen = car.getRootView();
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(screen.getWidth(), 1),
                Math.max(screen.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888)));

        // Kind 6 opens the transfer details; the upper-case arrival_address is shown with each
        // word capitalised.
        View transfer = tap(6, 43, "{id:43,transport_type:'Transfer',departure_airport:'Airport A',"
                + "arrival_address:'12 RUE DE RIVOLI'}", app.trip2.TripTransferFragment.class);
        assertEquals("Airport A", text(transfer, "departureTitleTV"));
        assertEquals("12 Rue De Rivoli", text(transfer, "arrivalTitleTV"));

        // Kind 1 opens event details titled with the nested activity's name.
        View event = tap(1, 44, "{id:44,activities:{activity_type:'restaurant',name:'Chez Example',"
                + "venue:'Old town'}}", app.trip2.EventDetailsFragment.class);
        assertEquals("Chez Example", text(event, "titleTV"));
    }

    @Test
    public void aTrainsUpdateButtonStartsTheTripUpdateAndKeepsItsDetailsOpen() throws Exception {
        // The WorkManager instance is taken up front to count the unique sync work after the
        // click.
        androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(dashboard);
        View train = tap(5, 49, "{id:49,transport_type:'Train',departure_city:'Oslo',arrival_city:'Bergen',"
                + "departure:'2030-05-02T09:00:00+02:00'}", app.trip2.TransportInfoFragment.class);
        StartProgramTest.findView(train, "waitingUpdateBtn").performClick();
        StartProgramTest.settle();
        assertNotNull("the details stay open", shownView(app.trip2.TransportInfoFragment.class));
        // Exactly one unique travel-sync work info after the click shows the update was enqueued.
        assertEquals("the trip update ran", 1, work.getWorkInfosForUniqueWork(app.sync.AppUtils.TRAVEL_SYNC_NAME).get().size());
    }

    @Test
    public void aCruiseCardShowsTheShipAndItsPorts() {
        // Kind 2 opens the cruise dialog; the ship and supplier are nested objects.
        View cruise = tap(2, 45, "{id:45,transport_type:'cruise_type',name:'Fjord cruise',departure_city:'Bergen',"
                + "arrival_city:'Tromso',departure_address:'Pier 1',ship:{name:'MS Example'},supplier:{name:'Line Example'},"
                + "departure:'2030-06-01T18:00:00+02:00',arrival:'2030-06-05T08:00:00+02:00'}",
                app.trip2.TripCruiseDialog.class);
        // The cruise name comes from the top-level name, and the embark and disembark titles are
        // the two cities.
        assertEquals("Fjord cruise", text(cruise, "cruiseNameTV"));
        assertEquals("Bergen", text(cruise, "embarkationTitleTv"));
        assertEquals("Tromso", text(cruise, "disembarkationTitleTV"));
    }
}
