/*
 * Adapts a Google Maps SupportMapFragment to the MapControl interface by reading and moving the
 * camera of a GoogleMap held in a public field, which callers must set before using the camera,
 * zoom or my-location methods. Only getMapPosition, and so getCenterPoint, checks for a missing
 * map and returns null. The other methods that use it call it directly. applyMapDef only records
 * the bounds, and reset drops both the bounds and the map reference. showLocation does not move
 * the camera; it only asks setEnableMyLocation to switch on the my-location layer, which that
 * method allows only when a location permission is held.
 */
package com.velbevik.map.google;

import android.Manifest;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.util3.AppUtils;

import geo.GeoCoordinate;
import geo.GeoPointZoom;

import map.listener.MapControl;

import map.poi2.RegionBounds;

public class GoogleMtripMap extends SupportMapFragment implements MapControl {

    public RegionBounds mapDef;
    public GoogleMap googleMap;


    @Override
    public final void applyMapDef(
            RegionBounds locationBounds,
            boolean forceAnimate,
            boolean requireCompatible
    ) {
        // Only the bounds are kept; both flags are ignored and the camera is left where it is.
        this.mapDef = locationBounds;
    }

    @Override
    public final void moveToLocation2(
            Location newLocation,
            float newZoom
    ) {
        // newLatLngZoom jumps without animation to the point at the given zoom; this throws a
        // NullPointerException if googleMap has not been set.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(newLocation.getLatitude(), newLocation.getLongitude()),
                newZoom
        ));
    }

    /** Google's map view pauses and resumes with this fragment, so there is nothing to reset here. */
    @Override
    public final void resetView() {
    }

    @Override
    public final void zoomOut() {

    }

    @Override
    public final void reset() {
        // After this, getMapPosition and getCenterPoint return null, while moveToLocation2,
        // clearMap and the zoom getters fail until a map is assigned again.
        mapDef = null;
        googleMap = null;
    }

    @Override
    public final void showLocation(
            Location newLocation,
            boolean animate
    ) {
        // The layer is switched on only if it is off; the passed location and animate flag play no
        // part.
        boolean isEnabled = googleMap.isMyLocationEnabled();
        if (!isEnabled) {
            setEnableMyLocation(true);
        }
    }

    public final void clearMap() {
        googleMap.clear();
    }

    @Override
    public final GeoCoordinate getCenterPoint() {
        GeoPointZoom position = getMapPosition();
        // A missing map gives null here rather than a default coordinate.
        if (position == null) return null;
        return position.geoPoint;
    }

    @Override
    public final float getDefaultZoomPercent() {
        return 30f;
    }

    @Override
    public final RegionBounds getMapDef() {
        return mapDef;
    }

    @Override
    public final GeoPointZoom getMapPosition() {
        if (googleMap == null) return null;
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        LatLng target = cameraPosition.target;
        // The cast to byte drops the fraction, so a camera zoom of 14.7 is reported as 14.
        return new GeoPointZoom(
                new GeoCoordinate(
                        target.latitude,
                        target.longitude
                ),
                (byte) cameraPosition.zoom
        );
    }

    @Override
    public final float getZoomLevel() {
        return googleMap.getCameraPosition().zoom;
    }

    @Override
    public final float getZoomLevelMax() {
        return googleMap.getMaxZoomLevel();
    }

    @Override
    public final float getZoomLevelMin() {
        return googleMap.getMinZoomLevel();
    }

    @Override
    public final void setEnableMyLocation(boolean enable) {
        Context context = getContext();
        // Either fine or coarse permission is enough; with neither, the method returns quietly and
        // the layer keeps its current state.
        boolean validate = AppUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || AppUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!validate) return;
        googleMap.setMyLocationEnabled(enable);
    }


}
