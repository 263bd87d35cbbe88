package geo;

/**
 * Coordinate checks under the name the preference tasks use.
 */
public final class CoordinateValidator {

    private CoordinateValidator() {
    }

    public static boolean isValid(double latitude, double longitude) {
        return CoordinateUtils.isValidCoordinate(latitude, longitude);
    }
}
