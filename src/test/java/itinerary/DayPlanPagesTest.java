/*
 * Tests that tapping a place of the itinerary's day opens a page whose class is chosen by the
 * place's subject type. tappedPlaceOfType seeds a one-visit trip, writes the type into subject 5,
 * and opens ItineraryActivity. It then taps the touchable view showing "Louvre" and waits until
 * page finds a fragment held by a PoiPagerFragment. The tour test first stores a source type and a
 * description with an external link, and checks the link's display and the web dialog a tap opens.
 * Another test replaces the activity page's place and checks that its review section follows the
 * new object.
 */
package itinerary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velbevik.StartProgramTest;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.ItineraryActivityTest;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.database.GuideRepository;
import app.guide.poi.AccommodationPoiFragment;
import app.guide.poi.GuidePoiFragment;
import app.guide.poi.PoiActivityTypeFragment;
import app.guide.poi.PoiDetailFragment2;
import app.poi2.PointOfInterest2;
import app.sync.db.Description;
import app.sync.db.SourceType;
import app.web.BaseWebDialog;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * A place of the itinerary's day, tapped, opens the page of its kind (the day plan pager): a tour its tour page
 * with its Viator link, an activity its activity page, an accommodation its accommodation page, any other place its
 * guide page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class DayPlanPagesTest extends FreshAppData {

    /** The first day's place (ItineraryActivityTest's trip), its subject of that type, tapped in the itinerary: its page. */
    private Fragment tappedPlaceOfType(String subjectType) {
        ItineraryActivityTest.seedTripWithOneVisit(db, "Louvre");
        // The subject with ZIDMTRIP 5 is the seeded place's subject. Its ZTYPE is the only thing
        // that differs between the tests.
        db.executeSqlArgs("update ZSUBJECT set ZTYPE = ? where ZIDMTRIP = 5", new String[] {subjectType});
        ItineraryActivity itinerary = Robolectric.buildActivity(ItineraryActivity.class, new Intent(app, ItineraryActivity.class)).setup().get();
        StartProgramTest.settle();
        View row = null;
        // The loop keeps overwriting row, so the last touchable whose texts contain "Louvre" is
        // the one tapped.
        for (View v : itinerary.getWindow().getDecorView().getTouchables()) {
            if (GuideActivityTest.texts(v, new ArrayList<>()).contains("Louvre")) row = v;
        }
        assertNotNull("the day lists the place", row);
        row.performClick();
        StartProgramTest.settleUntil(() -> page(itinerary.getSupportFragmentManager()) != null);
        Fragment page = page(itinerary.getSupportFragmentManager());
        assertNotNull("the place's page opens", page);
        return page;
    }

    /** The page the day plan pager shows (a child of the POI dialog's pager), or null. */
    private static Fragment page(FragmentManager fm) {
        // Depth-first through each fragment and its child manager. Returns the first fragment
        // whose parent is a PoiPagerFragment, or null when the tree has none.
        for (Fragment f : fm.getFragments()) {
            if (f.getParentFragment() instanceof PoiPagerFragment) return f;
            Fragment inner = page(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void aTourOfTheDayShowsItsViatorLinkAndATapOpensIt() throws Exception {
        // The guide download stores the tour's description with its link and the link's source, Viator.
        GuideRepository repository = GuideRepository.getInstance(app);
        // Source type 4 is the one the description's ModelSource below points at through its
        // source_id, which makes the tour's link count as that source's.
        repository.parseAndSave(SourceType.class, "{\"id\":4,\"name\":\"Viator\"}");
        repository.parseAndSave(Description.class, "{\"id\":70,\"Attraction\":9101,\"lang\":\"en\",\"text_html\":\"Skip the queue\","
                + "\"external_link\":\"https://tours.example/louvre-tour\",\"ModelSource\":{\"id\":80,\"source_id\":4}}");
        // The repository's clearAll runs after both saves, before the itinerary is opened.
        repository.clearAll();
        StartProgramTest.online(app);
        // Started after the device is marked online. It is stopped in the finally block even when
        // an assertion fails.
        BackendStandIn backend = StandInTraveller.start(app);
        try {
            Fragment page = tappedPlaceOfType("tour");
            assertEquals(PoiDetailFragment2.class, page.getClass());
            PoiDetailFragment2 tour = (PoiDetailFragment2) page;
            // viatorInfo is filled in after the page opens, so the test waits for it before
            // reading it.
            StartProgramTest.settleUntil(() -> tour.viatorInfo != null);
            assertTrue("the link is Viator's", tour.viatorInfo.isViator);
            assertEquals("the Viator link is shown", View.VISIBLE, tour.sourceView.getVisibility());

            // String concatenation with -1 gives the tag "class app.web.BaseWebDialog-1".
            String tag = BaseWebDialog.class.toString() + -1;
            StartProgramTest.findView(tour.getView(), "bookNowTourTV").performClick();
            StartProgramTest.settleUntil(() -> tour.getChildFragmentManager().findFragmentByTag(tag) != null);
            BaseWebDialog booking = (BaseWebDialog) tour.getChildFragmentManager().findFragmentByTag(tag);
            assertNotNull("the tap opens the tour's booking page", booking);
            // The dialog gets the description's external link as its "url_web_view_key" argument.
            assertEquals("https://tours.example/louvre-tour", booking.requireArguments().getString("url_web_view_key"));
        } finally {
            StandInTraveller.stop(backend);
        }
    }

    @Test
    public void anActivityOfTheDayOpensItsActivityPage() {
        Fragment page = tappedPlaceOfType("activity");
        assertEquals(PoiActivityTypeFragment.class, page.getClass());
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(page.getView(), new ArrayList<>()).contains("Louvre"));
        assertTrue(GuideActivityTest.texts(page.getView(), new ArrayList<>()).contains("Louvre"));
    }

    /** The activity page shown again with another reviewable place: its review buttons act on that place. */
    @Test
    public void theActivityPagesReviewButtonsFollowTheShownPlace() {
        PoiActivityTypeFragment page = (PoiActivityTypeFragment) tappedPlaceOfType("activity");
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(page.getView(), new ArrayList<>()).contains("Louvre"));
        // Marking the place reviewable and rebuilding at the same position builds the review
        // section first. Replacing poi with a copy and rebuilding again then checks that the
        // section moves to the new object.
        page.poi.reviewable = true;
        page.onViewTypeChanged(page.position);
        PointOfInterest2 other = new PointOfInterest2(page.poi);
        page.poi = other;
        page.onViewTypeChanged(page.position);
        // assertSame compares identity, so a section still holding the earlier object fails even
        // though the copy carries the same data.
        assertSame(other, page.visitSection.poi);
    }

    @Test
    public void anAccommodationOfTheDayOpensItsAccommodationPage() {
        Fragment page = tappedPlaceOfType("accommodation");
        assertEquals(AccommodationPoiFragment.class, page.getClass());
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(page.getView(), new ArrayList<>()).contains("Louvre"));
        View screen = page.getView().getRootView();
        // Math.max keeps each side at least 1, since createBitmap rejects a zero size when the
        // root view has not been laid out.
        screen.draw(new Canvas(Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        assertTrue(GuideActivityTest.texts(page.getView(), new ArrayList<>()).contains("Louvre"));
    }

    @Test
    public void anyOtherPlaceOfTheDayOpensItsGuidePage() {
        // "sightseeing" is none of tour, activity or accommodation, so it takes the guide page.
        Fragment page = tappedPlaceOfType("sightseeing");
        assertEquals(GuidePoiFragment.class, page.getClass());
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(page.getView(), new ArrayList<>()).contains("Louvre"));
        assertTrue(GuideActivityTest.texts(page.getView(), new ArrayList<>()).contains("Louvre"));
    }
}
