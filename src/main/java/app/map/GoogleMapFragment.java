/*
 * Google map screen centered on a coordinate passed in its arguments. onCreate reads the center.
 * Restoring the map state and setting the zoom both move the camera to that center when it is
 * valid; otherwise they fit the saved box or fall back to the base zoom handling. Marker clicks
 * are consumed and POIs are never reloaded.
 */
package app.map;

import android.os.Bundle;

import com.google.android.gms.maps.model.Marker;
import com.velbevik.map.google.GoogleMtripMap;

import app.map.util.CameraHelper;
import geo.GeoCoordinate;
import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.util3.GeoUtils;
import app.ui.action2.MapViewState;
import map.poi2.RegionBounds;

/**
 * Concrete Google Map implementation
 */
public class GoogleMapFragment extends AbstractGoogleMapFragment<Void> {

    /**
     * Map center taken from the arguments; -500 marks an invalid coordinate
     */
    public double centerLatitude = -500.0;
    public double centerLongitude = -500.0;

    @Override
    public final RegionBounds getDefaultMapDef() {

        // The default region is the box CameraHelper finds around the center, computed even while
        // both values are still -500.
        return CameraHelper.findBoundingBox(new GeoCoordinate(centerLatitude, centerLongitude), this.getAppHelper());
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the map's own marker handling does not run.
        return true;
    }

    @Override
    public final int getLayoutId() {
        return com.globus.avalon.guides.R.layout.map_view_google;
    }

    @Override
    public final void onMapLoaded() {
    }

    @Override
    public final void onMapStateRestored(MapViewState state) {

        // fly to the given center if it is valid, else fit the box
        if (GeoUtils.isValidCoordinate(centerLatitude, centerLongitude)) {
            // A valid center takes priority over the saved box; SkMapFragment checks the box
            // first.
            MapHelper.moveToPoint(false, new GeoCoordinate(centerLatitude, centerLongitude), (GoogleMtripMap) mapView);
        } else if (state.mapDef != null) {

            MapHelper.moveCamera(false, false, state.mapDef.toLatLngBounds(), -1f, (GoogleMtripMap) mapView);
        }
    }

    @Override
    public final boolean shouldReloadPois() {
        return false;
    }

    @Override
    public final void onResumeViews() {

    }

    @Override
    public final void onMapZoomSet(int zoomLevel) {

        if (GeoUtils.isValidCoordinate(centerLatitude, centerLongitude)) {
            MapHelper.moveToPoint(false, new GeoCoordinate(centerLatitude, centerLongitude), (GoogleMtripMap) mapView);
        } else {
            // With no valid center the base class applies the zoom.
            super.onMapZoomSet(zoomLevel);
        }
    }

    @Override
    public final boolean isSearchMode() {
        return true;
    }

    @Override
    public final String getScreenName() {
        return "Map-Locate-G";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {

            // -500 is kept when no coordinate is given
            centerLatitude = getArguments() != null ? getArguments().getDouble("center_latitude_key", -500.0) : -500.0;
            centerLongitude = getArguments() != null ? getArguments().getDouble("center_longitude_key", -500.0) : -500.0;
        }
    }
}
