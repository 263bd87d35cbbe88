package app.core;

/**
 * A value that GuideUtils.combine merges: none gives an empty CitySubcity, one stays as it is,
 * several are held together in a TripStatus.
 */
public interface AirportInfoParser {
}
