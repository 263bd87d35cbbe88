/*
 * A coordinate with a selected flag, which is false until set.
 */
package app.poi2;

import geo.GeoCoordinate;

public final class SelectablePoint extends GeoCoordinate
{
    public boolean selected;


    public SelectablePoint(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
