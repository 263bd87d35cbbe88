/*
 * Holds one weather fetch result: current conditions, forecast list and city name.
 */
package weather;

import java.util.ArrayList;

import weatherdata.WeatherForecast;

public final class WeatherUpdate {
    public WeatherForecast current;
    public ArrayList forecasts;
    public String cityName;
}
