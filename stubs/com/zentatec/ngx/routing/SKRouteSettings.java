// Stand-in for the SK map SDK's SKRouteSettings (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

/**
 * A route request: start and destination, j the mode, g the number of routes, s and q the
 * engine's on/off options as the app sets them.
 */
public class SKRouteSettings {
    public enum SKRouteMode {
        CAR_FASTEST,
        PEDESTRIAN
    }

    public SKCoordinate a;
    public SKCoordinate b;
    public int g = 1;
    public SKRouteMode j = SKRouteMode.CAR_FASTEST;
    public boolean q;
    public boolean s;

    public void setStartCoordinate(SKCoordinate start) {
        this.a = start;
    }

    public void setDestinationCoordinate(SKCoordinate destination) {
        this.b = destination;
    }
}
