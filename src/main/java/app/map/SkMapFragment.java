/*
 * SKMaps map screen centered on a coordinate taken from its arguments; it ignores taps, annotation
 * selection, region changes and zoom-direction changes. When the map state is restored, a saved
 * box is fitted first, and only without one is a valid center applied. Setting the zoom recenters
 * on a valid center instead of running the base handling. initMapContent hides the callout view
 * unless a callout annotation exists, and onDestroy clears that annotation.
 */
package app.map;

import android.os.Bundle;
import android.view.View;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKScreenPoint;

import app.map.util.CameraHelper;
import geo.GeoCoordinate;
import app.util3.GeoUtils;
import app.map7.MapFragment;
import app.ui.action2.MapViewState;
import map.poi2.RegionBounds;

/**
 * Concrete SKMaps implementation
 */
public class SkMapFragment extends MapFragment<Void> {

    /**
     * Map center taken from the arguments; -500 marks an invalid coordinate
     */
    public double centerLatitude = -500.0;
    public double centerLongitude = -500.0;

    @Override
    public final RegionBounds getDefaultMapDef() {

        // The region is the CameraHelper box around the center, built even while both values are
        // -500.
        return CameraHelper.findBoundingBox(new GeoCoordinate(centerLatitude, centerLongitude), this.getAppHelper());
    }

    @Override
    public final boolean isBalloonAllowed() {
        return false;
    }

    @Override
    public final void initMapContent() {

        // With an annotation still set, a map update is posted instead of hiding the callout.
        if (calloutAnnotation == null) {
            calloutView.setVisibility(View.GONE);
        } else {
            postMapUpdate();
        }
    }

    @Override
    public final void onZoomChanged(boolean zoomIn) {
    }

    @Override
    public final void onSingleTap(SKScreenPoint screenPoint) {
        // do not do anything what so ever here
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation annotation) {

    }

    @Override
    public final void onMapRegionChanged(SKCoordinateRegion skCoordinateRegion) {

    }

    @Override
    public final boolean isRouteMode() {
        return true;
    }

    @Override
    public final void onMapRegionChangeEnded(SKCoordinateRegion skCoordinateRegion) {

    }

    @Override
    public final int getLayoutId() {
        return com.globus.avalon.guides.R.layout.map_view_sk_new;
    }

    @Override
    public final void onMapLoaded() {

    }

    /**
     * Unlike the other overrides this one is not final, so a subclass may change the order;
     * GoogleMapFragment tries the center before the box.
     */
    @Override
    public void onMapStateRestored(MapViewState state) {

        // fit the box if there is one, else center on the given coordinate if it is valid
        if (state.mapDef != null) {
            fitBox(state.mapDef.toSkBoundingBox(), 4, 4);
        } else if (GeoUtils.isValidCoordinate(centerLatitude, centerLongitude)) {

            ((SKMapSurfaceViewIMap) mapView).setCenterCoordinate(new SKCoordinate(centerLatitude, centerLongitude));
        }
    }

    @Override
    public final void onResumeViews() {

    }

    @Override
    public final void onMapZoomSet(int zoomLevel) {

        // A -500 center, or any value GeoUtils rejects, leaves the zoom to the base class.
        if (GeoUtils.isValidCoordinate(centerLatitude, centerLongitude)) {
            ((SKMapSurfaceViewIMap) mapView).setCenterCoordinate(new SKCoordinate(centerLatitude, centerLongitude));
        } else {
            super.onMapZoomSet(zoomLevel);
        }
    }

    @Override
    public final boolean isSearchMode() {
        return true;
    }

    @Override
    public final String getScreenName() {
        return "Map-Locate-SK";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {

            // -500 is kept when no coordinate is given
            centerLatitude = args.getDouble("center_latitude_key", -500.0);
            centerLongitude = args.getDouble("center_longitude_key", -500.0);
        }
    }

    @Override
    public final void onDestroy() {
        // The annotation is cleared after the base class's onDestroy has run.
        super.onDestroy();

        // clear the selected annotation
        calloutAnnotation = null;
    }
}
