package geo;

/**
 * Checks on raw latitude/longitude pairs.
 */
public final class CoordinateUtils {

    private CoordinateUtils() {
    }

    /**
     * A position is usable when both values are finite, in range, and not the (0, 0) that stands
     * for "no position".
     */
    public static boolean isValidCoordinate(double latitude, double longitude) {
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return false;
        }
        if (latitude == 0.0d && longitude == 0.0d) {
            return false;
        }
        return latitude >= -90.0d && latitude <= 90.0d && longitude >= -180.0d && longitude <= 180.0d;
    }
}
