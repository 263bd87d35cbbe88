package app.map.camera;

import com.velbevik.map.MapLibreIMap;

import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;

/** Camera moves of the MapLibre maps: framing a box, or the points gathered for a trip. */
public final class MapCameraUtils {
    /** Padding in dp around a framed box. */
    private static final float PADDING_DP = 40f;
    private static final int EASE_MS = 300;

    private MapCameraUtils() {
    }

    /**
     * Frames the box on the map (nothing happens before the map is ready); with a zoom level of 0
     * or more the camera is centred on the box at that zoom instead. With limitToBox the camera
     * target is also kept inside the box afterwards; with animate the camera eases there instead
     * of jumping.
     */
    public static void applyCameraUpdate(boolean limitToBox, boolean animate, LatLngBounds box, float zoom, MapLibreIMap map) {
        MapLibreMap mapLibreMap = map == null ? null : map.mapLibreMap;
        if (mapLibreMap == null || box == null) {
            return;
        }
        int padding = (int) (PADDING_DP * map.getResources().getDisplayMetrics().density);
        CameraUpdate update = zoom >= 0
                ? CameraUpdateFactory.newLatLngZoom(box.getCenter(), zoom)
                : CameraUpdateFactory.newLatLngBounds(box, padding);
        if (limitToBox) {
            mapLibreMap.setLatLngBoundsForCameraTarget(box);
        }
        if (animate) {
            mapLibreMap.easeCamera(update, EASE_MS);
        } else {
            mapLibreMap.moveCamera(update);
        }
    }

    /** Frames the points gathered in the builder; fewer than two points leave the camera alone. */
    public static void centerCamera(boolean animate, LatLngBounds.Builder points, MapLibreIMap map) {
        if (points == null) {
            return;
        }
        LatLngBounds box;
        try {
            box = points.build();
        } catch (RuntimeException notEnoughPoints) {
            return;
        }
        applyCameraUpdate(false, animate, box, -1f, map);
    }
}
