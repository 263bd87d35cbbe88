/*
 * Builds a trip on its first day whose booked hotel is place 103 at 48.87, 2.35. It then opens the
 * Louvre's page, taps Directions and then "from my hotel", and checks where the route goes. Both
 * tests run tripWithItsHotel before directionsFromTheHotel, because the options dialog must offer
 * the hotel as the start, and that is asserted. For the confirmed trip, a chooser wrapping a
 * walking-directions URL from the hotel to the Louvre is expected. Once the voyage is set to
 * pending and an offline map region covering Paris is stored, NavigationMapActivity starts
 * instead, with the route's end place and start latitude saved in UserPrefs.
 */
package app.route2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.map.navigation.NavigationMapActivity;
import com.velbevik.view.map.navigation.NavigationMapFragment;
import com.velbevik.view.poi.PoiDetailTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import app.database.GuideRepository;
import app.feedback.PoiDialogFragment;
import app.poi2.Accommodation;
import app.poi2.Trip;
import app.prefs.UserPrefs;
import app.util3.AppSettings;
import offline.OfflineRegion;

/**
 * A place's Directions, "from my hotel" (the trip's booked hotel): a confirmed trip hands the route to the
 * maps app; in the offline guide's map region of a trip not yet confirmed, the app's own route screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class RouteFromHotelTest extends FreshAppData {

    /** The Paris guide, a trip on its first day with its hotel booked as the trip sync stores it. */
    private void tripWithItsHotel() throws Exception {
        // The guide is seeded first; the hotel place refers to subject 11, city 20 and category
        // 40.
        GuideActivityTest.seedGuide();
        GuideRepository.getInstance(app).parseAndSave(app.sync.db.Poi.class, "{\"id\":103,\"name\":\"Hotel Example\",\"subject\":11,"
                + "\"city\":20,\"category_id\":40,\"latitude\":48.87,\"longitude\":2.35,\"featured\":0,\"is_tracking\":0}");
        // The start is an hour before now, so the present moment falls within the trip's first
        // day; the end is three days later (3 * 86400 seconds).
        long start = System.currentTimeMillis() / 1000 - 3600L;
        // Voyage 7, with its start and end stored as epoch seconds passed as string arguments.
        db.executeSqlArgs("insert into ZVOYAGE (ZIDMTRIP, ZNAME, ZMAIN_STARTDATE, ZMAIN_ENDDATE) values (7, 'Paris trip', ?, ?)",
                new String[]{String.valueOf(start), String.valueOf(start + 3 * 86400L)});
        // Links voyage 7 to role 2 as its main role for the same span.
        db.executeSqlArgs("insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN, ZSTARTDATE, ZENDDATE) values (7, 2, 1, ?, ?)",
                new String[]{String.valueOf(start), String.valueOf(start + 3 * 86400L)});
        // Period type 4, flagged as accommodation and named Night.
        db.executeSqlArgs("insert into ZPERIODTYPE (ZIDMTRIP, ZISACCOMMODATION, ZNAME) values (4, 1, 'Night')", null);
        // The current trip's primaryKey is needed both for the ZTRIP update and for saving the
        // accommodation.
        Trip trip = Trip.getCurrent(false, db);
        // Sets day number 1 and the same dates on the current trip's ZTRIP row, matched by its
        // primary key.
        db.executeSqlArgs("update ZTRIP set ZCURRENTDAYNUMBER = 1, ZSTARTDATE = ?, ZENDDATE = ? where Z_PK = ?",
                new String[]{String.valueOf(start), String.valueOf(start + 3 * 86400L), String.valueOf(trip.primaryKey)});
        // day1 is start read as UTC; its date is the hotel's check-in and check-out is two days
        // later.
        LocalDateTime day1 = LocalDateTime.ofEpochSecond(start, 0, ZoneOffset.UTC);
        // Saves accommodation 71, which links place 103 to voyage 7 for the traveller role; the
        // date range spans day1 to three days after, and the supplier always returns true.
        Accommodation.saveAccommodations(7, trip.primaryKey, 1, new JSONObject(), new JSONObject().put("accommodations",
                new JSONObject().put("id", 71).put("poi_id", 103).put("name", "Hotel Example")
                        .put("start_date", day1.toLocalDate().toString()).put("end_date", day1.toLocalDate().plusDays(2).toString())),
                new LocalDateTime[]{day1, day1.plusDays(3)}, TripRole.ROLE_TRAVELER, () -> true, db);
    }

    /** Opens the Louvre's page, taps its Directions and then "from my hotel"; returns the page. */
    private PoiDialogFragment directionsFromTheHotel() {
        GuideBrowserListActivityTest.seedPlaces();
        PoiDialogFragment page = PoiDetailTest.openFirstPlace();
        // "routeBtn" is the place's Directions button.
        StartProgramTest.findView(page.getView(), "routeBtn").performClick();
        StartProgramTest.settle();
        // Searched through child fragment managers as well, since the options dialog need not sit
        // at the top level of the activity's fragments.
        RouteOptionsDialog options = (RouteOptionsDialog) find(page.getActivity().getSupportFragmentManager(), RouteOptionsDialog.class);
        assertNotNull("the route options are shown", options);
        View fromHotel = StartProgramTest.findView(options.getView(), "yourAccoBtn");
        // The button must be both enabled and shown; otherwise the click would do nothing and
        // later assertions would fail for an unclear reason.
        assertTrue("the hotel is offered as the start", fromHotel.isEnabled() && fromHotel.isShown());
        fromHotel.performClick();
        StartProgramTest.settle();
        // The page is returned so each test can read the activities its host started.
        return page;
    }

    /**
     * Depth-first: each fragment is checked, then its child fragments, and the first match in list
     * order is returned; null when none matches.
     */
    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void aConfirmedTripHandsTheRouteFromTheHotelToTheMapsApp() throws Exception {
        tripWithItsHotel();
        PoiDialogFragment page = directionsFromTheHotel();
        // The first activity started by the page's host is expected to be a chooser, with the
        // actual view intent in EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertNotNull("a maps app is asked for", chooser);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The origin is the hotel's coordinates with six decimals, 48.870000,2.350000; the
        // destination is the Louvre at 48.86, 2.33, with walking as the travel mode.
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=48.870000,2.350000&destination=48.860000,2.330000&travelmode=walking",
                view.getDataString());
    }

    @Test
    public void inTheOfflineGuidesMapAnUnconfirmedTripOpensTheAppsOwnRoute() throws Exception {
        tripWithItsHotel();
        // Every voyage row, here only voyage 7, is set to pending, so the trip is no longer
        // confirmed.
        db.executeSqlArgs("update ZVOYAGE set ZBOOKINGSTATUS = 'pending'", null);
        // The guide's offline map region, as the guide download stores it.
        GuideRepository.getInstance(app).parseAndSave(app.sync.db.BoundingBox.class, "{\"id\":9,\"zentatec_package_name\":\"FR-PAR\","
                + "\"zoom_min\":\"10\",\"zoom_max\":\"18\",\"lat_min\":\"48.8\",\"lat_max\":\"48.9\",\"lon_min\":\"2.25\",\"lon_max\":\"2.42\","
                + "\"lat_city_center\":\"48.85\",\"lon_city_center\":\"2.35\",\"guide\":3}");
        // Clears the static AppSettings.cachedFlag after the region is stored, so a value from
        // earlier steps or tests is not reused.
        AppSettings.cachedFlag = null;
        PoiDialogFragment page = directionsFromTheHotel();
        Intent next = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertNotNull("the route screen is started", next);
        assertEquals(NavigationMapActivity.class.getName(), next.getComponent().getClassName());
        // The route it is to draw: from the hotel to the place.
        try (android.database.Cursor louvre = db.rawQuery2("select Z_PK from ZPOI where ZNAME = 'Louvre'", null)) {
            assertTrue(louvre.moveToFirst());
            assertEquals(louvre.getInt(0), UserPrefs.getEndPoiId(app));
        }
        // getInstance runs before OfflineRegion.keySuffix is read, because that suffix completes
        // the start-latitude key.
        OfflineRegion.getInstance(app);
        // The route start is the hotel's latitude, 48.87, compared within 1e-4 because the value
        // is stored as a float.
        assertEquals(48.87f, UserPrefs.getInstance(app).getFloat("start_lat" + OfflineRegion.keySuffix, 0f), 1e-4f);
        // Launching the captured intent shows that the route screen starts from it and hosts a
        // NavigationMapFragment.
        FragmentActivity route = Robolectric.buildActivity(NavigationMapActivity.class, next).setup().get();
        StartProgramTest.settle();
        assertNotNull("the route screen shows its map host", find(route.getSupportFragmentManager(), NavigationMapFragment.class));
    }
}
