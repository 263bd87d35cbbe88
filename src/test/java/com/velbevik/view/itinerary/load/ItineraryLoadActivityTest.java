/*
 * Tests for ItineraryLoadActivity that run against a signed-in session. Before each test a backend
 * is started with StandInTraveller.start, an account is added to it and its session is saved
 * through UserSessionManager; after each test the backend is stopped. Each test builds the screen
 * with a KY_PARENT_INTENT extra that points at ItineraryActivity. Where rows are needed, the test
 * settles first, posts an ApiResponse straight into the view model's live data, then draws the
 * list so its rows are bound. The last test also opens the tapped plan in ItineraryActivity and
 * switches its day tabs.
 */
package com.velbevik.view.itinerary.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.ItineraryActivity;

import org.json.JSONObject;
import com.velbevik.view.itinerary.FreshAppData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.network.ApiResponse;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * The saved-itineraries screen (the itinerary's banner, signed in) loads the account's itineraries and ends its
 * loading state; with none coming back (the request is signed with a hidden key, so it can't be built here) it shows
 * the empty message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ItineraryLoadActivityTest extends FreshAppData {

    private BackendStandIn backend;

    @Before
    public void signedIn() throws Exception {
        // WorkManager is initialised through AndroidX Startup before any screen is built, so code
        // the screens run can get a WorkManager instance.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        // Saving the session built from the new account makes the screens see a signed-in user; it
        // has to happen before the activity is built.
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);
    }

    @After
    public void stop() {
        // Stopping the backend after every test keeps one test's server from serving the next
        // test.
        StandInTraveller.stop(backend);
    }

    @Test
    public void withNoItineraryComingBackTheEmptyMessageReplacesTheProgress() {
        Intent load = new Intent(app, ItineraryLoadActivity.class)
                .putExtra("KY_PARENT_INTENT", new Intent(app, ItineraryActivity.class));
        ActivityController<ItineraryLoadActivity> screen = Robolectric.buildActivity(ItineraryLoadActivity.class, load).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
        // With no itinerary in the reply, the progress view is gone and the empty layout is
        // visible; both are looked up by resource name.
        assertEquals(View.GONE, StartProgramTest.findView(root, "loadingViewProgress").getVisibility());
        assertEquals(View.VISIBLE, StartProgramTest.findView(root, "emptyItineraryLoodLL").getVisibility());
    }
    /**
     * The account's saved itineraries, as the server's reply reaches the screen's view model (the request itself
     * can't be signed here), are its list's rows, drawn.
     */
    @Test
    public void theSavedItinerariesAreListed() throws Exception {
        Intent load = new Intent(app, ItineraryLoadActivity.class)
                .putExtra("KY_PARENT_INTENT", new Intent(app, ItineraryActivity.class));
        ItineraryLoadActivity screen = Robolectric.buildActivity(ItineraryLoadActivity.class, load).setup().get();
        // Settling first lets the screen's own request end before the reply below is posted.
        StartProgramTest.settle();
        // A 200 reply whose data holds one VisitItem, built from JSON with an id, a name, and
        // start and end dates two days apart.
        ApiResponse reply = new ApiResponse(200);
        reply.data = new java.util.ArrayList<>(java.util.List.of(new trip3.VisitItem(new JSONObject()
                .put("id", 5).put("name", "Rome in three days").put("start_date", "2030-04-01T00:00:00Z")
                .put("end_date", "2030-04-03T00:00:00Z"), app)));
        ((data.live.GatedLiveData) screen.viewModel.getLiveData(false)).post(reply);
        StartProgramTest.settle();
        View root = screen.getWindow().getDecorView();
        View list = StartProgramTest.findView(root, "recyclerViewList");
        // Drawing the RecyclerView onto a 480 by 800 bitmap forces layout, so its rows are bound
        // and their views can be found.
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(View.GONE, StartProgramTest.findView(root, "emptyItineraryLoodLL").getVisibility());
        assertEquals("Rome in three days", ((android.widget.TextView) StartProgramTest.findView(list, "titleNameTV")).getText().toString());
        // The date text is only checked to contain a hyphen, as between the start and end of a
        // range; its format is not checked.
        assertTrue(((android.widget.TextView) StartProgramTest.findView(list, "dateTV")).getText().toString().contains("-"));
    }

    /**
     * From the itinerary's banner (signed in), a saved plan tapped in the list is loaded as the trip, and its
     * itinerary shows each planned place on its day (day 1's, then day 2's after a tap on the second date).
     */
    @Test
    public void aSavedPlanTappedInTheListShowsItsPlacesOnItsDays() throws Exception {
        // The seeded Louvre and the Orsay row (Z_PK 102, ZIDMTRIP 9102) give the reply's two
        // visits places to name: day 1's visit names poi 9101 and is expected to show Louvre, and
        // day 2's names 9102, Orsay.
        com.velbevik.view.itinerary.ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        db.executeSqlArgs("insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZSUBJECT) values (102, 9102, 'Orsay', 1, 0, 5)", null);
        ItineraryActivity host = Robolectric.buildActivity(ItineraryActivity.class, new Intent(app, ItineraryActivity.class)).setup().get();
        StartProgramTest.settle();
        // Tapping the banner in the itinerary starts the load screen, and the recorded intent is
        // reused to build that screen.
        assertTrue(StartProgramTest.findView(host.getWindow().getDecorView(), "bannerInAppLL").performClick());
        StartProgramTest.settle();
        ItineraryLoadActivity screen = Robolectric.buildActivity(ItineraryLoadActivity.class,
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        StartProgramTest.settle();
        // The plan starts today in UTC and ends a day later, which gives two date tabs; taking the
        // dates from now keeps them current whenever the test runs.
        java.time.LocalDate first = java.time.LocalDate.now(java.time.ZoneOffset.UTC);
        ApiResponse reply = new ApiResponse(200);
        reply.data = new java.util.ArrayList<>(java.util.List.of(new trip3.VisitItem(new JSONObject()
                .put("id", 5).put("name", "Paris in two days").put("start_date", first + "T00:00:00Z")
                .put("end_date", first.plusDays(1) + "T00:00:00Z").put("visits", new org.json.JSONArray()
                        .put(new JSONObject().put("poi_id", 9101).put("day_number", 1).put("period_type_id", 2).put("order_in_period", 1))
                        .put(new JSONObject().put("poi_id", 9102).put("day_number", 2).put("period_type_id", 2).put("order_in_period", 1))), app)));
        ((data.live.GatedLiveData) screen.viewModel.getLiveData(false)).post(reply);
        StartProgramTest.settle();
        View list = StartProgramTest.findView(screen.getWindow().getDecorView(), "recyclerViewList");
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue(((androidx.recyclerview.widget.RecyclerView) list).getChildAt(0).performClick());
        // Loading the tapped plan may not finish in one settle, so the test settles until the load
        // screen has recorded a started activity; peek leaves that intent for
        // getNextStartedActivity below.
        StartProgramTest.settleUntil(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);

        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class,
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        View root = itinerary.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView dates = (androidx.recyclerview.widget.RecyclerView) StartProgramTest.findView(root, "tabsRecyclerView");
        // Waits until there is more than one date tab and Louvre is showing, because the itinerary
        // fills its tabs and first day after setup; child 1 is then the second date.
        StartProgramTest.settleUntil(() -> dates.getChildCount() > 1 && com.velbevik.view.itinerary.ItineraryActivityTest.showsText(root, "Louvre"));
        assertTrue("day 1 shows its planned place", com.velbevik.view.itinerary.ItineraryActivityTest.showsText(root, "Louvre"));
        dates.getChildAt(1).performClick();
        StartProgramTest.settleUntil(() -> com.velbevik.view.itinerary.ItineraryActivityTest.showsText(root, "Orsay"));
        assertTrue("day 2 shows its planned place", com.velbevik.view.itinerary.ItineraryActivityTest.showsText(root, "Orsay"));
    }
}
