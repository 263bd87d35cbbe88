package com.velbevik.view.itinerary;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import app.database.TripDatabase;

/** What the trip and map screens' tests start and end with: no app data (ItineraryActivityTest.resetAppData), the trip database reopened. */
public abstract class FreshAppData {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected TripDatabase db = TripDatabase.getInstance(app);

    @Before
    public void cleanStart() {
        ItineraryActivityTest.resetAppData(db);
        db = TripDatabase.getInstance(app);
    }

    @After
    public void reset() {
        ItineraryActivityTest.resetAppData(db);
    }
}
