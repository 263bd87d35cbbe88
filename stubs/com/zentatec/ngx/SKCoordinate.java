// Stand-in for the SK map SDK's SKCoordinate (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx;

/** A geographic point: b is the latitude, a the longitude. */
public class SKCoordinate {
    public double a;
    public double b;

    public SKCoordinate() {
    }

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

    public void setLatitude(double latitude) {
        this.b = latitude;
    }

    public void setLongitude(double longitude) {
        this.a = longitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SKCoordinate)) {
            return false;
        }
        SKCoordinate other = (SKCoordinate) obj;
        return Double.compare(a, other.a) == 0 && Double.compare(b, other.b) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(a) * 31 + Double.hashCode(b);
    }

    @Override
    public String toString() {
        return b + "," + a;
    }
}
