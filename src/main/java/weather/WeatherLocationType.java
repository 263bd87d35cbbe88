package weather;

/**
 * How a weather request names its place; a coordinate is the one form the app sends.
 */
public enum WeatherLocationType {
    LOCATION_COORDINATE
}
