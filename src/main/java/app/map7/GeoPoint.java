/*
 * Holds an immutable longitude, latitude and integer type; the float constructor arguments are
 * widened to double when stored.
 */
package app.map7;

public final class GeoPoint {
    public final double longitude;
    public final double latitude;
    public final int type;
   
    public GeoPoint(float longitude, float latitude, int type) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.type = type;
    }
}
