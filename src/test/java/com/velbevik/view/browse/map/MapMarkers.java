package com.velbevik.view.browse.map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.android.gms.maps.PlainMapState;
import com.google.android.gms.maps.model.Marker;
import com.velbevik.StartProgramTest;
import com.velbevik.view.guide.GuideActivityTest;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.map8.AbstractGoogleMapFragment;

/** What a places map shows: the markers Google's map stand-in holds and the place its pager shows. */
public final class MapMarkers {

    /**
     * Each place marker as the place it stands for: its title, or (for an untitled marker) the place at its position.
     * The main trip's itinerary layer, which the map adds above the places (addMarkersWithZIndex), is left out.
     */
    public static List<String> places(PlainMapState state, TripDatabase db) {
        List<String> places = new ArrayList<>();
        for (Marker m : state.getMarkers()) {
            if (m.getZIndex() > 0) continue;
            String name = m.getTitle();
            if (name == null) {
                try (Cursor c = db.rawQuery("select ZNAME from ZPOI where abs(ZLATITUDE - ?) < 1e-6 and abs(ZLONGITUDE - ?) < 1e-6",
                        new String[] {"" + m.getPosition().latitude, "" + m.getPosition().longitude})) {
                    name = c.moveToFirst() ? c.getString(0) : m.getPosition().toString();
                }
            }
            places.add(name);
        }
        return places;
    }

    /** The map shows exactly these places as markers, and its pager shows one of them. */
    public static void assertShows(BaseGuideBrowserMapActivity<?> screen, String... places) {
        assertMarkers(screen, places);
        List<String> page = GuideActivityTest.texts(screen.viewPager, new ArrayList<>());
        boolean onAPlace = false;
        for (String place : places) onAPlace |= page.contains(place);
        assertTrue("the pager shows a place: " + page, onAPlace);
    }

    /**
     * The map shows exactly these places as markers, once its markers (re)loaded. The itinerary layer may be drawn
     * before the places, and a reload may come after older markers: wait for the places' own count.
     */
    public static void assertMarkers(BaseGuideBrowserMapActivity<?> screen, String... places) {
        AbstractGoogleMapFragment<?> map = (AbstractGoogleMapFragment<?>) screen.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        assertNotNull("Google's map is shown", map);
        PlainMapState state = map.mapView.getPlainMapState();
        TripDatabase db = TripDatabase.getInstance(screen);
        StartProgramTest.settleUntil(() -> places(state, db).size() == places.length);
        List<String> shown = places(state, db);
        assertTrue(shown.toString(), shown.size() == places.length && shown.containsAll(List.of(places)));
    }
}
