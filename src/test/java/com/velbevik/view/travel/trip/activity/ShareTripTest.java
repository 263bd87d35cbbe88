/*
 * Robolectric test of sharing a trip through the menu item labelled "Share". It signs in with a
 * trip that has a public link and stores the group's share_voyage ancillary. It then opens the
 * share options from the trip list and collects each row's label. It checks that the itinerary
 * page is offered and that the ancillary's name is the last row. Tapping the itinerary row must
 * start a send intent whose text carries the public link.
 */
package com.velbevik.view.travel.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velbevik.StartProgramTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.poi2.AncillaryInfo;
import app.ui.share.ShareTravelDialogFragment;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** Share trip: the menu's Share offers the trip's itinerary page (sharing it hands its public link on) and the agency's flight alerts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ShareTripTest {

    private BackendStandIn backend;
    private Application app;

    @Before
    public void signedInWithAPublicTrip() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The trip carries a public_url, and the single menu item added at sign-in has the share
        // action.
        backend = TripScreenFixture.signedIn(app, new JSONObject().put("name", "Rome spring")
                        .put("public_url", "https://trips.example/rome-spring"),
                "Share", "mtrip://share", "s");
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void theItineraryPageIsSharedWithItsPublicLink() throws Exception {
        // The agency lets its travellers share their trip (the group's share_voyage offer, stored by the sign-in).
        AncillaryInfo.replaceGroupAncillaries(new org.json.JSONArray("[{id:83,name:'Invite people to follow my flights',"
                + "url:'mtrip://share_voyage',ancillary_type:'share_voyage',is_custom:false}]"), TripScreenFixture.GROUP, () -> true,
                TripDatabase.getInstance(app));
        TripActivity screen = TripScreenFixture.openTripList(app);
        ViewGroup menu = (ViewGroup) StartProgramTest.findView(screen.getWindow().getDecorView(), "menuItemLayout");
        StartProgramTest.findView(menu.getChildAt(0), "mainLL").performClick();
        StartProgramTest.settle();

        DialogFragment share = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ShareTravelDialogFragment.class.toString());
        assertNotNull("the share options open", share);
        ViewGroup options = (ViewGroup) StartProgramTest.findView(share.getDialog().getWindow().getDecorView(), "recyclerViewList");
        View itinerary = null;
        java.util.List<String> labels = new java.util.ArrayList<>();
        // Records every row's label and keeps the row whose label is the localized itinerary-page
        // string.
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView label = (TextView) StartProgramTest.findView(options.getChildAt(i), "itemBtn1");
            labels.add(label.getText().toString());
            if (label.getText().toString().equals(app.getString(com.globus.avalon.guides.R.string.Share_your_itinerary_page))) {
                itinerary = options.getChildAt(i);
            }
        }
        assertNotNull("the itinerary page is offered", itinerary);
        // The flight alerts are offered under the agency's name for them.
        assertEquals(labels.toString(), "Invite people to follow my flights", labels.get(labels.size() - 1));
        itinerary.performClick();
        StartProgramTest.settle();

        Intent chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the share sheet opens", chooser);
        // When a chooser wraps the send intent it is read from EXTRA_INTENT; otherwise the started
        // intent itself is checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, (send != null ? send : chooser).getAction());
        String text = String.valueOf((send != null ? send : chooser).getCharSequenceExtra(Intent.EXTRA_TEXT));
        // (?s) lets .* match across line breaks, and \s+ accepts any whitespace between the phrase
        // and the link.
        assertTrue(text, text.matches("(?s).*Check out my trip details:\\s+https://trips.example/rome-spring.*"));
    }
}
