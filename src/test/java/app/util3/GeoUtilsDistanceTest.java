/*
 * Checks GeoUtils.formatDistance for metric and imperial output, under the "en" qualifier so the
 * decimal separator is a point.
 */
package app.util3;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The distances that the flight layovers, nearby lists and routes show, in metric and imperial units. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class GeoUtilsDistanceTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void shortDistancesInMetresOrFeetLongerInKilometresOrMilesWithDecimalsBelowOne() {
        // 800 m is below 1 km and shows two decimals; 2600 m rounds to 3 km. 100 m is about 328.08
        // ft; 1000 m is about 0.621 mi; 5000 m is about 3.107 mi, which rounds to 3.
        assertEquals("120 m", GeoUtils.formatDistance(120, true, ctx));
        assertEquals("0.80 km", GeoUtils.formatDistance(800, true, ctx));
        assertEquals("3 km", GeoUtils.formatDistance(2600, true, ctx));
        assertEquals("328 ft", GeoUtils.formatDistance(100, false, ctx));
        assertEquals("0.62 mi", GeoUtils.formatDistance(1000, false, ctx));
        assertEquals("3 mi", GeoUtils.formatDistance(5000, false, ctx));
    }
}
