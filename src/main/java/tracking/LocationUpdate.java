package tracking;

import android.location.Location;

/** A position fix handed to the map screens by the location view model. */
public final class LocationUpdate {
    public final Location location;

    public LocationUpdate(Location location) {
        this.location = location;
    }
}
