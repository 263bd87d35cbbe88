package map.listener;

import com.velbevik.map.MapLibreIMap;

import map.poi2.RegionBounds;

import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;

/**
 * Camera-idle listener that MapLibreIMap.setVisibleBounds adds: once the camera settles, the
 * camera target is kept inside the bounds when limit is set, and left free otherwise.
 */
public final class VisibleBoundsCallback implements MapLibreMap.OnCameraIdleListener {
    public final MapLibreIMap map;
    public final boolean limit;
    public final RegionBounds bounds;

    public VisibleBoundsCallback(MapLibreIMap map, boolean limit, RegionBounds bounds) {
        this.map = map;
        this.limit = limit;
        this.bounds = bounds;
    }

    @Override
    public void onCameraIdle() {
        MapLibreMap mapLibreMap = map.mapLibreMap;
        if (mapLibreMap == null) {
            return;
        }
        mapLibreMap.setLatLngBoundsForCameraTarget(limit
                ? LatLngBounds.from(bounds.maxLat, bounds.maxLon, bounds.minLat, bounds.minLon)
                : null);
    }
}
