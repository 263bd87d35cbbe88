/*
 * Restores the camera from a saved MapViewState. When the state carries a region, the map fits
 * that region's bounding box. Otherwise it moves to the fragment's stored centre, converted
 * through a Location into an SK coordinate.
 */
package app.map.nav;

import android.location.Location;

import app.map.SkMapFragment;
import geo.CoordinateUtils;
import app.ui.action2.MapViewState;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKMapSurfaceView;

import geo.GeoCoordinate;

import map.poi2.RegionBounds;

public class MapLocationHandler extends SkMapFragment {

    @Override
    public final void onMapStateRestored(MapViewState state) {
        RegionBounds region = state.mapDef;
        if (region != null) {
            fitBox(region.toSkBoundingBox(), 4, 4);
        } else {
            // The centre fields are inherited. If they do not form a valid coordinate, the map is
            // left unmoved.
            if (CoordinateUtils.isValidCoordinate(centerLatitude, centerLongitude)) {
                SKMapSurfaceView mapView = this.mapView;
                Location location = GeoCoordinate.createLocation(centerLatitude, centerLongitude);
                SKCoordinate p = GeoCoordinate.toSKCoordinate(location);
                mapView.moveToLocation(p, 10);
            }
        }
    }
}
