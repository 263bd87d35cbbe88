package app.airport2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.velbevik.StartProgramTest.shownFragment;

import android.app.Application;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import app.database.TripDatabase;
import app.guide.trip.PlaceItem;
import app.trip2.FlightDialogFragment;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * In a flight's details, the departure airport's guide (installed as "osl_airport") opens with its map,
 * its services by subject (a subject's places listed) and the countdown to the departure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class AirportGuideTest {

    private BackendStandIn standIn;

    @Before
    public void theDepartureAirportsGuideIsInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A trip database of its own: the rows seeded here stay out of the other tests (see the @After).
        TripDatabase.instance = null;
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        standIn = StandInTraveller.start(app);
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSql("DELETE FROM ZDATADOWNLOAD WHERE ZSKU='osl_airport'");
        db.executeSql("DELETE FROM ZGUIDE WHERE ZSKU='osl_airport'");
        ContentValues guide = new ContentValues();
        guide.put("ZIDMTRIP", 900);
        guide.put("ZNAME", "Oslo airport");
        guide.put("ZSKU", "osl_airport");
        db.insert("ZGUIDE", guide);
        for (String file : new String[] {"index", "content"}) {
            ContentValues download = new ContentValues();
            download.put("ZSKU", "osl_airport");
            download.put("ZFILE", file);
            download.put("ZTIMESTAMP", 1_700_000_000L);
            db.insert("ZDATADOWNLOAD", download);
        }
    }

    @After
    public void stopBackend() {
        StandInTraveller.stop(standIn);
        TripDatabase.instance = null;
    }

    @Test
    public void theDepartureAirportGuideCountsDownToTheGateAndListsItsServices() {
        // The guide's one subject, Shops, with one place (of a category) at the airport (its city).
        TripDatabase db = TripDatabase.getInstance(RuntimeEnvironment.getApplication());
        for (String sql : new String[] {"update ZGUIDE set ZSUBJECTCONF = 3 where ZSKU = 'osl_airport'",
                "insert into ZSUBJECT (ZIDMTRIP, ZTYPE, ZNAME, ZSYMBOL, ZISACTIVE) values (60, 'shopping', 'Shops', 'S', 1)",
                "insert into ZSUBJECTCONFITEM (ZIDMTRIP, ZSUBJECTCONF, ZSUBJECT, ZPOSITION) values (1, 3, 60, 1)",
                "insert into ZREGIONTYPE (ZIDMTRIP, ZSKU, ZNAME) values (1, 'city', 'City')",
                "insert into ZCITY (ZIDMTRIP, ZGUIDE, ZREGIONTYPE, ZNAME, ZSKU) values (70, 900, 1, 'Gardermoen', 'osl_airport')",
                "insert into ZCATEGORY (ZIDMTRIP, ZSUBJECT, ZNAME) values (61, 60, 'Tax free')",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY, ZSUBJECT, ZCATEGORY, ZISACTIVE, ZHIDDEN) values (1, 601, 'Duty Free', 70, 60, 61, 1, 0)"}) {
            db.executeSqlArgs(sql, null);
        }
        FensaRiaActivity dashboard = Robolectric.buildActivity(FensaRiaActivity.class).setup().get();
        StartProgramTest.settle();
        OffsetDateTime departure = OffsetDateTime.now(ZoneOffset.UTC).plusHours(3).withNano(0);
        // As instants (toInstant): the app reads the times with Instant.parse, which needs the seconds, and
        // OffsetDateTime.toString() leaves out ":00" in one run of sixty.
        String flight = "{id:51,transport_type:'Plane',airline_code:'XY',flight_number:'123',departure:'" + departure.toInstant()
                + "',arrival:'" + departure.plusHours(2).toInstant() + "',departure_has_time:true,arrival_has_time:true,"
                + "departure_city:'Oslo',arrival_city:'Paris',departure_gate:'B12',estimated_departure_gate:'B12',"
                + "transport_departure_airport:{iata:'OSL',name:'Gardermoen',latitude:60.19,longitude:11.1},"
                + "transport_arrival_airport:{iata:'CDG',name:'Charles de Gaulle',latitude:49.0,longitude:2.55}}";
        dashboard.itemListener.handleMessage(3, new PlaceItem(1, 51, 51, flight, 0, 1, null, null) { });
        StartProgramTest.settleUntil(() -> shownFragment(dashboard.getSupportFragmentManager(), FlightDialogFragment.class) != null);
        FlightDialogFragment details = shownFragment(dashboard.getSupportFragmentManager(), FlightDialogFragment.class);
        assertNotNull("the flight's details are shown", details);

        StartProgramTest.findView(details.getView(), "dep_airport_guide_ll").performClick();
        StartProgramTest.settle();
        // The guide reads its airport's data in the background before it shows the map, services and banner.
        StartProgramTest.settleUntil(() -> {
            AirportGuideFragment2 shown = shownFragment(details.getChildFragmentManager(), AirportGuideFragment2.class);
            if (shown == null || shownFragment(shown.getChildFragmentManager(), app.airport.map.AirportMapFragment.class) == null
                    || shownFragment(shown.getChildFragmentManager(),
                            com.velbevik.view.travel.destination.detail.airport.guide.AirportGuideFragment.class) == null) {
                return false;
            }
            View banner = StartProgramTest.findView(shown.getView(), "titleTV");
            return banner instanceof TextView && ((TextView) banner).getText().toString().startsWith("Your flight is");
        });

        AirportGuideFragment2 guide = shownFragment(details.getChildFragmentManager(), AirportGuideFragment2.class);
        assertNotNull("the airport guide is shown", guide);
        app.airport.map.AirportMapFragment map = shownFragment(guide.getChildFragmentManager(), app.airport.map.AirportMapFragment.class);
        assertNotNull("with the airport's map", map);
        // Its map view (with the user's routing marker drawn into a bitmap) is made in the background.
        StartProgramTest.settleUntil(() -> map.mapView != null);
        assertNotNull("the airport's map view is made", map.mapView);
        assertNotNull("and its services by subject", shownFragment(guide.getChildFragmentManager(),
                com.velbevik.view.travel.destination.detail.airport.guide.AirportGuideFragment.class));
        // Within a day of the departure, with a gate known, the banner counts down (not just the flight's status).
        String banner = ((TextView) StartProgramTest.findView(guide.getView(), "titleTV")).getText().toString();
        assertTrue(banner, banner.matches("Your flight is .*leaving in 2 h 5\\d min from gate B12"));

        // The subject's page lists its places, each in its row (AirportRowHolder), drawn.
        View screen = guide.getView().getRootView();
        StartProgramTest.settleUntil(() -> com.velbevik.view.guide.GuideActivityTest.texts(screen, new java.util.ArrayList<>()).contains("Duty Free"));
        assertTrue(com.velbevik.view.guide.GuideActivityTest.texts(screen, new java.util.ArrayList<>()).contains("Duty Free"));
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(screen.getWidth(), 1),
                Math.max(screen.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888)));
    }
}
