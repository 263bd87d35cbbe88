package app.core;

/** The empty combination: holds no value. */
public final class CitySubcity implements AirportInfoParser {
}
