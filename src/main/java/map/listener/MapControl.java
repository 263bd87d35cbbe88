/*
 * Declares what a map view offers its callers: it reports the center, position, region bounds and
 * zoom level with its limits, and it moves, resets, zooms out, shows locations, toggles the
 * my-location display and applies region bounds.
 */
package map.listener;

import android.location.Location;

import geo.GeoCoordinate;
import geo.GeoPointZoom;

import map.poi2.RegionBounds;

public interface MapControl {
    GeoCoordinate getCenterPoint();

    float getDefaultZoomPercent();

    RegionBounds getMapDef();

    GeoPointZoom getMapPosition();

    float getZoomLevel();

    float getZoomLevelMax();

    float getZoomLevelMin();

    void moveToLocation2(Location location, float zoomLevel);

    void reset();

    void resetView();

    void setEnableMyLocation(boolean enable);

    void showLocation(Location location, boolean animate);

    void zoomOut();

    void applyMapDef(RegionBounds def, boolean updatePosition, boolean withZoom);
}
