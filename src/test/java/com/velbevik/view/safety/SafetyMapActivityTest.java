/*
 * Runs the path from a synced trip to the safety map. It creates an account and a trip with a
 * safety-scored destination on the backend and syncs the user's trips. It then seeds the guide,
 * the safety row and its data: a bounding box, a score filter, a score and an area's safety score.
 * It starts the guide, taps the Safety row, and checks the map screen's filters and the balloon of
 * the area's marker. app and db are inherited from FreshAppData.
 */
package com.velbevik.view.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.PlainMapState;
import com.google.android.gms.maps.model.Marker;
import com.velbevik.StartProgramTest;

import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.itinerary.FreshAppData;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;
import app.network.ApiResponse;
import app.remote.TravelApi;
import app.support.TripHelper;
import app.sync.db.Ancillary;
import app.sync.db.GuideScreenItem;
import app.ui.panel.GuidePanelTest;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;
import map.safety.SafetyGoogleFragment;


/**
 * A synced trip whose Paris stop has safety scores shows the guide home's safety row, which opens the safety map
 * with the trip's safety-score filters; a tap on a scored area's marker shows the area's scores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class SafetyMapActivityTest extends FreshAppData {

    @Test
    public void aSyncedTripWithSafetyScoresShowsTheSafetyRowWhichOpensTheSafetyMap() throws Exception {
        // The backend is needed only for the trip sync and is stopped in the finally block; the
        // rest of the test works on local data.
        BackendStandIn backend = StandInTraveller.start(app);
        try {
            JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
            // Saving the session signs the app in as the new account, so the trip request below is
            // made for it.
            UserSessionManager.getInstance(app).saveUser(StandInTraveller.sessionOf(user, "Ann"), app);
            // The trip's one destination uses guide 3 with the key "par" and has_safety_scores
            // true; the test expects these to make the Safety row available.
            backend.addTrip("ann@example.com", new JSONObject().put("name", "Paris spring").put("start_date", "2030-04-01")
                    .put("end_date", "2030-04-08").put("voyage_items", new JSONArray().put(new JSONObject().put("id", 1)
                            .put("position", 0).put("destinations", new JSONObject().put("id", 31).put("name", "Paris")
                                    .put("guide_id", 3).put("guide_sku", "par").put("has_safety_scores", true)
                                    .put("start_date", "2030-04-01T00:00:00Z").put("end_date", "2030-04-04T00:00:00Z")))));
            // The trip list's sync stores the account's trips so.
            ApiResponse voyages = TravelApi.getUserVoyages(app);
            // The server's trips are fetched and passed to TripHelper.syncVoyages as JSON; the
            // test expects -10 back.
            assertEquals(-10, TripHelper.syncVoyages(new JSONObject((String) voyages.data), null, app));
        } finally {
            StandInTraveller.stop(backend);
        }
        GuideActivityTest.seedGuide();
        // The guide's screen has the safety item; the guide's region and its scores, as their downloads store them.
        GuideRepository repository = GuideRepository.getInstance(app);
        // The Safety ancillary record, together with the screen item that places it at position 4
        // of screen configuration 5, is what puts a Safety row on the guide home.
        repository.parseAndSave(Ancillary.class, "{\"id\":52,\"name\":\"Safety\",\"symbol\":\"87\","
                + "\"url\":\"mtrip://safety_scores\",\"ancillary_type\":\"others\"}");
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":4,\"screen_item_conf_id\":5,\"position\":4,"
                + "\"model_id\":52,\"model_type\":\"Ancillary\",\"section\":1}");
        repository.clearAll();
        // The bounding box for guide 3 spans latitude 48.0 to 49.5 and longitude 1.5 to 3.5, which
        // contains the safety-score point at 48.8566, 2.3522. The Night score row links through
        // 'a' to the safety score's ZIDMTRIP 'a'. That area has overall score 40, night score 61,
        // and the selected filter Night for trip 1.
        for (String sql : new String[] {
                "insert into ZBOUNDINGBOX (Z_PK, ZMODELTYPE, ZMODELID, ZMINLATITUDE, ZMAXLATITUDE, ZMINLONGITUDE,"
                        + " ZMAXLONGITUDE) values (1, 'guide', 3, 48.0, 49.5, 1.5, 3.5)",
                "insert into ZSCOREFILTER (ZIDMTRIP, ZNAME, ZISSELECTED, ZPOSITION) values (1, 'Night', 1, 1)",
                "insert into ZSCORE (ZNAME, ZSAFETYSCORE, zscore) values ('Night', 'a', 61)",
                "insert into ZSAFETYSCORE (ZIDMTRIP, ZDISTRICT, ZCITY, ZCOMPOSITESCORE, ZLATITUDE, ZLONGITUDE) values ('a', 'Overall', 'Paris', 40, 48.8566, 2.3522)"}) {
            db.executeSqlArgs(sql, null);
        }

        // A plain FragmentActivity serves as the launcher, and GuideActivityTest.started reads the
        // guide activity it started.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        View row = GuidePanelTest.withText(guide.getWindow().getDecorView(), "Safety");
        assertNotNull("the guide home shows the safety row", row);
        // The tap starts the next activity, and started reads it from the guide.
        GuidePanelTest.tapRow(row);
        Activity screen = GuideActivityTest.started(guide);
        assertEquals(SafetyMapActivity.class, screen.getClass());
        // The map fragment is looked up by the tag the activity uses for its current map.
        SafetyGoogleFragment map = (SafetyGoogleFragment) ((SafetyMapActivity) screen).getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        assertNotNull("a safety map is shown", map);
        android.view.ViewGroup filters = (android.view.ViewGroup) StartProgramTest.findView(screen.getWindow().getDecorView(), "filterContentLL");
        // At least one filter view must be built from the trip's score filter row.
        assertTrue("the trip's score filters are offered", filters.getChildCount() > 0);

        // A tap on the area's score marker shows its balloon with the area, its overall score and its night score.
        PlainMapState state = map.mapView.getPlainMapState();
        // Markers are added after the map loads, so the test waits for at least one.
        StartProgramTest.settleUntil(() -> !state.getMarkers().isEmpty());
        for (Marker m : state.getMarkers()) {
            // Only markers whose snippet starts with the safety score's key 'a' and a comma are
            // clicked, which selects the seeded area's marker.
            if (m.getSnippet() != null && m.getSnippet().startsWith("a,")) state.clickMarker(m);
        }
        StartProgramTest.settle();
        View balloon = StartProgramTest.findView(screen.getWindow().getDecorView(), "balloon_main_layout");
        assertEquals(View.VISIBLE, balloon.getVisibility());
        java.util.List<String> shown = GuideActivityTest.texts(balloon, new java.util.ArrayList<>());
        // The balloon must show the city and both numbers from the seed: overall score 40 and
        // night score 61.
        assertTrue(shown.toString(), shown.containsAll(java.util.List.of("Paris", "40", "61")));
        // Drawing the balloon runs its drawing code. Math.max keeps each bitmap size at least 1,
        // because a zero size is rejected.
        balloon.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(balloon.getWidth(), 1),
                Math.max(balloon.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888)));
    }
}
