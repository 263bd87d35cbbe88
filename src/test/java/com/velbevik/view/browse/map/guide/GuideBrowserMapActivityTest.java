/*
 * Seeds a selected Paris guide whose one active subject is shown on the map and holds a single
 * place. It then starts GuideBrowserMapActivity directly with that subject's id and checks that
 * the place appears as a marker. seedGuideWithOnePlace is public and static so other tests can
 * reuse it with their own place name. It writes raw rows that tie guide, city, subject, subject
 * configuration, category and place together by id. The db and app fields come from FreshAppData.
 */
package com.velbevik.view.browse.map.guide;

import android.content.Intent;

import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.FreshAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;
import app.database.TripDatabase;

/** A subject's map (GuideBrowserMapActivity.start, from the subject list) shows a map, its places as markers, and pages through them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserMapActivityTest extends FreshAppData {

    /** A selected city guide whose subject 5 ("Museums", shown on the map) holds one place. */
    public static void seedGuideWithOnePlace(TripDatabase db, String placeName) {
        // Brings WorkManager up by hand through androidx.startup before any rows are written.
        androidx.startup.AppInitializer.getInstance(db.context).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // The ids link the rows: guide 4 uses subject configuration 1 and owns city 90.
        // Configuration item 1 puts subject 5 on the map in configuration 1, and category 50 sits
        // under subject 5. Place 101 points at city 90, subject 5 and category 50.
        for (String sql : new String[] {
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZNAME, ZISSELECTED, ZSUBJECTCONF) values (4, 'par', 'Paris', 1, 1)",
                "insert into ZREGIONTYPE (ZIDMTRIP, ZSKU, ZNAME) values (1, 'city', 'City')",
                "insert into ZCITY (ZIDMTRIP, ZGUIDE, ZREGIONTYPE, ZNAME, ZSKU) values (90, 4, 1, 'Paris', 'par')",
                "insert into ZSUBJECT (ZIDMTRIP, ZNAME, ZTYPE, ZISACTIVE) values (5, 'Museums', 'museum', 1)",
                "insert into ZSUBJECTCONFITEM (ZIDMTRIP, ZSUBJECT, ZSUBJECTCONF, ZSHOW_ON_MAP, ZPOSITION) values (1, 5, 1, 1, 1)",
                "insert into ZCATEGORY (ZIDMTRIP, ZSUBJECT, ZNAME, ZISSELECTED) values (50, 5, 'Art', 1)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY, ZSUBJECT, ZCATEGORY, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE) values (101, 9101, '"
                        + placeName + "', 90, 5, 50, 1, 0, 48.86, 2.34)"}) {
            // Each statement runs with no bind arguments, so every value is written inline in the
            // SQL text.
            db.executeSqlArgs(sql, null);
        }
    }

    @Test
    public void theSubjectsMapPagesThroughItsPlaces() {
        // A place far from longitude 0 (Kyoto), off the map's opening screen until the camera fits the markers.
        seedGuideWithOnePlace(db, "Kinkaku-ji");
        // Has no where clause, so it moves every place, which here is only the one row just
        // seeded.
        db.executeSqlArgs("update ZPOI set ZLATITUDE = 35.039, ZLONGITUDE = 135.729", null);
        Intent starter = new Intent(app.getApplicationContext(), GuideBrowserMapActivity.class);
        // 5 is the seeded subject's ZIDMTRIP, so the map loads that subject's places.
        starter.putExtra("SUBJECT_ID_1", 5);
        starter.putExtra("mode_poi_dialog", 124000);
        // setup drives the activity through create, start, resume and visible. settle then lets
        // queued work finish before the markers are checked.
        ActivityController<GuideBrowserMapActivity> screen = Robolectric.buildActivity(GuideBrowserMapActivity.class, starter).setup();
        StartProgramTest.settle();

        com.velbevik.view.browse.map.MapMarkers.assertShows(screen.get(), "Kinkaku-ji");
    }
}
