/*
 * Drives the flight-alert invitation flow through the app's own screens. The backend holds Ann's
 * trip with one plane transport, and signedInWithATripWithAFlight writes the matching local rows:
 * voyage, group offer, main role, item relation and sealed transport. The test opens the dashboard
 * and follows the Share link, then taps the flight-status option. It then adds a person by hand to
 * the flight row through the contacts picker and contact form. Finally it validates and waits
 * until the backend's copy of the transport gains flight_alert_invitees. tapRow lays a list out
 * and clicks the first row whose bound item matches.
 */
package app.trip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.velbevik.StartProgramTest.shownFragment;

import android.app.Application;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.StartProgramTest;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.contact2.CreateContactDialog;
import app.database.TripDatabase;
import app.document.model.RoomItem;
import app.guide.DeepLinkHandler;
import app.guide.TripAction;
import app.poi2.AncillaryInfo;
import app.ui.share.ShareOptionItem;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;
import contacts.picker.ContactsPickerFragment;
import ui.viewholder.BaseViewHolder;

/**
 * The trip menu's Share offers the trip's flight alerts; there a person added by hand to a flight is invited
 * to follow its alerts: the invitation goes to the server, which lists them on the flight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class FlightAlertInvitationTest {

    /**
     * This is relaxed JSON with unquoted keys and single quotes, which org.json accepts. The same
     * text feeds both the server trip and the local transport row, so the two copies agree. Its id
     * 77 is reused as ZID and ZTRIPITEMID below.
     */
    private static final String FLIGHT = "{id:77,transport_type:'Plane',flight_number:'XY 123',departure_city:'Oslo',"
            + "arrival_city:'Paris',departure:'2030-05-01T10:00:00+02:00',arrival:'2030-05-01T12:30:00+02:00',"
            + "transport_departure_airport:{iata:'OSL'},transport_arrival_airport:{iata:'CDG'}}";

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // The database singleton is cleared as well, so the next test opens a fresh one.
        StandInTraveller.stop(backend);
        TripDatabase.instance = null;
    }

    /** The main trip with its flight, as the trip sync stores it, and the same trip on the server. */
    private int signedInWithATripWithAFlight(Application app) throws Exception {
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        // The server assigns the trip id, which is then reused as the local ZIDMTRIP so that local
        // rows and the server trip refer to the same trip.
        int voyageId = backend.addTrip("ann@example.com", new JSONObject().put("name", "Spring trip")
                .put("voyage_items", new JSONArray().put(new JSONObject().put("transports", new JSONObject(FLIGHT))))).getInt("id");
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);

        TripDatabase db = TripDatabase.getInstance(app);
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", voyageId);
        voyage.put("ZNAME", "Spring trip");
        voyage.put("ZPUBLIC_URL", "https://trips.example/spring");
        // Group 5 ties this voyage to the share_voyage offer stored for group 5 just below.
        voyage.put("ZGROUPID", 5);
        db.insert("ZVOYAGE", voyage);
        // The agency's group lets its travellers share the trip's flights (its share_voyage offer, as the sign-in stores it).
        AncillaryInfo.replaceGroupAncillaries(new JSONArray("[{id:83,name:'Follow my flights',url:'mtrip://share_voyage',"
                + "ancillary_type:'share_voyage',is_custom:false}]"), 5, () -> true, db);
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", voyageId);
        role.put("ZTRIPROLEID", 2);
        role.put("ZISMAIN", 1);
        // Role 2 flagged main, matching the role used for the item relation that follows.
        db.insert("ZTI_TRIPROLE_RELATION", role);
        ContentValues relation = new ContentValues();
        relation.put("ZVOYAGEID", voyageId);
        relation.put("ZTRIPROLEID", 2);
        relation.put("ZTRIPTYPEID", 12);
        relation.put("ZTRIPITEMID", 77);
        relation.put("ZPOSITION", 0);
        // This relation places transport 77 at position 0 of the trip under role 2.
        db.insert("ZTI_RELATION", relation);
        ContentValues transport = new ContentValues();
        transport.put("ZID", 77);
        transport.put("ZVOYAGEID", voyageId);
        transport.put("ZTRANSPORT_TYPE", "Plane");
        transport.put("ZDEPARTURE_IATA", "OSL");
        transport.put("ZARRIVAL_IATA", "CDG");
        // The flight's JSON is kept sealed, as the trip sync stores it.
        transport.put("ZDATA", com.bumptech.glide.g_2.x(app, new JSONObject(FLIGHT).toString()));
        db.insert("ZTI_TRANSPORT", transport);
        return voyageId;
    }

    private static void tapRow(RecyclerView list, java.util.function.Predicate<Object> which) {
        // A RecyclerView creates child views only once it is measured and laid out, so without
        // this getChildCount stays 0. Rows laid out below 1920 px are not created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // row.item is the model bound to the holder, and it is what the predicate tests.
            BaseViewHolder<?> row = (BaseViewHolder<?>) list.getChildViewHolder(list.getChildAt(i));
            if (which.test(row.item)) {
                row.itemView.performClick();
                StartProgramTest.settle();
                return;
            }
        }
        // The test fails when no laid-out row matches, for example when the wanted row falls below
        // the laid-out height.
        throw new AssertionError("no such row");
    }

    @Test
    public void aPersonAddedToAFlightIsInvitedToFollowItsAlerts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The database singleton is cleared so this test starts without rows left by an earlier
        // test.
        TripDatabase.instance = null;
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        StartProgramTest.online(app);
        int voyageId = signedInWithATripWithAFlight(app);
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();

        TripAction share = new TripAction(5);
        share.title = "Share";
        share.url = "mtrip://share";
        new DeepLinkHandler(share, dashboard).handleLink(false, dashboard);
        StartProgramTest.settle();
        Fragment options = shownFragment(dashboard.getSupportFragmentManager(), app.ui.share.ShareTravelDialogFragment.class);
        assertNotNull("the share options open", options);
        tapRow(options.getView().findViewById(com.globus.avalon.guides.R.id.recyclerViewList),
                item -> "SHARE_FLIGHT_STATUS_TYPE".equals(((ShareOptionItem) item).type));

        InvitationDialogFragment invitations = shownFragment(dashboard.getSupportFragmentManager(), InvitationDialogFragment.class);
        assertNotNull("the flight alerts open", invitations);
        // The adapter fills asynchronously. The flight is the second child, the one read and
        // tapped below.
        StartProgramTest.settleUntil(() -> invitations.adapter.getItemCount() == 2);
        RecyclerView flights = invitations.recyclerView;
        flights.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        flights.layout(0, 0, 1080, 1920);
        View flight = flights.getChildAt(1);
        assertEquals("OSL", ((TextView) StartProgramTest.findView(flight, "codeDepartureTitleTV")).getText().toString());
        assertEquals("Paris", ((TextView) StartProgramTest.findView(flight, "arrivalTV")).getText().toString());

        StartProgramTest.findView(flight, "addPersonLL").performClick();
        StartProgramTest.settle();
        // The picker and the contact form are child fragments of the invitation dialog, so they
        // are looked up in its child fragment manager.
        ContactsPickerFragment picker = shownFragment(invitations.getChildFragmentManager(), ContactsPickerFragment.class);
        assertNotNull("adding a person offers how", picker);
        // Choosing the row whose RoomItem id is 10 leads to the by-hand contact form checked next.
        tapRow(picker.getView().findViewById(com.globus.avalon.guides.R.id.recyclerViewList), item -> ((RoomItem) item).id == 10);
        CreateContactDialog contact = shownFragment(invitations.getChildFragmentManager(), CreateContactDialog.class);
        assertNotNull("the person is typed in", contact);
        ((EditTextFrameLayout) StartProgramTest.findView(contact.getView(), "firstNameET")).setText("Bob");
        ((EditTextFrameLayout) StartProgramTest.findView(contact.getView(), "lastNameET")).setText("Stone");
        ((EditTextFrameLayout) StartProgramTest.findView(contact.getView(), "emailET")).setText("bob@example.com");
        StartProgramTest.findView(contact.getView(), "addBtn").performClick();
        StartProgramTest.settle();
        // The flight row is laid out again so it rebinds and shows the person just added.
        flights.layout(0, 0, 1080, 1920);
        RecyclerView people = (RecyclerView) StartProgramTest.findView(flights.getChildAt(1), "personListRV");
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        people.layout(0, 0, 1080, people.getMeasuredHeight());
        assertEquals("Bob Stone", ((TextView) StartProgramTest.findView(people.getChildAt(0), "nameTV")).getText().toString());

        StartProgramTest.findView(invitations.getView(), "validateBtn").performClick();
        // onServer is the backend's live stored JSON, so settleUntil can poll it until the invitee
        // key appears.
        JSONObject onServer = backend.voyage(voyageId).getJSONArray("voyage_items").getJSONObject(0).getJSONObject("transports");
        StartProgramTest.settleUntil(() -> onServer.has("flight_alert_invitees"));
        JSONObject invited = onServer.getJSONArray("flight_alert_invitees").getJSONObject(0);
        assertEquals("bob@example.com", invited.getString("email"));
        // A new invitation is stored as pending, and once it is sent the invitation dialog is no
        // longer shown.
        assertEquals("pending", invited.getString("status"));
        assertNull("sent, the flight alerts close", shownFragment(dashboard.getSupportFragmentManager(), InvitationDialogFragment.class));
    }
}
