/*
 * Seeds a trip with one Louvre visit, opens the visit order dialog through
 * VisitOrderSwitchDialogTest.openOrderScreen and clicks its mapIcon1 view. The intent recorded on
 * the dialog's host ItineraryActivity is used to build ItineraryMapSwitchActivity. That screen's
 * CURRENT_FRAGMENT_MAP fragment exposes a PlainMapState, and the test waits for its markers and
 * compares their titles and positions.
 */
package com.velbevik.view.itinerary.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.android.gms.maps.PlainMapState;
import com.google.android.gms.maps.model.Marker;
import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.ItineraryActivityTest;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.itinerary.order.VisitOrderSwitchDialog;
import app.itinerary.order.VisitOrderSwitchDialogTest;
import app.map8.AbstractGoogleMapFragment;

/** The order screen's map icon opens its map, which marks the day's planned place. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ItineraryMapSwitchActivityTest extends FreshAppData {

    @Test
    public void theOrderScreensMapIconMarksTheDaysVisitOnItsMap() {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        VisitOrderSwitchDialog order = VisitOrderSwitchDialogTest.openOrderScreen(app);
        // Started activities are recorded on the host activity, not on the dialog, so the dialog's
        // activity is kept for reading the next intent.
        ItineraryActivity itinerary = (ItineraryActivity) order.requireActivity();
        StartProgramTest.findView(order.getDialog().getWindow().getDecorView(), "mapIcon1").performClick();
        StartProgramTest.settle();
        Intent next = Shadows.shadowOf(itinerary).getNextStartedActivity();
        assertNotNull("the map icon opens a screen", next);
        assertEquals(ItineraryMapSwitchActivity.class.getName(), next.getComponent().getClassName());

        ItineraryMapSwitchActivity map = Robolectric.buildActivity(ItineraryMapSwitchActivity.class, next).setup().get();
        StartProgramTest.settle();
        AbstractGoogleMapFragment<?> shown = (AbstractGoogleMapFragment<?>) map.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        assertNotNull("a map is shown", shown);
        PlainMapState state = shown.mapView.getPlainMapState();
        // The test settles until the state's markers list is non-empty before reading it.
        StartProgramTest.settleUntil(() -> !state.markers.isEmpty());
        Set<String> marked = new HashSet<>();
        // Each marker becomes a "title at lat,lng" string, so one set comparison checks titles and
        // positions together; a double prints as 48.86, not 48.860.
        for (Marker m : state.getMarkers()) marked.add(m.getTitle() + " at " + m.getPosition().latitude + "," + m.getPosition().longitude);
        // Exactly one marker, titled Day 1 and placed at 48.86,2.34, must be present; any extra
        // marker fails the equality.
        assertEquals("the map marks the day's place (the Louvre's position) as its first stop", Set.of("Day 1 at 48.86,2.34"), marked);
    }
}
