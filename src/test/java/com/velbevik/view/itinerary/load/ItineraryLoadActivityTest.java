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
 * G6: the saved-itineraries screen (the itinerary's banner, signed in) loads the account's itineraries and ends its
 * loading state; with none coming back (the request is signed with a hidden key, so it can't be built here) it shows
 * the empty message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ItineraryLoadActivityTest extends FreshAppData {

    private BackendStandIn backend;

    @Before
    public void signedIn() throws Exception {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        backend = StandInTraveller.start(app);
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);
    }

    @After
    public void stop() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void withNoItineraryComingBackTheEmptyMessageReplacesTheProgress() {
        Intent load = new Intent(app, ItineraryLoadActivity.class)
                .putExtra("KY_PARENT_INTENT", new Intent(app, ItineraryActivity.class));
        ActivityController<ItineraryLoadActivity> screen = Robolectric.buildActivity(ItineraryLoadActivity.class, load).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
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
        StartProgramTest.settle();
        ApiResponse reply = new ApiResponse(200);
        reply.data = new java.util.ArrayList<>(java.util.List.of(new trip3.VisitItem(new JSONObject()
                .put("id", 5).put("name", "Rome in three days").put("start_date", "2030-04-01T00:00:00Z")
                .put("end_date", "2030-04-03T00:00:00Z"), app)));
        ((data.live.GatedLiveData) screen.viewModel.getLiveData(false)).post(reply);
        StartProgramTest.settle();
        View root = screen.getWindow().getDecorView();
        View list = StartProgramTest.findView(root, "recyclerViewList");
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(View.GONE, StartProgramTest.findView(root, "emptyItineraryLoodLL").getVisibility());
        assertEquals("Rome in three days", ((android.widget.TextView) StartProgramTest.findView(list, "titleNameTV")).getText().toString());
        assertTrue(((android.widget.TextView) StartProgramTest.findView(list, "dateTV")).getText().toString().contains("-"));
    }
}
