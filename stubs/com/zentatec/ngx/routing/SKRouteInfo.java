// Stand-in for the SK map SDK's SKRouteInfo (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.routing;

/** A calculated route: a is its id, b its length in metres, d its duration in seconds. */
public class SKRouteInfo {
    public int a;
    public int b;
    public int d;

    public SKRouteInfo(int routeId, int distanceMeters, int durationSeconds) {
        this.a = routeId;
        this.b = distanceMeters;
        this.d = durationSeconds;
    }
}
