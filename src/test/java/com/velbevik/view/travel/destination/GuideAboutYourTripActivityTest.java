package com.velbevik.view.travel.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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

import app.database.TripDatabase;

/** "about your trip" in the trip menu opens the agency's description of the main trip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideAboutYourTripActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aboutTheTripShowsTheMainTripsDescription() {
        // WorkManager is brought up through androidx.startup before the database or the trip menu
        // is touched.
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        TripDatabase db = TripDatabase.getInstance(ctx);
        TripMenuHost.mainTrip(db, 88);
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", 88);
        // The voyage row carries the same id, 88, passed to mainTrip above, which ties this
        // description to the main trip.
        voyage.put("ZDESCRIPTION", "Your guide meets you at the pier at nine.");
        db.insert("ZVOYAGE", voyage);

        TripActivity host = TripMenuHost.open("mtrip://about_trip", "About");

        // Robolectric records the activities the host started, and this call takes the next one,
        // or null if the host started nothing.
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull("the trip description is opened", next);
        assertEquals(GuideAboutYourTripActivity.class.getName(), next.getComponent().getClassName());
        // The page is built from the captured intent, so it gets exactly the extras the menu host
        // put on it.
        Activity page = Robolectric.buildActivity(GuideAboutYourTripActivity.class, next).setup().get();
        StartProgramTest.settle();
        String shown = ((TextView) page.findViewById(R.id.descriptionTV)).getText().toString();
        // The check uses contains, so surrounding text in the view does not fail it, and the
        // message shows the actual text.
        assertTrue(shown, shown.contains("Your guide meets you at the pier at nine."));
    }
}
