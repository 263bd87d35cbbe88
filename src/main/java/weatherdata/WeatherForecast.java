package weatherdata;

import android.content.Context;

import geo.GeoCoordinate;

/**
 * One weather cell: the current weather (isNow, one temperature and a description) or a day of the
 * forecast (its date label and its low and high temperatures). icon is the Climacons glyph.
 */
public final class WeatherForecast {
    public String icon;
    public boolean isNow;
    public String dateLabel;
    public String description;
    public Temperature temperature;
    public Temperature minTemperature;
    public Temperature maxTemperature;
    /** Where the weather is for (the city of the reply), or null. */
    public GeoCoordinate coordinate;

    public WeatherForecast() {
    }

    public WeatherForecast(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    /** A temperature as the weather service gives it, in degrees Fahrenheit. */
    public static final class Temperature {
        public final double fahrenheit;

        public Temperature(double fahrenheit) {
            this.fahrenheit = fahrenheit;
        }

        public String celsiusText(Context context) {
            return Math.round((fahrenheit - 32.0d) * 5.0d / 9.0d) + "°";
        }

        public String fahrenheitText(Context context) {
            return Math.round(fahrenheit) + "°";
        }
    }
}
