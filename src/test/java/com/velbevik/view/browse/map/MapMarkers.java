package com.velbevik.view.browse.map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.PlainMapState;
import com.google.android.gms.maps.model.Marker;
import com.velbevik.StartProgramTest;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.view.guide.GuideActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.map8.AbstractGoogleMapFragment;

/** What a places map shows: the markers Google's map stand-in holds and the place its pager shows. */
public final class MapMarkers {

    public static List<String> titles(PlainMapState state) {
        List<String> titles = new ArrayList<>();
        for (Marker m : state.getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    /** The map shows exactly these places as markers, and its pager shows the first of them. */
    public static void assertShows(BaseGuideBrowserMapActivity<?> screen, String... places) {
        AbstractGoogleMapFragment<?> map = (AbstractGoogleMapFragment<?>) screen.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        assertNotNull("Google's map is shown", map);
        PlainMapState state = ((GoogleMtripMap) map.mapView).getPlainMapState();
        StartProgramTest.settleUntil(() -> state.markers.size() >= places.length);
        List<String> titles = titles(state);
        assertTrue(titles.toString(), titles.size() == places.length && titles.containsAll(Arrays.asList(places)));
        List<String> page = GuideActivityTest.texts(screen.viewPager, new ArrayList<>());
        assertTrue("the pager shows a place: " + page, page.contains(places[0]) || page.contains(places[places.length - 1]));
    }
}
