/*
 * A coordinate point that passes its latitude and longitude straight to GeoCoordinate.
 */
package app.poi2;

import geo.GeoCoordinate;

public final class CoordinatePoint extends GeoCoordinate
{
    public CoordinatePoint(double lat, double lng) {
        super(lat, lng);
    }
}
