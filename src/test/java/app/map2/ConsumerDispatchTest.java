/*
 * Feeds lists through ConsumerDispatch, passed to forEach as the consumer and built with a target
 * and a number. With a LatLngBounds.Builder and 0, each point widens the bounds. With a JSONArray
 * and 20, each object is appended. These are plain JUnit tests with no Robolectric runner.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;

/** Bounds of picked map points (guide lookup for a map area) and the map style's layer list. */
public class ConsumerDispatchTest {

    @Test
    public void pointsStreamIntoTheBoundsBuilder() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The south edge 48.85 comes from the first point and the east edge 2.35 from the second;
        // 48.90 lies north of every point, so it falls outside the bounds.
        List.of(new LatLng(48.85, 2.29), new LatLng(48.88, 2.35), new LatLng(48.86, 2.33))
                .forEach(new ConsumerDispatch(builder, 0));
        LatLngBounds bounds = builder.build();
        assertEquals(48.85, bounds.getLatSouth(), 1e-9);
        assertEquals(2.35, bounds.getLonEast(), 1e-9);
        assertTrue(bounds.contains(new LatLng(48.87, 2.30)));
        assertFalse(bounds.contains(new LatLng(48.90, 2.30)));
    }

    @Test
    public void styleLayersAreAppendedInStreamOrder() throws Exception {
        JSONArray layers = new JSONArray();
        // The array must keep the list's order: water first, then roads.
        List.of(new JSONObject().put("id", "water"), new JSONObject().put("id", "roads"))
                .forEach(new ConsumerDispatch(layers, 20));
        assertEquals(2, layers.length());
        assertEquals("water", layers.getJSONObject(0).getString("id"));
        assertEquals("roads", layers.getJSONObject(1).getString("id"));
    }
}
