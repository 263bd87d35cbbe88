/*
 * Shows current weather and a row of forecast cells. onViewCreated binds the views, hiding the
 * whole fragment view and the unit switch, then hands a fetch task the fresh cached location on
 * the fetch thread. showContent and hideContent toggle the root view. createForecastItem builds
 * one forecast cell, and onDestroy empties the forecast row and drops the view references.
 */
package weather;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.weather.view.SwitchTemperatureUnitButton;

import app.util3.AppUtils;
import app.util3.FontCache;
import app.prefs.UserPrefs;
import app.location3.LocationCache;
import app.task.TaskExecutor;
import app.tasks.MultiModeTask;
import settings.GeneralSettingsCheckedListener;
import fragments.BaseFragment;
import weatherdata.WeatherForecast;

public class WeatherFragment extends BaseFragment {

    public ViewGroup forecastLayout;
    public SwitchTemperatureUnitButton unitSwitch;

    public TextView tempView, iconView, titleView;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weather_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unitSwitch = null;
        if (forecastLayout != null) {
            forecastLayout.removeAllViews();
            forecastLayout = null;
        }
        tempView = null;
        iconView = null;
        titleView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        requestWeather();
    }

    public void showContent() {
        View view = getView();
        // getView is null before onCreateView and after the view is destroyed, so a call at those
        // times does nothing.
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public void hideContent() {
        View view = getView();
        if (view != null) view.setVisibility(View.GONE);
    }

    public void onWeatherReady() {
    }

    public void requestWeather() {
        Location location = LocationCache.instance.getFreshLocation();
        Context context = getContext();
        TaskExecutor.runOnFetchThread(new MultiModeTask(this, location, true, context));
    }

    public void bindViews(View view) {
        // The root starts hidden; showContent is what makes it visible again.
        view.setVisibility(View.GONE);

        iconView = view.findViewById(R.id.weatherIcon);
        iconView.setTypeface(FontCache.getClimaconsFont(getContext()));
        tempView = view.findViewById(R.id.weatherTemp);
        titleView = view.findViewById(R.id.titleWeather);
        forecastLayout = view.findViewById(R.id.weatherForecastLL);

        unitSwitch = view.findViewById(R.id.switchTemperatureUnitLL);
        unitSwitch.setTextOn("℃");
        unitSwitch.setTextOff("℉");

        unitSwitch.setVisibility(View.GONE);
        // The switch starts in the stored unit: checked means Celsius (℃) and unchecked means
        // Fahrenheit (℉).
        unitSwitch.setChecked(UserPrefs.isCelsiusUnit(getContext()));
        unitSwitch.setOnCheckedChangeListener(new GeneralSettingsCheckedListener(this, 2));
    }

    public final View createForecastItem(WeatherForecast forecast, int normalCellMargin, int bottomMargin,
                                         int countItems, boolean celsiusUnit, int index, LayoutInflater inflater, Context context) {

        // Inflating with forecastLayout as parent but without attaching gives the view the
        // parent's layout params, which the LinearLayout cast below relies on; the caller must add
        // the view itself.
        final View view = inflater.inflate(R.layout.weather_forecast_items, forecastLayout, false);
        TextView weatherIcon = view.findViewById(R.id.weatherIconTV);
        weatherIcon.setTypeface(FontCache.getClimaconsFont(context));
        weatherIcon.setText(forecast.icon);

        // The current-conditions cell shows a single temperature; every other cell shows the
        // minimum, a ' | ' separator, then the maximum, in the chosen unit.
        if (celsiusUnit) {
            ((TextView) view.findViewById(R.id.temperatureTV)).setText(forecast.isNow
                    ? forecast.temperature.celsiusText(context)
                    : forecast.minTemperature.celsiusText(context) + " | " + forecast.maxTemperature.celsiusText(context));
        } else {
            ((TextView) view.findViewById(R.id.temperatureTV)).setText(forecast.isNow
                    ? forecast.temperature.fahrenheitText(context)
                    : forecast.minTemperature.fahrenheitText(context) + " | " + forecast.maxTemperature.fahrenheitText(context));
        }

        // A cell that is not the now cell and has a blank dateLabel keeps whatever text the layout
        // gives dateTV.
        if (forecast.isNow) {
            ((TextView) view.findViewById(R.id.dateTV)).setText(R.string.now);

        } else if (!AppUtils.isBlank(forecast.dateLabel)) {
            ((TextView) view.findViewById(R.id.dateTV)).setText(forecast.dateLabel);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Every cell gets weight 1, so the row's space is shared out by equal weights.
        params.weight = 1;
        // Outer cells get no margin on their outer side
        if (index == 0) {
            // Example with countItems 3 and margin 7: index 0 gets (0,0,7,bottom), index 1 gets
            // (7,0,7,bottom) and index 2 gets (7,0,0,bottom). With countItems 1, index 0 takes
            // this branch and keeps its right margin.
            params.setMargins(0, 0, normalCellMargin, bottomMargin);
        } else if (index == (countItems - 1)) {
            params.setMargins(normalCellMargin, 0, 0, bottomMargin);
        } else {
            params.setMargins(normalCellMargin, 0, normalCellMargin, bottomMargin);
        }


        return view;
    }

}
