package com.velbevik.view.itinerary.genius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.itinerary.ItineraryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;

/** G4: the trip genius (opened from the itinerary) shows the date range and, on "My itinerary", plans the trip and returns OK. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ItineraryGeniusActivityTest extends FreshAppData {

    private static Button button(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            Button b = button(((android.view.ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    @Test
    public void theGeniusShowsTheDatesAndPlansOnMyItinerary() {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        ActivityController<ItineraryGeniusActivity> screen = Robolectric.buildActivity(ItineraryGeniusActivity.class,
                new Intent(app, ItineraryGeniusActivity.class)).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
        TextView startDay = (TextView) StartProgramTest.findView(root, "dayNumberArrivalTV");
        assertTrue("the start day is shown", startDay.getText().length() > 0);

        button(root, app.getString(R.string.My_itinerary)).performClick();
        StartProgramTest.settle();
        assertTrue("the genius closes once the plan is written", screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen.get()).getResultCode());
    }
}
