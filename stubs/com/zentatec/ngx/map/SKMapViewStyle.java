// Stand-in for the SK map SDK's SKMapViewStyle (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map;

/** A map style: the folder of its resources (a) and its style file (b). */
public class SKMapViewStyle {
    public final String a;
    public final String b;

    public SKMapViewStyle(String resourcesPath, String styleFileName) {
        this.a = resourcesPath;
        this.b = styleFileName;
    }
}
