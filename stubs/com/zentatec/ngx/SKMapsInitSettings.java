// Stand-in for the SK map SDK's init settings (com.zentatec.ngx; the SDK is not served): the folder the maps are in.
package com.zentatec.ngx;

public class SKMapsInitSettings {
    public final String mapsPath;

    public SKMapsInitSettings(String mapsPath) {
        this.mapsPath = mapsPath;
    }
}
