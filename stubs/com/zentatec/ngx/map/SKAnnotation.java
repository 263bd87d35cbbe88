// Stand-in for the SK map SDK's SKAnnotation (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/**
 * A marker on the map: b is its id, e its position, f its annotation type, d its view, g the
 * offset of its view, a whether it was carried over from another map area.
 */
public class SKAnnotation {
    public boolean a;
    public int b;
    public SKAnnotationView d;
    public SKCoordinate e;
    public int f;
    public SKScreenPoint g = new SKScreenPoint();

    public SKAnnotation(int id) {
        this.b = id;
    }
}
