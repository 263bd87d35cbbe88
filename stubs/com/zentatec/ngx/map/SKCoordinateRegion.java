// Stand-in for the SK map SDK's SKCoordinateRegion (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/** A visible map region: its center (a) and zoom level (b). */
public class SKCoordinateRegion {
    public SKCoordinate a;
    public float b;

    public SKCoordinateRegion(SKCoordinate center, float zoomLevel) {
        this.a = center;
        this.b = zoomLevel;
    }
}
