/*
 * Checks what FlightSubmitHandler posts to the backend for a searched flight JSON and the values
 * of the result dialog's fields. Each test starts a backend holding a signed-in account with a
 * main voyage, then calls add(), which builds a detached SearchFlightResultDialog, fills its seat
 * and cabin class fields, and runs the handler's getSelection on the test thread.
 * postedTransport() then reads the voyage back and expects exactly one item, whose transports
 * object holds what was sent.
 */
package app.flightsearch;

import static app.database.AccommodationRequestTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.AccommodationRequestTest;
import app.network.ApiResponse;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** Adding a searched flight to the trip: the transport the Add button posts to the main voyage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlightSubmitHandlerTest {

    private BackendStandIn backend;
    private int voyageId;
    /**
     * The dialog is never attached to an activity, so the anonymous subclass in add() hands out
     * this themed context instead.
     */
    private Context ui;

    @Before
    public void signedInWithAMainTrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = StandInTraveller.start(app);
        // The main voyage's id, used to read its items back from the backend.
        voyageId = AccommodationRequestTest.annsMainTrip(app, backend);
        ui = AccommodationRequestTest.themedUi();
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    private ApiResponse add(JSONObject flight, String cabinClass, String seat, String comments, String reservation) {
        // getContext is overridden because a dialog that is never shown has no context of its own.
        SearchFlightResultDialog dialog = new SearchFlightResultDialog() {
            @Override
            public Context getContext() {
                return ui;
            }
        };
        dialog.seatField = field(ui, seat);
        // The cabin class is read from the field's tag, with its text left empty; in the first
        // test the tag "Business" comes back as the traveller's class.
        dialog.cabinClassField = field(ui, "");
        dialog.cabinClassField.setTag(cabinClass);
        // The voyage is read straight after this returns, with no waiting, so the post has reached
        // the backend by then.
        return (ApiResponse) new FlightSubmitHandler(dialog, field(ui, reservation), field(ui, comments), field(ui, ""), flight, 0)
                .getSelection();
    }

    private JSONObject postedTransport() throws Exception {
        JSONArray items = backend.voyage(voyageId).getJSONArray("voyage_items");
        // Exactly one item is expected, so each test relies on the seeded voyage starting with no
        // items.
        assertEquals(1, items.length());
        return items.getJSONObject(0).getJSONObject("transports");
    }

    /**
     * The times carry no offset and the arrival airport names a time zone region, yet the first
     * test expects 2024-05-01T10:00 to be posted as 2024-05-01T10:00:00Z.
     */
    private static final String FLIGHT = "{carrier:{name:'Air Example',iata:'XY'},flightNumber:'123',"
            + "departureAirport:{city:'Oslo',name:'Gardermoen',iata:'OSL',latitude:60.19,longitude:11.1},"
            + "arrivalAirport:{city:'Paris',name:'Charles de Gaulle',iata:'CDG',latitude:49.0,longitude:2.55,"
            + "timeZoneRegionName:'Europe/Paris'},"
            + "departureTime:'2024-05-01T10:00',arrivalTime:'2024-05-01T12:30'}";

    @Test
    public void theSearchedFlightIsPostedAsAPlaneTransportOfTheMainTrip() throws Exception {
        // The comments are only spaces, and the later assertion shows that blank comments are
        // dropped rather than sent.
        assertTrue(ApiResponse.isNonNullSuccess(add(new JSONObject(FLIGHT), "Business", "12A", "  ", "ABC123")));
        JSONObject transport = postedTransport();
        assertEquals("Plane", transport.getString("transport_type"));
        assertEquals("XY 123", transport.getString("transport_number"));
        assertEquals("Air Example", transport.getString("airline_company"));
        assertEquals("OSL", transport.getJSONObject("transport_departure_airport").getString("iata"));
        // The arrival airport is sent twice: its name as a flat string and the whole airport as an
        // object with coordinates.
        assertEquals("Charles de Gaulle", transport.getString("arrival_airport"));
        assertEquals(49.0, transport.getJSONObject("transport_arrival_airport").getDouble("latitude"), 1e-9);
        assertEquals("2024-05-01T10:00:00Z", transport.getString("departure"));
        assertEquals("2024-05-01T12:30:00Z", transport.getString("arrival"));
        assertEquals("ABC123", transport.getString("reservation_reference"));
        assertFalse("blank comments are left out", transport.has("comments"));
        JSONObject traveller = transport.getJSONArray("travelers_details").getJSONObject(0);
        assertEquals("Business", traveller.getString("class"));
        assertEquals("12A", traveller.getString("seat_number"));
        assertFalse(transport.getBoolean("active_for_every_traveler"));
    }

    @Test
    public void withoutTravellerDetailsOneEmptyDetailIsSent() throws Exception {
        // With an empty class, seat and reservation, the reservation key is left out, but
        // travelers_details still holds one object that has no keys.
        add(new JSONObject(FLIGHT), "", "", "Window please", "");
        JSONObject transport = postedTransport();
        assertEquals("Window please", transport.getString("comments"));
        assertFalse(transport.has("reservation_reference"));
        assertEquals(0, transport.getJSONArray("travelers_details").getJSONObject(0).length());
    }
}
