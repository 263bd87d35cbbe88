package geo;

import android.location.Location;

import weather.WeatherLocationType;

/**
 * Where a weather lookup is made: a position (Location's latitude and longitude) and the kind of
 * place it stands for, which decides how the request names it.
 */
public class WeatherLocation extends Location {
    public final WeatherLocationType type;

    public WeatherLocation(WeatherLocationType type, double latitude, double longitude) {
        super("weather");
        this.type = type;
        setLatitude(latitude);
        setLongitude(longitude);
    }
}
