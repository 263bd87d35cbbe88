package app.guides.holder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.velbevik.view.browse.list.around.NearbyListTest;
import app.database.GuideRepository;
import app.database.TripDatabase;
import app.location3.LocationCache;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * The guide home's weather row asks the weather service for the traveller's place and shows today and the
 * coming days in the chosen unit; with nothing reported for the place the row stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherViewHolderTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        backend = StandInTraveller.start(app);
    }

    /**
     * Clearing the cached location, the unit preference, GuideRepository.instance and the
     * database's resources keeps one test's place, unit or cached data from carrying into the
     * next.
     */
    @After
    public void stop() {
        StandInTraveller.stop(backend);
        LocationCache.instance.location = null;
        UserPrefs.getInstance(app).removeAll("IS_CELSIUS_TEMPERATURE_UNIT");
        GuideRepository.instance = null;
        TripDatabase.getInstance(app).releaseResources();
    }

    /** The row as the guide home's list builds and binds it, for a traveller at the given place. */
    private WeatherViewHolder bindRow(double lat, double lon) throws Exception {
        NearbyListTest.hereAt(lat, lon);
        WeatherViewHolder row = new WeatherViewHolder(TripHelper.inflate(new FrameLayout(app), R.layout.guide_activity_weather_row));
        // refresh(true) starts the fetch; the loop then idles up to 300 rounds of 10 ms plus a 10
        // ms sleep until the weather view turns VISIBLE, and returns either way so the hidden case
        // can be asserted too.
        row.weatherView.refresh(true);
        for (int i = 0; i < 300 && row.weatherView.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return row;
    }

    @Test
    public void todayAndTheComingDaysShowInCelsius() throws Exception {
        // Both answers are registered for the same coordinate bindRow uses below; the current temp
        // of 50 and the daily min/max pairs 32/50 and 41/68 are the raw values the cells are
        // checked against.
        backend.addWeather(59.9139, 10.7522,
                new JSONObject("{\"dt\":1760000000,\"main\":{\"temp\":50,\"temp_min\":41,\"temp_max\":59},"
                        + "\"weather\":[{\"description\":\"light rain\",\"icon\":\"10d\"}]}"),
                new JSONObject("{\"city\":{\"coord\":{\"lat\":59.9139,\"lon\":10.7522}},\"list\":["
                        + "{\"dt\":1760086400,\"temp\":{\"min\":32,\"max\":50},\"weather\":[{\"icon\":\"01d\"}]},"
                        + "{\"dt\":1760172800,\"temp\":{\"min\":41,\"max\":68},\"weather\":[{\"icon\":\"02d\"}]}]}"));
        // With the Celsius preference on, each expected cell equals (raw − 32) × 5 / 9: 50 gives
        // 10, 32 gives 0, 41 gives 5 and 68 gives 20.
        UserPrefs.getInstance(app).putBoolean("IS_CELSIUS_TEMPERATURE_UNIT", true);

        WeatherViewHolder row = bindRow(59.9139, 10.7522);
        assertEquals(View.VISIBLE, row.itemView.getVisibility());
        assertEquals(View.VISIBLE, row.weatherView.getVisibility());
        // In the guide, now is the first cell, then one per day.
        android.view.ViewGroup cells = row.weatherView.forecastContainer;
        // One cell for now plus one per forecast day gives 3; the first cell shows a single
        // temperature, the day cells min | max.
        assertEquals(3, cells.getChildCount());
        assertEquals("10°", text(cells.getChildAt(0)));
        assertEquals("0° | 10°", text(cells.getChildAt(1)));
        assertEquals("5° | 20°", text(cells.getChildAt(2)));
    }

    @Test
    public void aPlaceWithoutAReportKeepsTheRowHidden() throws Exception {
        // No weather is registered for this coordinate, so bindRow's wait runs its full course
        // without the view turning VISIBLE.
        WeatherViewHolder row = bindRow(48.8566, 2.3522);
        // A further 100 rounds let any late answer arrive, so GONE is checked after the load has
        // had time to finish, not before it started.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(View.GONE, row.weatherView.getVisibility());
        assertEquals(View.GONE, row.itemView.getVisibility());
    }

    /**
     * Reads the temperatureTV label inside one forecast cell.
     */
    private static String text(View cell) {
        return ((TextView) cell.findViewById(R.id.temperatureTV)).getText().toString();
    }
}
