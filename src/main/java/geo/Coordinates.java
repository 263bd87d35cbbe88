package geo;

/**
 * Coordinate checks under the name the map screens use.
 */
public final class Coordinates {

    private Coordinates() {
    }

    public static boolean isValid(double latitude, double longitude) {
        return CoordinateUtils.isValidCoordinate(latitude, longitude);
    }
}
