/*
 * Seeds the TripDatabase with trip 7, whose ZHASSAFETYSCORES flag each test chooses, plus a
 * selected guide with a bounding box around Paris, a selected Night score filter and three safety
 * areas. The tests then call findNearestSafetyScore with a point. The result is an
 * ExtendedPointOfInterest whose zoomLevel holds the area's composite score, whose radius holds its
 * Night score, and whose city holds its title. releaseResources is called on the database after
 * each test.
 */
package app.map.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.poi2.ExtendedPointOfInterest;

/** The safety score shown for a place is the nearest area's, within 5 km, for a trip that has scores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SafetyScoreLookupTest {

    /**
     * Taken from the TripDatabase singleton for the application; reset releases its resources
     * after each test.
     */
    private final TripDatabase db = TripDatabase.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void reset() {
        db.releaseResources();
    }

    /**
     * Stores the area's degrees together with the sine and cosine of its latitude and longitude in
     * radians. Values are joined straight into the SQL text, so ids and names must not contain a
     * single quote.
     */
    private void area(String id, String district, String city, int composite, double lat, double lon) {
        double la = Math.toRadians(lat), lo = Math.toRadians(lon);
        db.executeSqlArgs("insert into ZSAFETYSCORE (ZIDMTRIP, ZDISTRICT, ZCITY, ZCOMPOSITESCORE, ZLATITUDE, ZLONGITUDE,"
                + " ZSINLAT, ZCOSLAT, ZSINLON, ZCOSLON) values ('" + id + "', '" + district + "', '" + city + "', "
                + composite + ", " + lat + ", " + lon + ", " + Math.sin(la) + ", " + Math.cos(la) + ", " + Math.sin(lo)
                + ", " + Math.cos(lo) + ")", null);
    }

    /**
     * hasScores goes into ZHASSAFETYSCORES of voyage 7, which is marked main; the Night filter is
     * selected and area a has a Night score of 61.
     */
    private void seed(int hasScores) {
        for (String sql : new String[] {
                "insert into ZVOYAGE (ZIDMTRIP, ZHASSAFETYSCORES) values (7, " + hasScores + ")",
                "insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZISMAIN) values (7, 1)",
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (4, 'par', 1)",
                "insert into ZBOUNDINGBOX (Z_PK, ZMODELTYPE, ZMODELID, ZMINLATITUDE, ZMAXLATITUDE, ZMINLONGITUDE,"
                        + " ZMAXLONGITUDE) values (1, 'guide', 4, 48.0, 49.5, 1.5, 3.5)",
                "insert into ZSCOREFILTER (ZIDMTRIP, ZNAME, ZISSELECTED) values (1, 'Night', 1)",
                "insert into ZSCORE (ZNAME, ZSAFETYSCORE, zscore) values ('Night', 'a', 61)"}) {
            db.executeSqlArgs(sql, null);
        }
        // Area a has composite 40 and district Overall, which is what the first test reads back as
        // zoomLevel 40 and city Paris.
        area("a", "Overall", "Paris", 40, 48.8566, 2.3522);
        area("b", "Le Marais", "Paris", 25, 48.8590, 2.3620);
        area("c", "Versailles", "Versailles", 20, 48.8049, 2.1204);
    }

    @Test
    public void theNearestAreaGivesItsScoresAndTitle() {
        seed(1);
        // 48.8570, 2.3530 is about 70 m from area a (48.8566, 2.3522) and about 700 m from b, so a
        // is the nearest.
        ExtendedPointOfInterest near = MapDataUtilsKt.findNearestSafetyScore(48.8570, 2.3530, db);
        assertEquals(40, near.zoomLevel);
        assertEquals(61, near.radius);
        // A city-wide area is titled by its city, a district by the district.
        assertEquals("Paris", near.city);
        // 48.8592, 2.3625 is about 40 m from area b, so b's district Le Marais becomes the title.
        assertEquals("Le Marais", MapDataUtilsKt.findNearestSafetyScore(48.8592, 2.3625, db).city);
    }

    @Test
    public void nothingWithinFiveKilometresOrNoScoresForTheTripGivesNone() {
        seed(1);
        // More than 10 km from every area.
        assertNull(MapDataUtilsKt.findNearestSafetyScore(48.73, 2.25, db));
        // Updates every voyage row, but seed adds only trip 7.
        db.executeSqlArgs("update ZVOYAGE set ZHASSAFETYSCORES = 0", null);
        // The same point that found area a above gives null once the trip's flag is 0.
        assertNull(MapDataUtilsKt.findNearestSafetyScore(48.8570, 2.3530, db));
    }
}
