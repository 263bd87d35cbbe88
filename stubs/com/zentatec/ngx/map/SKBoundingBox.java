// Stand-in for the SK map SDK's SKBoundingBox (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/** a is the top-left (north-west) corner, b the bottom-right (south-east) one. */
public class SKBoundingBox {
    public SKCoordinate a;
    public SKCoordinate b;

    public SKBoundingBox(SKCoordinate topLeft, SKCoordinate bottomRight) {
        this.a = topLeft;
        this.b = bottomRight;
    }
}
