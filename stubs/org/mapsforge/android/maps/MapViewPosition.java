// Stand-in for the old mapsforge (0.3) MapViewPosition, org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

/** The camera of a MapView under its readable name; the app also names it b_2. */
public class MapViewPosition extends b_2 {
    public MapViewPosition(MapView mapView) {
        super(mapView);
    }
}
