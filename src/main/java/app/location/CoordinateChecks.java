package app.location;

import geo.CoordinateValidator;

/** Checks on coordinates read from the server. */
public final class CoordinateChecks {
    private CoordinateChecks() {
    }

    /** A latitude/longitude pair that can be stored and shown (the -500 "absent" marker fails). */
    public static boolean UsableCoordinate(double latitude, double longitude) {
        return CoordinateValidator.isValid(latitude, longitude);
    }
}
