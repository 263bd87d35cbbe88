package map;

import org.maplibre.android.geometry.LatLng;

/**
 * A MapLibre camera as the app keeps it: target, bearing, tilt, zoom and padding.
 */
public final class CameraState {
    public final LatLng target;
    public final double bearing;
    public final double tilt;
    public final double zoom;
    public final double[] padding;

    public CameraState(LatLng target, double bearing, double tilt, double zoom, double[] padding) {
        this.target = target;
        this.bearing = bearing;
        this.tilt = tilt;
        this.zoom = zoom;
        this.padding = padding;
    }
}
