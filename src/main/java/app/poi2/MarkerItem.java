/*
 * A coordinate with two extra ints, marker type and color, set after construction.
 */
package app.poi2;

import geo.GeoCoordinate;

public final class MarkerItem extends GeoCoordinate {
    public int markerType;
    public int markerColor;

    public MarkerItem (double latitude, double longitude) {
        super(latitude, longitude);
    }
}
