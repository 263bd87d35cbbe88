package app.location3;

import android.location.Location;

import app.sync.AppUtils;

public final class LocationCache {
    public static final LocationCache instance = new LocationCache();
    public Location location = null;

    /** Returns the cached location if its coordinates are valid and it is less than a minute old, else null. */
    public final Location getFreshLocation() {
        Location location = this.location;

        if (location != null && AppUtils.isValidCoordinate(location.getLatitude(), location.getLongitude())) {
            Location location2;
            // A fix time of zero or below counts as missing, so such a location is never returned;
            // the age must be under 60000 ms, so 59 s passes and 60 s does not.
            return (location != null && (location2 = this.location) != null ? location2.getTime() : 0L) > 0L
                    && System.currentTimeMillis() - (location != null ? location.getTime() : 0L) < 60000 ? this.location:null;
        }
        return null;
    }
}
