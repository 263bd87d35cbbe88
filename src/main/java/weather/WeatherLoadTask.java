/*
 * Fetches weather for a location and renders it into a WeatherView. doInBackground chooses the
 * guide key and calls the fetch. onPostExecute casts the result to WeatherUpdate, then either
 * fills the header and the forecast row and shows the view, or hides it. When
 * downloadErrorListener exists, the same choice is mirrored onto the holder behind it.
 */
package weather;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;
import com.velbevik.view.fragment.weather.WeatherView;

import app.parcel.BackgroundTask;
import app.database.TripDatabase;
import app.poi2.GuideQueries;
import app.map.util.CameraHelper;
import app.util3.AppUtils;
import app.prefs.UserPrefs;
import app.camera.WeatherErrorListener;
import app.guides.holder.WeatherViewHolder;
import weatherdata.WeatherForecast;

public final class WeatherLoadTask extends BackgroundTask {
    public final Context context;
    public final Location location;
    public final boolean useCurrentLocation;
    public final String locationName;
    public final WeatherView view;

    public WeatherLoadTask(WeatherView view, Context context, Location location, boolean useCurrentLocation, String locationName) {
        this.view = view;
        this.context = context;
        this.location = location;
        this.useCurrentLocation = useCurrentLocation;
        this.locationName = locationName;
    }

    @Override
    public final Object doInBackground() {
        Context context = this.context;
        TripDatabase db = TripDatabase.getInstance(context);
        // With useCurrentLocation the selected guide's SKU is read from the database; otherwise
        // the given locationName is passed in its place.
        String sku = useCurrentLocation ? GuideQueries.getSelectedGuideSku(db) : locationName;
        return CameraHelper.fetchWeather(location, sku, db, context);
    }

    @Override
    public final void onPostExecute(Object result) {
        WeatherUpdate weather = (WeatherUpdate) result;
        WeatherView weatherView = view;
        // If any of these views is null nothing changes, not even visibility.
        if (weatherView.temperatureUnitSwitch != null && weatherView.weatherIconTV != null && weatherView.titleTV != null) {
            // Shown only when cityName is blank and there is current or forecast data
            if (weather != null && AppUtils.isBlank(weather.cityName)
                    && (weather.current != null || (weather.forecasts != null && !weather.forecasts.isEmpty()))
            ) {
                // The container is cleared first so a repeated load replaces the cells instead of
                // appending to them.
                weatherView.forecastContainer.removeAllViews();

                Context context = weatherView.getContext();
                boolean appForGuide = weatherView.isGuide();
                // In guide mode the header is blanked even when current data exists, because that
                // data is shown as a forecast cell instead.
                if (weather.current == null || appForGuide) {
                    weatherView.weatherIconTV.setText("");
                    weatherView.temperatureTV.setText("");
                    weatherView.titleTV.setText("");
                } else {
                    weatherView.weatherIconTV.setText(weather.current.icon);
                    if (UserPrefs.isCelsiusUnit(context)) {
                        weatherView.temperatureTV.setText(weather.current.temperature.celsiusText(context));
                    } else {
                        weatherView.temperatureTV.setText(weather.current.temperature.fahrenheitText(context));
                    }
                    weatherView.titleTV.setText(AppUtils.capitalizeFirst(weather.current.description));
                }

                weatherView.temperatureUnitSwitch.setVisibility(View.VISIBLE);

                if (weather.forecasts != null && !weather.forecasts.isEmpty()) {
                    // 7dp converted to pixels for the screen's density sets the horizontal gap
                    // between cells.
                    int normalCellMargin = (int) AppUtils.dpToPx(7, weatherView.getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams nowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nowParams.weight = 1;

                    LayoutInflater inflater = LayoutInflater.from(weatherView.getContext());

                    int countItems = weather.forecasts.size();
                    // Example: guide mode with current data and 3 forecasts gives
                    // firstForecastIndex 1 and totalCells 4. The current cell takes index 0 and
                    // the forecasts take 1 to 3, so the last forecast, at index 3, equals
                    // totalCells - 1 and gets last-cell margins. Otherwise the indices run 0 to 2
                    // with totalCells 3.
                    int firstForecastIndex = (weather.current != null && appForGuide) ? 1 : 0;
                    int totalCells = countItems + firstForecastIndex;
                    boolean celsiusUnit = UserPrefs.isCelsiusUnit(weatherView.getContext());
                    // In guide mode the current weather becomes the first forecast cell
                    if (weather.current != null && appForGuide) {
                        // The separate now block is hidden because its data moves into the row;
                        // findViewById may return null, hence the check.
                        final View nowView = weatherView.findViewById(R.id.now_ll);
                        if (nowView != null) {
                            nowView.setVisibility(View.GONE);
                        }
                        // The current weather cell is passed index 0, so it gets first-cell
                        // margins. totalCells counts this cell as well as the forecasts.
                        final View forecastItemView = weatherView.inflateForecastItem(weather.current, normalCellMargin, totalCells, celsiusUnit, 0, inflater, context);
                        weatherView.forecastContainer.addView(forecastItemView);
                    }
                    // Each forecast's index is shifted by firstForecastIndex so that it follows
                    // the current cell when there is one.
                    for (int i = 0; i < countItems && weatherView.forecastContainer != null; i++) {
                        final View forecastItemView = weatherView.inflateForecastItem((WeatherForecast) weather.forecasts.get(i), normalCellMargin, totalCells, celsiusUnit, i + firstForecastIndex, inflater, context);
                        weatherView.forecastContainer.addView(forecastItemView);
                    }
                }
                WeatherErrorListener listener = weatherView.downloadErrorListener;
                // The holder behind the listener takes the same visibility as the weather view.
                if (listener != null) {
                    ((WeatherViewHolder) listener.holder).setItemVisibility(View.VISIBLE);
                }
                weatherView.setVisibility(View.VISIBLE);
            } else {
                // This branch hides both the weather view and the listener holder's item.
                weatherView.setVisibility(View.GONE);

                WeatherErrorListener listener = weatherView.downloadErrorListener;
                if (listener != null) {
                    ((WeatherViewHolder) listener.holder).setItemVisibility(View.GONE);
                }
            }
        }
    }
}
