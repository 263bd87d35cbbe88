package app.database;

import static org.junit.Assert.assertEquals;
import com.velbevik.TripMenuHost;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.LatLng;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.segment.accommodation.AddAccommodationFragment;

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

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import app.network.ApiResponse;
import app.poi2.PoiDisplayName;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;
import bindings.FabricsBinding;

/** Saving a hotel from AddAccommodationFragment: the accommodation MultiHandler(16) sends to the main trip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccommodationRequestTest {

    private BackendStandIn backend;
    /**
     * Server id of Ann's trip; the same id is marked as the main trip locally, and it is the
     * voyage whose items the asserts read.
     */
    private int voyageId;
    /**
     * Themed activity context returned by each form's getContext, because the fragment is never
     * attached.
     */
    private Context ui;

    @Before
    public void signedInWithAMainTrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = StandInTraveller.start(app);
        voyageId = annsMainTrip(app, backend);
        ui = themedUi();
    }

    /** Ann signed in, her one trip on the stand-in the main trip here (in a trip database of its own): its id. */
    public static int annsMainTrip(Application app, BackendStandIn backend) throws org.json.JSONException {
        // addAccount returns the account JSON that sessionOf turns into the session saved below.
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        int voyageId = backend.addTrip("ann@example.com", new JSONObject()).getInt("id");
        PoiDisplayName session = StandInTraveller.sessionOf(user, "Ann");
        // Saving the session is what sends the handler's requests under Ann's account.
        UserSessionManager.getInstance(app).saveUser(session, app);
        // Clearing the singleton makes getInstance build a new trip database for this test.
        TripDatabase.instance = null;
        TripMenuHost.mainTrip(TripDatabase.getInstance(app), voyageId);
        return voyageId;
    }

    /** A screen's context with the app's theme, for the forms' fields. */
    public static Context themedUi() {
        // The activity is only built, never set up; it serves as a context whose theme lets the
        // custom fields inflate.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.m_theme_top_toolbar_bottom_none);
        return activity;
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    /** A form field holding that text. */
    public static EditTextFrameLayout field(Context ui, String text) {
        EditTextFrameLayout field = new EditTextFrameLayout(ui, null);
        field.setText(text);
        return field;
    }

    private AddAccommodationFragment form(String name, LatLng place, String city, String booking, Bundle args) {
        // getContext is overridden because the fragment has no host to supply one.
        AddAccommodationFragment fragment = new AddAccommodationFragment() {
            @Override
            public Context getContext() {
                return ui;
            }
        };
        AutoCompleteGooglePlaceEditText nameField = new AutoCompleteGooglePlaceEditText(ui, null);
        nameField.setText(name);
        // The name field's plain tag carries the picked place, and the tag keyed by
        // R.string.place_city carries its city; the handler reads the location and city from these
        // tags.
        nameField.setTag(place);
        nameField.setTag(R.string.place_city, city);
        // The first field comes back as the address, and the booking text comes back as both
        // reservation_code and booking_number; the remaining slots are null, 0 or empty text.
        fragment.binding = new FabricsBinding(null, null, null, field(ui, "1 Main Street"), field(ui, ""), nameField, null,
                field(ui, "+47 1234"), field(ui, booking), field(ui, ""), null, 0);
        // Both times carry a +02:00 offset and are sent as dates only, 2024-05-01 and 2024-05-04.
        fragment.dateRange.start = OffsetDateTime.of(2024, 5, 1, 15, 0, 0, 0, ZoneOffset.ofHours(2));
        fragment.dateRange.end = OffsetDateTime.of(2024, 5, 4, 11, 0, 0, 0, ZoneOffset.ofHours(2));
        // Arguments are set only when given; with none, the form counts as a new hotel.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Test
    public void aNewHotelIsPostedWithItsDatesPlaceAndOneTravellerDetail() throws Exception {
        // getSelection runs the request in the calling thread and returns its response, so the
        // backend already holds the item on the next line.
        ApiResponse response = (ApiResponse) new MultiHandler(form("Grand Hotel", new LatLng(59.9, 10.7), "Oslo", "B-77", null), 16)
                .getSelection();
        assertTrue(ApiResponse.isNonNullSuccess(response));
        JSONArray items = backend.voyage(voyageId).getJSONArray("voyage_items");
        assertEquals(1, items.length());
        JSONObject hotel = items.getJSONObject(0).getJSONObject("accommodations");
        assertEquals("Grand Hotel", hotel.getString("name"));
        assertEquals("1 Main Street", hotel.getString("address"));
        assertEquals("2024-05-01", hotel.getString("start_date"));
        assertEquals("2024-05-04", hotel.getString("end_date"));
        assertEquals("Oslo", hotel.getString("city"));
        assertEquals(59.9, hotel.getDouble("latitude"), 1e-9);
        assertEquals("B-77", hotel.getString("reservation_code"));
        JSONArray details = hotel.getJSONArray("travelers_details");
        assertEquals(1, details.length());
        assertEquals("B-77", details.getJSONObject(0).getString("booking_number"));
        assertEquals("", details.getJSONObject(0).getString("type_of_room"));
        // Only one traveller detail is sent, so the hotel is not marked as active for every
        // traveller.
        assertFalse(hotel.getBoolean("active_for_every_traveler"));
    }

    @Test
    public void withoutAValidPlaceNeitherLocationNorCityIsSentAndBlankDetailsStayEmpty() throws Exception {
        // A place at 0, 0 with an empty city counts as no valid place, and an empty booking code
        // leaves the traveller detail without keys.
        new MultiHandler(form("Guest house", new LatLng(0, 0), "", "", null), 16).getSelection();
        JSONObject hotel = backend.voyage(voyageId).getJSONArray("voyage_items").getJSONObject(0).getJSONObject("accommodations");
        assertFalse(hotel.has("latitude"));
        assertFalse(hotel.has("city"));
        assertEquals(0, hotel.getJSONArray("travelers_details").getJSONObject(0).length());
    }

    @Test
    public void editingAHotelWithoutItsAccommodationRowSendsNothing() throws Exception {
        Bundle args = new Bundle();
        // ID_POI_KEY makes the form an edit of place 9; with no accommodation row for it in the
        // local database, getSelection returns null and nothing is posted.
        args.putInt("ID_POI_KEY", 9);
        assertNull(new MultiHandler(form("Grand Hotel", null, "Oslo", "", args), 16).getSelection());
        assertEquals(0, backend.voyage(voyageId).getJSONArray("voyage_items").length());
    }
}
