/*
 * Seeds the database with a main trip whose stop has safety scores, a guide map region and one
 * scored GeoJSON area, then opens the first place's detail through the UI and taps its
 * safety-score card. The test follows the resulting ItineraryMapDialogFragment down to its
 * SafetyPoiMapFragment. It reads the map's markers through PlainMapState, where scoreMarker picks
 * the score marker by its three-part snippet. A click on the matching live marker opens the
 * balloon, whose texts are checked. seedScores is handed to openSubjectList as a method reference
 * and declares no checked exceptions.
 */
package app.itinerary4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.PlainMapState;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.poi.PoiDetailTest;
import com.velbevik.view.poi.PoiPageSectionsTest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import app.database.GuideRepository;
import app.database.TripDatabase;
import app.sync.db.BoundingBox;
import app.feedback.PoiDialogFragment;
import app.guide.poi.GuidePoiFragment;
import app.map.util2.MapDataUtilsKt;
import app.support.TripHelper;
import app.guides.map.SafetyPoiMapFragment;

/** A place's safety-score card opens the score map dialog for the place and its scored area, whose marker shows its scores. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ItineraryMapDialogFragmentTest {

    /** The main trip has scores; one scored area near the Louvre, imported as the app imports the score file. */
    static void seedScores() {
        TripDatabase db = TripDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The main trip, synced from the server's reply: its Paris stop has safety scores.
        try {
            // The reply uses unquoted keys and single quotes, which org.json's JSONObject parser
            // accepts; the trip_roles entry points at voyage 7, the same id as the voyage, and
            // flags it as main.
            TripHelper.syncVoyages(new JSONObject("{voyages:[{id:7,name:'Paris',start_date:'2030-04-01',end_date:'2030-04-08',"
                    + "voyage_items:[{id:1,position:0,destinations:{id:31,name:'Paris',has_safety_scores:true,"
                    + "start_date:'2030-04-01T00:00:00Z',end_date:'2030-04-04T00:00:00Z'}}]}],"
                    + "trip_roles:[{voyage_id:7,is_main:true}]}"), null, db.context);
        } catch (JSONException e) {
            // seedScores declares no checked exceptions, so a JSONException from a bad literal is
            // rethrown as an AssertionError and fails the test.
            throw new AssertionError(e);
        }
        // The guide's map region, as the guide download stores it.
        GuideRepository.getInstance(RuntimeEnvironment.getApplication()).parseAndSave(BoundingBox.class, "{\"id\":9,"
                + "\"zentatec_package_name\":\"FR-PAR\",\"zoom_min\":\"10\",\"zoom_max\":\"18\",\"lat_min\":\"48.8\",\"lat_max\":\"48.9\","
                + "\"lon_min\":\"2.25\",\"lon_max\":\"2.42\",\"lat_city_center\":\"48.85\",\"lon_city_center\":\"2.35\",\"guide\":3}");
        try {
            // GeoJSON lists coordinates as longitude then latitude, so [2.3522, 48.8566] is the
            // point at latitude 48.8566, longitude 2.3522, the values later asserted on the
            // marker. The composite score 40 is what the card and marker show, and the second
            // named score, 55, is the one the balloon must list too.
            MapDataUtilsKt.importGeoJson(new JSONArray("[{\"properties\":{\"Id\":\"a\",\"District\":\"Overall\",\"City\":\"Paris\","
                    + "\"CompositeScore\":40,\"Scores\":[{\"Name\":\"Composite\",\"Score\":40},{\"Name\":\"Nightime\",\"Score\":55}]},"
                    + "\"geometry\":{\"coordinates\":[2.3522,48.8566]}}]"), () -> true, db);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theScoreCardOpensTheScoreMap() {
        PoiDialogFragment place = PoiDetailTest.openFirstPlace(GuideBrowserListActivityTest.openSubjectList(ItineraryMapDialogFragmentTest::seedScores));
        View page = place.getView();
        View card = StartProgramTest.findView(page, "safetyScoreCV");
        StartProgramTest.settleUntil(() -> card.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The card shows the seeded composite score, 40.
        assertEquals("40", String.valueOf(((TextView) StartProgramTest.findView(card, "scoreTV")).getText()));

        card.performClick();
        // The dialog is looked up in the place page's child fragment manager, where the click
        // places it.
        GuidePoiFragment louvre = PoiPageSectionsTest.pageOf(place);
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(louvre.getChildFragmentManager(), ItineraryMapDialogFragment.class) != null);
        ItineraryMapDialogFragment dialog = StartProgramTest.fragment(louvre.getChildFragmentManager(), ItineraryMapDialogFragment.class);
        // Within the dialog, the map is looked up under the tag "CURRENT_FRAGMENT_MAP", and it
        // must be the safety-score map fragment.
        Fragment map = dialog.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        assertTrue("the score map is shown: " + map, map instanceof SafetyPoiMapFragment);
        SafetyPoiMapFragment scores = (SafetyPoiMapFragment) map;
        // selectedPoi is filled in after the fragment has started, so the test polls for it before
        // reading the name.
        StartProgramTest.settleUntil(() -> scores.selectedPoi != null);
        assertEquals("the map is about the place", "Louvre", scores.selectedPoi.name);
        assertEquals("and the scored area", 48.8566, scores.safetyCoordinate.b, 1e-6);
        assertEquals(2.3522, scores.safetyCoordinate.a, 1e-6);

        // The map shows the scored area as a marker with its score.
        PlainMapState state = scores.mapView.getPlainMapState();
        // Markers reach the recorded map state after the map has loaded, so the test polls until
        // scoreMarker finds one.
        StartProgramTest.settleUntil(() -> scoreMarker(state) != null);
        MarkerOptions area = scoreMarker(state);
        assertTrue("a score marker is shown: " + state.markers, area != null);
        assertEquals(48.8566, area.getPosition().latitude, 1e-6);
        assertEquals(2.3522, area.getPosition().longitude, 1e-6);
        // With a snippet of the form "id,score,colour", index 1 of the split is the score, "40"
        // for the seeded area.
        assertEquals("40", area.getSnippet().split(",")[1]);

        // A tap on it shows the area's balloon with its name, overall score and night score.
        for (com.google.android.gms.maps.model.Marker m : state.getMarkers()) {
            // PlainMapState records MarkerOptions, but clickMarker takes a live Marker, so the
            // live marker with the same snippet is clicked.
            if (area.getSnippet().equals(m.getSnippet())) state.clickMarker(m);
        }
        StartProgramTest.settle();
        View balloon = StartProgramTest.findView(scores.getView(), "balloon_main_layout");
        assertEquals(View.VISIBLE, balloon.getVisibility());
        // The balloon's texts, as returned by GuideActivityTest.texts, must include the city name,
        // the composite score 40 and the second score 55.
        java.util.List<String> shown = com.velbevik.view.guide.GuideActivityTest.texts(balloon, new java.util.ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(java.util.List.of("Paris", "40", "55")));
    }

    /** The score marker the map shows (its snippet is "id,score,colour"). */
    static MarkerOptions scoreMarker(PlainMapState state) {
        // Iterating a copy keeps the loop independent of any later change to state.markers.
        for (MarkerOptions m : new java.util.ArrayList<>(state.markers)) {
            // Markers with no snippet, or with other than three comma-separated fields, are
            // skipped; the first match is returned and null means none yet, which callers poll on.
            if (m.getSnippet() != null && m.getSnippet().split(",").length == 3) return m;
        }
        return null;
    }
}
