// Stand-in for the SK map SDK's SKScreenPoint (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map;

/** A point on the map surface, in pixels (a = x, b = y). */
public class SKScreenPoint {
    public float a;
    public float b;

    public SKScreenPoint() {
    }

    public SKScreenPoint(float x, float y) {
        this.a = x;
        this.b = y;
    }
}
