package com.velbevik.view.travel.destination.agency;

import backend.StandInTraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.GuideRepository;
import app.trip.model2.GroupInfo;

/** The trip menu's "agency info" opens the agency page with the traveller's agency and its contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideYourAgencyActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void agencyInfoFromTheTripMenuShowsTheAgencyAndHidesMissingContacts() {
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        StandInTraveller.signIn(ctx, 77, "Bergen");
        GroupInfo agency = new GroupInfo();
        // userId is 77, the same traveller signed in above, so the record belongs to the current
        // user.
        agency.userId = 77;
        agency.groupId = 4100;
        agency.name = "Fjord Travel";
        agency.address1 = "Bryggen 1";
        agency.city = "Bergen";
        agency.phone = "+47 555 000";
        // The email is an empty string rather than absent, and the mail row is expected to be GONE
        // for it while phone and website stay VISIBLE.
        agency.email = "";
        agency.website = "https://fjord.example";
        agency.description = "Open<BR>daily";
        GuideRepository.getInstance(ctx).saveSafely(agency, true);

        TripActivity host = TripMenuHost.open("mtrip://agency_info", "Agency");

        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull("the agency page is opened", next);
        assertEquals(GuideYourAgencyActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(GuideYourAgencyActivity.class, next).setup().get();
        // settle runs before any view is read, so that work the page started during setup has
        // finished.
        StartProgramTest.settle();

        assertEquals("Fjord Travel", ((TextView) page.findViewById(R.id.titleTV)).getText().toString());
        // Only the first address line is checked, and with contains, so other address parts in the
        // same view do not break the test.
        assertTrue(((TextView) page.findViewById(R.id.addressTV)).getText().toString().contains("Bryggen 1"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.phoneITV).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mailITV).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.websiteITV).getVisibility());
    }
}
