package app.geometry;

/**
 * A mutable position with altitude in metres.
 */
public final class GeoPoint {
    /** Scratch results for Location.distanceBetween along the north-south axis. */
    public static final float[] northSouthResult = new float[3];
    /** Scratch results for Location.distanceBetween along the east-west axis. */
    public static final float[] eastWestResult = new float[3];

    public double latitude;
    public double longitude;
    public double altitude;
}
