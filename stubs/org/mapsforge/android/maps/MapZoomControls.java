// Stand-in for the old mapsforge (0.3) MapZoomControls, org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

/** The zoom limits of a MapView: e the largest zoom level, f the smallest. */
public class MapZoomControls {
    public byte e = 18;
    public byte f = 0;
}
