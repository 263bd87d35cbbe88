/*
 * Pairs a location record and coordinate with a fixed kind; index starts at -1.
 */
package location;

import com.zentatec.ngx.SKCoordinate;

import location.data.LocationRecord;

public final class MapMarker {
    public LocationRecord poi;

    public final int kind;

    public SKCoordinate coordinate;

    public int index;

    public MapMarker(int kind) {
        index = -1;
        this.kind = kind;
    }
}
