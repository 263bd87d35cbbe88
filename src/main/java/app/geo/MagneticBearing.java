/*
 * Turns a compass reading into an angle relative to the direction from the stored location towards
 * a target point.
 */
package app.geo;

import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationManager;

import app.sync.AppUtils;

public final class MagneticBearing {

    public GeomagneticField geomagneticField;
    public Location location;


    public float declination;


    // Compass bearing relative to the direction from the current location towards the given point
    public final float correctedBearing(final double lat, final double lon, final float compassBearing) {
        // Returns 0 when no location is set or the coordinate is rejected. Otherwise compass 90
        // with bearingTo 30 gives 60. The result is not wrapped into 0–360: compass 10 with
        // bearingTo 170 gives -160.
        if (location != null && AppUtils.isValidCoordinate(lat, lon)) {
            final Location poiLoc0 = new Location(LocationManager.GPS_PROVIDER);

            poiLoc0.setLatitude(lat);
            poiLoc0.setLongitude(lon);

            final float bearingTo = location.bearingTo(poiLoc0);
            final float correctedBearing = compassBearing - bearingTo;

            return correctedBearing;
        }

        return 0;
    }
}
