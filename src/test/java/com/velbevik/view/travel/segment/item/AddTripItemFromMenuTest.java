/*
 * Checks that the add-item menu of a dated draft trip offers a restaurant, and that its form posts
 * the restaurant to the server. Setup creates Ann's account and trip on the backend, then stores a
 * matching local trip through storedMainTrip with status "pending" and dates 10 to 12 days ahead.
 * The test opens the dashboard and then the add menu. It picks the row whose option typeKey is
 * "restaurant", fills in a title and note, and validates. The server's trip must then hold one
 * activity of type "restaurant" with the typed name. storedMainTrip is public and static, so other
 * tests can seed a local trip the same way.
 */
package com.velbevik.view.travel.segment.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.velbevik.StartProgramTest.shownFragment;

import android.app.Application;
import android.content.ContentValues;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import app.database.TripDatabase;
import app.eltador.FabActionListener;
import app.trip.items.AddItemDialog;
import app.trip.items.AddItemOption;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;
import ui.viewholder.BaseViewHolder;

/** The add-item menu of a dated draft trip offers a restaurant; its form posts the restaurant to the trip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class AddTripItemFromMenuTest {

    /**
     * The backend the app posts to; its voyage(voyageId) is read back to check the restaurant.
     */
    private BackendStandIn backend;
    /**
     * Id the backend gave the trip, reused as the local ZIDMTRIP and ZVOYAGEID.
     */
    private int voyageId;

    @Before
    public void signedInWithADatedDraftTrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A trip database of its own: the rows seeded here stay out of the other tests (see the @After).
        TripDatabase.instance = null;
        // Initializes WorkManager through its androidx.startup initializer with the default
        // configuration; the other tests use the test helper instead.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        voyageId = backend.addTrip("ann@example.com", new JSONObject()).getInt("id");
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);

        TripDatabase db = TripDatabase.getInstance(app);
        // Empties both tables first, so the trip seeded next is the only one stored.
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        db.executeSql("DELETE FROM ZVOYAGE");
        // Dates are epoch seconds read in UTC, 10 and 12 days from now. A dated trip like this is
        // what the menu check later relies on.
        storedMainTrip(db, voyageId, "pending", LocalDateTime.now().plusDays(10).toEpochSecond(ZoneOffset.UTC),
                LocalDateTime.now().plusDays(12).toEpochSecond(ZoneOffset.UTC));

        StartProgramTest.online(app);
    }

    /** The trip as the trip sync stores it: "Spring trip", with that booking status, the main trip from start to end (epoch s). */
    public static void storedMainTrip(TripDatabase db, int voyageId, String bookingStatus, long start, long end) {
        // Stores the voyage row keyed by ZIDMTRIP with the given booking status. A relation row
        // follows that links the same id with ZISMAIN=1, the flag CreateTripTest queries to find
        // the main trip.
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", voyageId);
        voyage.put("ZNAME", "Spring trip");
        voyage.put("ZBOOKINGSTATUS", bookingStatus);
        db.insert("ZVOYAGE", voyage);
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", voyageId);
        role.put("ZTRIPROLEID", 2);
        role.put("ZISMAIN", 1);
        role.put("ZSTARTDATE", start);
        role.put("ZENDDATE", end);
        db.insert("ZTI_TRIPROLE_RELATION", role);
    }

    @After
    public void stopBackend() {
        // Stops the backend and drops the database singleton, so the next test opens a new
        // database.
        StandInTraveller.stop(backend);
        TripDatabase.instance = null;
    }

    @Test
    public void aRestaurantFromTheAddMenuIsPostedToTheTrip() throws Exception {
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
        new FabActionListener(null, dashboard).onItemClick(new View(dashboard));
        StartProgramTest.settle();

        AddItemDialog menu = shownFragment(dashboard.getSupportFragmentManager(), AddItemDialog.class);
        assertNotNull("the add-item menu is shown", menu);
        RecyclerView rows = menu.getView().findViewById(com.globus.avalon.guides.R.id.recyclerViewList);
        // The RecyclerView creates its rows only when laid out, so it is measured and laid out at
        // an exact 1080 by 3000 before the rows are read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 3000);
        View restaurant = null;
        // A row is chosen if its view holder item is an AddItemOption with typeKey "restaurant";
        // if several match, the last one is kept.
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object item = ((BaseViewHolder<?>) rows.getChildViewHolder(rows.getChildAt(i))).item;
            if (item instanceof AddItemOption && "restaurant".equals(((AddItemOption) item).typeKey)) restaurant = rows.getChildAt(i);
        }
        assertNotNull("a dated draft trip offers a restaurant", restaurant);
        restaurant.performClick();
        StartProgramTest.settle();

        AddTripItemFragment form = shownFragment(dashboard.getSupportFragmentManager(), AddTripItemFragment.class);
        assertNotNull("the restaurant form is shown", form);
        ((EditTextFrameLayout) form.getView().findViewById(com.globus.avalon.guides.R.id.titleET)).setText("Chez Example");
        ((EditTextFrameLayout) form.getView().findViewById(com.globus.avalon.guides.R.id.noteET)).setText("Table for two");
        // Submits the form; settle lets the post reach the server before it is read.
        form.validateButton.performClick();
        StartProgramTest.settle();

        JSONArray items = backend.voyage(voyageId).getJSONArray("voyage_items");
        assertEquals(1, items.length());
        // The restaurant is stored under the item's "activities" object with activity_type
        // "restaurant". The note is not checked.
        JSONObject restaurantItem = items.getJSONObject(0).getJSONObject("activities");
        assertEquals("restaurant", restaurantItem.getString("activity_type"));
        assertEquals("Chez Example", restaurantItem.getString("name"));
    }
}
