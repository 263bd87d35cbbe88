package com.velbevik.view.fragment.weather;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.weather.view.SwitchTemperatureUnitButton;

import java.util.concurrent.Future;

import weatherdata.WeatherForecast;

import app.location3.LocationCache;

import app.prefs.UserPrefs;

import settings.GeneralSettingsCheckedListener;

import app.task.TaskExecutor;

import app.util3.FontCache;
import util.MiscUtils;

import app.camera.WeatherErrorListener;
import weather.WeatherLoadTask;

/**
 * <p/>
 * WeatherView displays conditions like temperature and a weather icon, and a row of forecast items.
 */
public class WeatherView extends FrameLayout {
    public static final int UNSET_VALUE = 0;

    public TextView weatherIconTV;
    public TextView temperatureTV;
    public TextView titleTV;
    public ViewGroup forecastContainer;
    public SwitchTemperatureUnitButton temperatureUnitSwitch;
    public Future weatherTask;
    public WeatherErrorListener downloadErrorListener;


    public boolean useCache = true;
    public String cityName;
    public Location location;

    /**
     * Subclasses may override this; the base check is true only for GuideWeatherView.
     */
    public boolean isGuide() {
        return this instanceof GuideWeatherView;
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayout() runs here, before subclass fields exist, so overrides must not depend on
     * instance state.
     */
    public WeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        layoutInflater.inflate(getLayout(), this, true);

        // In the layout editor only a yellow placeholder is drawn, and every view field below
        // stays null.
        if (isInEditMode()) {
            setMinimumHeight(100);
            setBackgroundColor(Color.YELLOW);
            return;
        }

        // The view starts hidden; nothing in this class makes it visible again.
        setVisibility(View.GONE);

        weatherIconTV = (TextView) findViewById(R.id.weatherIcon);
        // Icons are text drawn with the Climacons font, so WeatherForecast.icon holds glyph
        // characters.
        Typeface climaconsFont = FontCache.getClimaconsFont(context);
        weatherIconTV.setTypeface(climaconsFont);
        temperatureTV = (TextView) findViewById(R.id.weatherTemp);
        titleTV = (TextView) findViewById(R.id.titleWeather);
        forecastContainer = (ViewGroup) findViewById(R.id.weatherForecastLL);

        temperatureUnitSwitch = (SwitchTemperatureUnitButton) findViewById(R.id.switchTemperatureUnitLL);
        temperatureUnitSwitch.setTextOn("℃");
        temperatureUnitSwitch.setTextOff("℉");
        // Starts hidden; checked means Celsius, matching the saved unit preference.
        temperatureUnitSwitch.setVisibility(View.GONE);
        temperatureUnitSwitch.setChecked(UserPrefs.isCelsiusUnit(context));
        temperatureUnitSwitch.setOnCheckedChangeListener(new GeneralSettingsCheckedListener(this, 3));

    }

    public int getLayout() {
        return R.layout.weather_fragment;
    }

    public void setOnDownloadWeatherError(WeatherErrorListener listener) {
        this.downloadErrorListener = listener;
    }

    /**
     * Builds one forecast cell without attaching it, so the caller must add it to
     * forecastContainer. The "now" item shows the current temperature; the others show "low |
     * high". Here last is the item count, so the final cell is index last - 1. Example: with
     * mediumSpace 8 and last 3, cell 0 gets margins (0,8,8,8), cell 1 gets (8,8,8,8) and cell 2
     * gets (8,8,0,8). With last 1, the single cell takes the first branch and keeps its right
     * margin. shouldPrintTemperatureUnit is the saved Celsius choice: true shows Celsius texts,
     * false Fahrenheit ones.
     */
    public final View inflateForecastItem(WeatherForecast fi, int mediumSpace, int last, boolean shouldPrintTemperatureUnit, int i, LayoutInflater li,
                             Context context) {
        View fiView = li.inflate(R.layout.weather_forecast_items, forecastContainer, false);
        TextView weatherIconTV = (TextView) fiView.findViewById(R.id.weatherIconTV);
        weatherIconTV.setTypeface(FontCache.getClimaconsFont(context));
        weatherIconTV.setText(fi.icon);
        TextView temperatureTV = (TextView) fiView.findViewById(R.id.temperatureTV);
        if (shouldPrintTemperatureUnit) {
            final String temp = fi.isNow ? fi.temperature.celsiusText(context) :
                    fi.minTemperature.celsiusText(context) + " | " + fi.maxTemperature.celsiusText(context);
            temperatureTV.setText(temp);
        } else {
            final String temp = fi.isNow ? fi.temperature.fahrenheitText(context) :
                    fi.minTemperature.fahrenheitText(context) + " | " + fi.maxTemperature.fahrenheitText(context);
            temperatureTV.setText(temp);
        }

        if (fi.isNow) {
            TextView dayTV = (TextView) fiView.findViewById(R.id.dateTV);
            dayTV.setText(R.string.now);
        } else if (!MiscUtils.isBlank(fi.dateLabel)) {
            TextView dayTV = (TextView) fiView.findViewById(R.id.dateTV);
            dayTV.setText(fi.dateLabel);
        }

        // The params come from forecastContainer, which is passed as the inflate parent, so it
        // must be a LinearLayout for this cast to work.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fiView.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.weight = 1f;
        // the first and last items drop their outer margin
        if (i == 0) {
            params.setMargins(0, mediumSpace, mediumSpace, mediumSpace);
        } else if (i == last - 1) {
            params.setMargins(mediumSpace, mediumSpace, 0, mediumSpace);
        } else {
            params.setMargins(mediumSpace, mediumSpace, mediumSpace, mediumSpace);
        }
        return fiView;
    }

    /** Opened on its row's first bind: loads the weather of the freshest known location. */
    public final void setExpanded(boolean expanded) {
        if (expanded) {
            refresh(true);
        }
    }

    /** Called when its row is recycled: cancels a pending load and drops the forecast cells. */
    public final void reset() {
        TaskExecutor.cancelTask(weatherTask);
        weatherTask = null;
        if (forecastContainer != null) {
            forecastContainer.removeAllViews();
        }
    }

    /**
     * Cancels any pending load first. After this call the view fields are null, and only
     * weatherTask is set again by loadWeather.
     */
    public final void releaseViews() {
        TaskExecutor.cancelTask(weatherTask);
        weatherTask = null;
        temperatureUnitSwitch = null;
        if (forecastContainer != null) {
            forecastContainer.removeAllViews();
            forecastContainer = null;
        }
        temperatureTV = null;
        weatherIconTV = null;
        titleTV = null;
    }

    /**
     * Stores the request so refresh(false) can repeat it. The previous task is handed to
     * replaceSaveTask, and the returned handle is kept for releaseViews to cancel.
     */
    public final void loadWeather(String cityName, Location location, boolean useCache, boolean asCurrentLocation) {
        this.cityName = cityName;
        this.location = location;
        this.useCache = useCache;
        Context context = getContext();
        WeatherLoadTask task = new WeatherLoadTask(this, context, location,
                asCurrentLocation, cityName);
        weatherTask = TaskExecutor.replaceSaveTask(task, weatherTask);
    }

    /**
     * Reloads the weather, either for the freshest known location or for the last requested city and location
     *
     * @param asCurrentLocation whether to load the weather for the freshest known location
     */
    public final void refresh(boolean asCurrentLocation) {
        // The current-location path overwrites cityName with null, so a later refresh(false)
        // reloads the fresh location with no city name. The other path never uses the cache.
        if (asCurrentLocation) {
            LocationCache locationCache = LocationCache.instance;
            Location freshLocation = locationCache.getFreshLocation();
            loadWeather(null, freshLocation, true, true);
        } else {
            loadWeather(cityName, location, false, false);
        }
    }
}
