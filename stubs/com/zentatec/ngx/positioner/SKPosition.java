// Stand-in for the SK map SDK's SKPosition (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.positioner;

import android.location.Location;

/** A position fix reported to the engine (a). */
public class SKPosition {
    public final Location a;

    public SKPosition(Location location) {
        this.a = location;
    }
}
