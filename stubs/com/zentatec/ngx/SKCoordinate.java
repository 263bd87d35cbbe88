// Stand-in for the SK map SDK's SKCoordinate (com.zentatec.ngx; the SDK is not served): a geographic point,
// latitude in b and longitude in a, as the app's GeoCoordinate subclass reads them.
package com.zentatec.ngx;

public class SKCoordinate {
    /** Longitude in degrees. */
    public double a;
    /** Latitude in degrees. */
    public double b;

    public SKCoordinate(double latitude, double longitude) {
        this.b = latitude;
        this.a = longitude;
    }

    public double getLatitude() {
        return b;
    }

    public double getLongitude() {
        return a;
    }

    @Override
    public String toString() {
        return "[" + b + "," + a + "]";
    }
}
