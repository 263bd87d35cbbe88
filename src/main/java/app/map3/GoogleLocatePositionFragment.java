/*
 * Puts one marker for a position passed in the fragment arguments on a Google map. loadPoiData
 * builds the MarkerOptions from the arguments, or returns null when the marker flag is off.
 * onDataLoaded adds that marker and moves the camera to it. onMapZoomSet and resolveMapPosition
 * read the same center_latitude_key and center_longitude_key values, each falling back to -500.0
 * when a key is missing.
 */
package app.map3;

import android.content.Context;
import android.os.Bundle;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;

import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;

import app.util3.FontCache;
import app.util3.AppUtils;

import geo.CoordinateUtils;

import geo.GeoCoordinate;

import app.ui.action2.MapViewState;

import map.listener.MapControl;

import v1.ColorUtils;

/**
 * Shows one position from the fragment arguments on a Google map.
 * <p>
 * The SK version is deprecated (SkLocatePositionFragment)
 */
public class GoogleLocatePositionFragment extends AbstractGoogleMapFragment<MarkerOptions> {

    @Override
    public final Object loadPoiData() {
        final Bundle arguments = getArguments();
        // With no arguments, or with show_indication_marker false or absent, no marker is built
        // and onDataLoaded then does nothing.
        if (arguments == null || !arguments.getBoolean("show_indication_marker"))
            return null;

        final Context context = getContext();
        BitmapDescriptor bitmapDescriptor = null;
        // The fixed "6" glyph is used unless NETWORK_3G_PING_SPEED_ID2 is true and
        // NETWORK_3G_PING_SPEED_ID holds text; then the glyph comes from AppUtils.getVehicleIcon
        // for that text. Both branches draw in starColor with the mtrip font.
        if (!arguments.getBoolean("NETWORK_3G_PING_SPEED_ID2") || AppUtils.isBlank(arguments.getString("NETWORK_3G_PING_SPEED_ID"))) {
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(drawableToBitmap(d_2.u(
                    ColorUtils.getColor(context, R.color.starColor), "6", FontCache.getMtripFont(context), context)));
        } else {
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(drawableToBitmap(d_2.u(
                    ColorUtils.getColor(context, R.color.starColor), AppUtils.getVehicleIcon(arguments.getString("NETWORK_3G_PING_SPEED_ID")), FontCache.getMtripFont(context), context)));
        }

        final double location1 = arguments.getDouble("center_latitude_key", -500.0);
        final double location2 = arguments.getDouble("center_longitude_key", -500.0);
        // anchor(0.5f, 0.5f) centers the icon on the point, and a missing title_key gives an empty
        // title. No coordinate check is made here, so missing keys still yield a marker at the
        // fallback values.
        return new MarkerOptions().position(new LatLng(location1, location2)).icon(bitmapDescriptor).title(AppUtils.nonNullOr(arguments.getString("title_key"), "")).anchor(0.5f, 0.5f);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google;
    }

    @Override
    public final void onMapLoaded() {

    }

    @Override
    public final void onDataLoaded(Object data, boolean animate) {
        MarkerOptions markerOptions = (MarkerOptions) data;
        // The marker is added before the camera moves to its position.
        if (markerOptions == null) return;
        ((GoogleMtripMap) mapView).googleMap.addMarker(markerOptions);
        MapHelper.moveToLocation(markerOptions.getPosition(), (GoogleMtripMap) mapView);
    }

    @Override
    public final void onResumeViews() {

    }

    @Override
    public final boolean shouldReloadPois() {
        return false;
    }

    @Override
    public final boolean isRouteMode() {
        return false;
    }

    @Override
    public final void onMapZoomSet(int zoom) {
        final Bundle arguments = getArguments();
        // Both checks guard the cast and the move below; if either is missing, the camera stays
        // where it is.
        if (arguments == null || mapView == null)
            return;

        final double location1 = arguments.getDouble("center_latitude_key", -500.0);
        final double location2 = arguments.getDouble("center_longitude_key", -500.0);

        // A pair that CoordinateUtils rejects leaves the camera unmoved.
        if (!CoordinateUtils.isValidCoordinate(location1, location2)) return;
        GeoCoordinate coordinate = new GeoCoordinate(location1, location2);
        MapHelper.moveToPoint(false, coordinate, (GoogleMtripMap) mapView);
    }


    @Override
    public final String getScreenName() {
        return "Map-Locate-Position-G";
    }

    @Override
    public final MapViewState resolveMapPosition(MapControl mapControl) {
        final Bundle arguments = getArguments();
        if (arguments == null)
            return null;

        final double location1 = arguments.getDouble("center_latitude_key", -500.0);
        final double location2 = arguments.getDouble("center_longitude_key", -500.0);
        // Only position is set, and with missing keys it carries the -500.0 fallbacks, since no
        // check is made here.
        MapViewState mapState = new MapViewState();
        mapState.position = new GeoCoordinate(location1, location2);
        return mapState;
    }

}
