/*
 * Latitude/longitude point built on SKCoordinate. It is created from a LatLng, a Location, another
 * SKCoordinate or a "lat;lon" string, and converted back to LatLng, Location or that string.
 * Latitude is kept in b and longitude in a throughout. updateFromExif reads a photo's GPS tags
 * through parseRationalDms; when the tags are missing or the point fails isValid, it takes
 * LocationCache's fresh location instead. equals and hashCode compare the raw bits of both values,
 * and compareTo sorts by longitude first, then latitude.
 */
package geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.zentatec.ngx.SKCoordinate;

import geo.CoordinateUtils;
import androidx.exifinterface.media.ExifInterface;
import app.location3.LocationCache;
import app.util3.AppUtils;

import java.io.Serializable;

public class GeoCoordinate extends SKCoordinate implements Comparable, Serializable {
    public boolean isFixed = false;
    public boolean isDefault;
    public boolean isSet;

    public GeoCoordinate(SKCoordinate coordinate) {
        // Passes b then a, matching the latitude-then-longitude order this class uses.
        this(coordinate.b, coordinate.a);
    }

    public GeoCoordinate() {
        // Starts at -500, -500, outside any real latitude or longitude range, until it is set.
        super(-500.0d, -500.0d);
    }

    public GeoCoordinate(double latitude, double longitude) {
        super(latitude, longitude);
    }

    public GeoCoordinate(LatLng latLng) {
        super(latLng.latitude, latLng.longitude);
    }

    public GeoCoordinate(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public GeoCoordinate(String str) {
        super(-500.0d, -500.0d);
        // Expects "latitude;longitude" as written by toCoordString: "52.5;13.4" gives latitude
        // 52.5 and longitude 13.4. Any other number of parts leaves -500, -500. A part that is not
        // a number makes Double.valueOf throw NumberFormatException.
        if (!AppUtils.isBlank(str)) {
            String[] split = str.split(";");
            if (split != null && split.length == 2) {
                this.b = Double.valueOf(split[0]).doubleValue();
                this.a = Double.valueOf(split[1]).doubleValue();
            }
        }
    }

    public GeoCoordinate(double latitude, double longitude, int unused) {
        super(latitude, longitude);
    }

    // Converts an EXIF "deg/div,min/div,sec/div" value to decimal degrees.
    public static Double parseRationalDms(String str) {
        // Each of the three parts is a numerator/denominator pair: "52/1,30/1,3600/100" gives 52 +
        // 30/60 + 36/3600 = 52.51. Fewer than three parts, or a part with no slash, throws
        // ArrayIndexOutOfBoundsException. The result has no sign; callers apply the hemisphere.
        String[] split = str.split(",", 3);
        String[] degreeParts = split[0].split("/", 2);
        double degrees = Double.valueOf(degreeParts[0]).doubleValue() / Double.valueOf(degreeParts[1]).doubleValue();
        String[] minuteParts = split[1].split("/", 2);
        double minutes = Double.valueOf(minuteParts[0]).doubleValue() / Double.valueOf(minuteParts[1]).doubleValue();
        String[] secondParts = split[2].split("/", 2);
        double seconds = Double.valueOf(secondParts[0]).doubleValue() / Double.valueOf(secondParts[1]).doubleValue();
        return Double.valueOf(seconds / 3600.0d + (minutes / 60.0d + degrees));
    }

    public static Location createLocation(double latitude, double longitude) {
        // Uses the provider name "gps" and sets only latitude and longitude.
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public static SKCoordinate toSKCoordinate(Location location) {
        return new SKCoordinate(location.getLatitude(), location.getLongitude());
    }

    public final boolean isValid() {
        return CoordinateUtils.isValidCoordinate(this.b, this.a);
    }

    public final void setFromLocation(Location location) {
        // A null location leaves the point unchanged.
        if (location != null) {
            this.b = location.getLatitude();
            this.a = location.getLongitude();
        }
    }

    public final int compareTo(Object obj) {
        GeoCoordinate geoPoint = (GeoCoordinate) obj;
        double longitude = this.a;
        double otherLongitude = geoPoint.a;
        // Longitude decides first and latitude breaks ties; equal pairs give 0.
        if (longitude > otherLongitude) {
            return 1;
        }
        if (longitude < otherLongitude) {
            return -1;
        }
        double latitude = this.b;
        double otherLatitude = geoPoint.b;
        if (latitude > otherLatitude) {
            return 1;
        }
        return latitude < otherLatitude ? -1 : 0;
    }

    // Uses the photo's GPS tags when valid, else the last known location.
    public final void updateFromExif(ExifInterface exifContent) {
        if (exifContent != null) {
            // Starts at -500, -500, so missing tags leave a point that isValid checks before it is
            // used.
            GeoCoordinate geoPoint = new GeoCoordinate(-500.0d, -500.0d, 0);
            geoPoint.isFixed = false;
            String latitudeValue = exifContent.getAttribute("GPSLatitude");
            String latitudeRef = exifContent.getAttribute("GPSLatitudeRef");
            String longitudeValue = exifContent.getAttribute("GPSLongitude");
            String longitudeRef = exifContent.getAttribute("GPSLongitudeRef");
            if (!(latitudeValue == null || latitudeRef == null || longitudeValue == null || longitudeRef == null)) {
                // Any reference other than "N" is taken as south and negated; likewise, anything
                // other than "E" is taken as west.
                if (latitudeRef.equals("N")) {
                    geoPoint.b = parseRationalDms(latitudeValue).doubleValue();
                } else {
                    geoPoint.b = 0.0d - parseRationalDms(latitudeValue).doubleValue();
                }
                if (longitudeRef.equals("E")) {
                    geoPoint.a = parseRationalDms(longitudeValue).doubleValue();
                } else {
                    geoPoint.a = 0.0d - parseRationalDms(longitudeValue).doubleValue();
                }
            }
            if (geoPoint.isValid()) {
                // The parsed point passes through a Location, so the same setter writes the fields
                // as on the fallback path.
                setFromLocation(geoPoint.toLocation());
                return;
            }
        }
        // Reached when there is no EXIF data or its point fails isValid; with no fresh location,
        // the point stays as it was.
        Location freshLocation = LocationCache.instance.getFreshLocation();
        if (freshLocation != null) {
            setFromLocation(freshLocation);
        }
    }

    public final LatLng toLatLng() {
        return new LatLng(this.b, this.a);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeoCoordinate)) {
            return false;
        }
        GeoCoordinate geoPoint = (GeoCoordinate) obj;
        // Compares bit patterns, matching hashCode, so NaN equals NaN but 0.0 and -0.0 differ.
        if (Double.doubleToLongBits(this.b) != Double.doubleToLongBits(geoPoint.b)) {
            return false;
        }
        return Double.doubleToLongBits(this.a) == Double.doubleToLongBits(geoPoint.a);
    }

    public final Location toLocation() {
        return createLocation(this.b, this.a);
    }

    /** A Location at that latitude and longitude. */
    public static Location toLocation(double latitude, double longitude) {
        return createLocation(latitude, longitude);
    }

    public int hashCode() {
        long latitudeBits = Double.doubleToLongBits(this.b);
        long longitudeBits = Double.doubleToLongBits(this.a);
        // Folds each double to an int by XOR of its two halves, then combines them as 31 * (31 +
        // latitude hash) + longitude hash.
        return ((((int) (latitudeBits ^ (latitudeBits >>> 32))) + 31) * 31) + ((int) (longitudeBits ^ (longitudeBits >>> 32)));
    }

    public final String toCoordString() {
        // Writes the same "lat;lon" format the String constructor parses, so the two round-trip.
        return "" + this.b + ";" + this.a;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("latitude=");
        sb.append(this.b);
        sb.append(", longitude=");
        sb.append(this.a);
        return sb.toString();
    }
}
