package com.velbevik.view.browse.list.near_accommodation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.on_my_way.GuideBrowserBrareRiaListActivityTest;
import com.velbevik.view.browse.map.ItineraryAddChoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;

/**
 * E6/E2: on a one-day trip, the "near my accommodation" list sorted by the trip's dates lists the places around the
 * hotel that are open that day, and leaves out the one closed that day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserNearAccommodationListActivityTest {

    @Test
    public void theTripDatesSortListsThePlacesOpenThatDay() {
        TripDatabase db = ItineraryAddChoice.seedTripInParis();
        GuideBrowserBrareRiaListActivityTest.seedOneDayTripAndOpeningHours(db);
        Activity list = ItineraryAddChoice.open(RuntimeEnvironment.getApplication().getString(R.string.near_my_accommodation));
        assertEquals(GuideBrowserNearAccommodationListActivity.class, list.getClass());
        GuideBrowserBrareRiaListActivityTest.assertListsTheOpenPlacesOfTheDay(list);
    }
}
