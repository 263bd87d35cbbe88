/*
 * Tests for the trip genius screen that seed the database through the base class's db and build
 * activities with Robolectric. One test sorts filler points with MultiKeyComparator and needs no
 * screen. The others build ItineraryGeniusActivity or MyItineraryActivity and call
 * StartProgramTest.settle after every step so posted work runs. They find views by resource name
 * or, through the local button helper, by visible label. The genius test checks the result set on
 * finishing, and the itinerary test confirms the date picker, then taps My itinerary and reads the
 * next started activity.
 */
package com.velbevik.view.itinerary.genius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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
import com.velbevik.view.itinerary.MyItineraryActivity;
import com.velbevik.view.itinerary.MyItineraryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;
import app.metro.MultiKeyComparator;
import app.poi2.PointOfInterest2;

import java.util.ArrayList;
import java.util.List;

/** The trip genius (opened from the itinerary) shows the date range and, on "My itinerary", plans the trip and returns OK. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ItineraryGeniusActivityTest extends FreshAppData {

    /**
     * Depth-first search from v for the first Button whose text equals text, trying children in
     * index order and returning null when nothing matches; callers that click the result without
     * checking get a NullPointerException if the label is missing.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            Button b = button(((android.view.ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    /** The genius's fillers for a day are tried nearest to the day's stops first. */
    @Test
    public void fillersSortNearestToTheDaysStopsFirst() {
        // The three points differ only in b: near is 0.001 from stop and far is 0.040 from it,
        // while a is the same for all three, so the ordering depends on that one gap.
        PointOfInterest2 stop = new PointOfInterest2(), near = new PointOfInterest2(), far = new PointOfInterest2();
        stop.b = 48.860; stop.a = 2.340;
        near.b = 48.861; near.a = 2.340;
        far.b = 48.900; far.a = 2.340;
        ArrayList<PointOfInterest2> fillers = new ArrayList<>(List.of(far, near));
        // The comparator is given the day's stops (here just stop) and 0; the list starts as far,
        // near, so the test passes only if the sort moves near ahead.
        fillers.sort(new MultiKeyComparator(new ArrayList<>(List.of(stop)), 0));
        assertSame(near, fillers.get(0));
    }

    @Test
    public void theGeniusShowsTheDatesAndPlansOnMyItinerary() {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        // setup runs the activity through create, start and resume; settle is still needed before
        // reading views that posted work fills.
        ActivityController<ItineraryGeniusActivity> screen = Robolectric.buildActivity(ItineraryGeniusActivity.class,
                new Intent(app, ItineraryGeniusActivity.class)).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
        TextView startDay = (TextView) StartProgramTest.findView(root, "dayNumberArrivalTV");
        // Checks only that some day number is shown, not which one.
        assertTrue("the start day is shown", startDay.getText().length() > 0);

        // The button is matched by the text of R.string.My_itinerary, so whichever button shows
        // that label in the test's locale is the one clicked.
        button(root, app.getString(R.string.My_itinerary)).performClick();
        StartProgramTest.settle();
        // Finishing with RESULT_OK is how the test sees that the plan was written; it does not
        // read the plan back from the database.
        assertTrue("the genius closes once the plan is written", screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen.get()).getResultCode());
    }

    /** From "My itinerary": the trip's own dates lie within the main trip, so "My itinerary" opens the genius. */
    @Test
    public void myItineraryWithTheTripsDatesOpensTheGenius() {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        MyItineraryActivity screen = Robolectric.buildActivity(MyItineraryActivity.class,
                new Intent(app, MyItineraryActivity.class)).setup().get();
        StartProgramTest.settle();
        MyItineraryFragment dates = StartProgramTest.fragment(screen.getSupportFragmentManager(), MyItineraryFragment.class);
        // Clicking the arrival date row shows a MaterialDatePicker one level deeper, inside the
        // first child fragment of MyItineraryFragment, which is why the lookup goes through two
        // child fragment managers.
        StartProgramTest.findView(dates.requireView(), "dateTripArrivalLL").performClick();
        StartProgramTest.settle();
        // The picker starts on the trip's own dates; the traveller confirms them.
        com.google.android.material.datepicker.MaterialDatePicker<?> picker = StartProgramTest.fragment(
                dates.getChildFragmentManager().getFragments().get(0).getChildFragmentManager(), com.google.android.material.datepicker.MaterialDatePicker.class);
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        StartProgramTest.settle();
        button(screen.getWindow().getDecorView(), app.getString(R.string.My_itinerary)).performClick();
        StartProgramTest.settle();
        // getNextStartedActivity consumes the recorded intent, so it can be read only once.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the dates are accepted and the genius opens", next);
        assertEquals(ItineraryGeniusActivity.class.getName(), next.getComponent().getClassName());
    }
}
