/*
 * Robolectric tests of menu actions that open web pages. For each single sign-on action the test
 * signs in again with a menu item carrying that action. It taps the item, checks that the started
 * intent targets InternalWebViewActivity with the page URL plus the group id, and builds that
 * activity to check what its web view loaded. The chat test instead expects a view intent whose
 * URL carries the trip's id. The backend field always holds the latest sign-in, and the loop and
 * the @After method stop it.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.velbevik.StartProgramTest;
import com.velbevik.view.web.InternalWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** Each corporate single sign-on action of the agency's trip menu opens the group's own sign-on page in the app's web view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class SsoLinkTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void eachSsoActionOpensTheGroupsOwnSignOnPageInTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each pair is a menu action and the page it must open; the last uses a different host
        // from the other three.
        String[][] variants = {
                {"mtrip://umbrella_sso", "https://api.travelguide.example/v1/travelers/umbrella_sso_auth"},
                {"mtrip://certify", "https://api.travelguide.example/v1/travelers/certify_sso_auth"},
                {"mtrip://getthere", "https://api.travelguide.example/v1/travelers/getthere_sso_auth"},
                {"mtrip://atriis_sso", "https://sso.rivercruise.example/travelers/atriis_sso_auth"}};
        for (String[] variant : variants) {
            // Stops the previous pass's backend before signing in again; the last one is stopped
            // by the @After method.
            if (backend != null) {
                StandInTraveller.stop(backend);
            }
            // Each pass adds a single menu item carrying the current action.
            backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring"),
                    "Book travel", variant[0], "b");
            TripActivity screen = TripScreenFixture.openTripList(app);

            ViewGroup menu = (ViewGroup) StartProgramTest.findView(screen.getWindow().getDecorView(), "menuItemLayout");
            StartProgramTest.findView(menu.getChildAt(0), "mainLL").performClick();
            // Waits until an activity has been started, without taking it from the queue.
            StartProgramTest.settleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);

            Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
            assertNotNull(variant[0] + " opens its sign-on page", page);
            assertEquals(InternalWebViewActivity.class.getName(), page.getComponent().getClassName());
            // The expected URL is the action's page followed by "?group_id=" and the fixture's
            // group.
            assertEquals(variant[1] + "?group_id=" + TripScreenFixture.GROUP, page.getStringExtra("url_web_view_key"));
            // The in-app browser loads the sign-on page.
            InternalWebViewActivity browser = Robolectric.buildActivity(InternalWebViewActivity.class, page).setup().get();
            StartProgramTest.settle();
            // The shadow's last loaded URL must be the same page that the intent carried.
            assertEquals(variant[1] + "?group_id=" + TripScreenFixture.GROUP, Shadows.shadowOf(browser.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void theMitelChatOpensTheTripsChatPageInTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject trip = new JSONObject().put("name", "Rome spring");
        backend = TripScreenFixture.signedIn(app, trip, "Chat", "mtrip://mitel_chat", "m");
        TripActivity screen = TripScreenFixture.openTripList(app);
        // Called with the trip's id before the tap; the expected chat URL carries that same id as
        // voyage_id.
        com.velbevik.TripMenuHost.mainTrip(TripDatabase.getInstance(app), trip.getInt("id"));

        ViewGroup menu = (ViewGroup) StartProgramTest.findView(screen.getWindow().getDecorView(), "menuItemLayout");
        StartProgramTest.findView(menu.getChildAt(0), "mainLL").performClick();
        StartProgramTest.settleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);

        Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the chat page opens", page);
        // This action starts a view intent with the URL as its data, not the in-app web view.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://api.travelguide.example/v1/travelers/mitel_chat?voyage_id=" + trip.getInt("id"), page.getDataString());
    }
}
