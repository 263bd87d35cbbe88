package tracking;

import android.location.Location;

/**
 * A position fix handed to the map screens by the location view model, with what the map shows
 * for it: the request code, the marker's title resource, tag, text and type, whether the compass
 * is on, the bearing text, the accuracy, whether navigation is on, and whether the map recenters.
 */
public final class LocationUpdate {
    public final Location location;
    public final int code;
    public final int x;
    public final int y;
    public final String title;
    public final int state;
    public final boolean visible;
    public final String label;
    public final int index;
    public final boolean flagged;
    public final boolean recenter;

    public LocationUpdate(Location location) {
        this(-1, location, 0, 0, null, 0, false, null, 0, false, false);
    }

    public LocationUpdate(int code, Location location, int x, int y, String title, int state, boolean visible,
                          String label, int index, boolean flagged, boolean recenter) {
        this.code = code;
        this.location = location;
        this.x = x;
        this.y = y;
        this.title = title;
        this.state = state;
        this.visible = visible;
        this.label = label;
        this.index = index;
        this.flagged = flagged;
        this.recenter = recenter;
    }
}
