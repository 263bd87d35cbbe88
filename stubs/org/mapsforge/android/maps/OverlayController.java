// Stand-in for the old mapsforge (0.3) OverlayController, org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

/** Redraws a MapView's overlays; o() and refresh() ask for a new frame. */
public class OverlayController {
    private final MapView mapView;

    public OverlayController(MapView mapView) {
        this.mapView = mapView;
    }

    public void o() {
        mapView.postInvalidate();
    }

    public void refresh() {
        o();
    }
}
