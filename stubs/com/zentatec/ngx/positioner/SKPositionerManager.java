// Stand-in for the SK map SDK's SKPositionerManager (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.positioner;

/** The engine's positioner (singleton a); it keeps the last reported fix. */
public class SKPositionerManager {
    public static final SKPositionerManager a = new SKPositionerManager();

    private SKPosition current;

    public synchronized void reportNewGPSPosition(SKPosition position) {
        current = position;
    }

    public synchronized SKPosition getCurrentGPSPosition() {
        return current;
    }
}
