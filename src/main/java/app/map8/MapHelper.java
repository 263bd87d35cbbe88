/*
 * Static helpers that move the camera of a GoogleMtripMap and place marker lists on its googleMap.
 * A single point is shown by building bounds around it with GeoUtils.createBounds and centring on
 * their middle at a zoom chosen in moveCamera, while a set of points is fitted whole with 200 px
 * padding. The add methods place markers and can pass their accumulated bounds to fitBounds. Two
 * builders produce MarkerOptions whose snippet is a comma-joined string starting with the POI id.
 */
package app.map8;

import app.poi2.PointOfInterest2;
import android.database.Cursor;

import app.cursor2.CursorRecord;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import geo.GeoCoordinate;
import geo.CoordinateUtils;
import map.poi2.RegionBounds;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.ArrayList;

// helper methods to simplify camera position manipulation
public abstract class MapHelper {

    public static void moveToPoint(boolean animated, GeoCoordinate location, GoogleMtripMap mapEx) {

        // A null or invalid location leaves the camera unchanged; the bounds are used only for
        // their centre, with zoom -1 so moveCamera chooses it.
        if (location != null && location.isValid()) {

            RegionBounds bounds = GeoUtils.createBounds(location, 321.868);
            LatLngBounds latLngBounds = bounds.toLatLngBounds();

            moveCamera(animated, true, latLngBounds, -1, mapEx);
        }
    }

    public static void moveToLocation(LatLng latLng, GoogleMtripMap mapEx) {

        // A null or invalid latLng is ignored before the point is handed to moveToPoint without
        // animation.
        if (latLng == null || !CoordinateUtils.isValidCoordinate(latLng.latitude, latLng.latitude)) {
            return;
        }

        moveToPoint(false, new GeoCoordinate(latLng), mapEx);
    }

    public static void moveCamera(boolean animateCamera, boolean viewPoint, LatLngBounds latBounds, float defZoomLevel, GoogleMtripMap mapEx) {

        float zoom = defZoomLevel;
        CameraUpdate cameraUpdate;

        if (viewPoint) {

            LatLng position = latBounds.getCenter();

            // -1 means no zoom given: the zoom is taken from GeoUtils.clampFloat with the map's
            // minimum and maximum zoom and 22.
            if (zoom == -1) {
                zoom = GeoUtils.clampFloat(mapEx.googleMap.getMinZoomLevel(), mapEx.googleMap.getMaxZoomLevel(), 22);

            } else {

                float minZoomLevel = mapEx.googleMap.getMinZoomLevel();
                float maxZoomLevel = mapEx.googleMap.getMaxZoomLevel();

                // a zoom outside the supported range falls back to the minimum
                zoom = zoom < minZoomLevel || zoom > maxZoomLevel ? minZoomLevel : zoom;
            }

            cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, zoom);

        } else {
            // Fitting the bounds ignores defZoomLevel and leaves 200 px between the bounds and the
            // map edges.
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(latBounds, 200);
        }

        if (animateCamera) {
            mapEx.googleMap.animateCamera(cameraUpdate);

        } else {
            mapEx.googleMap.moveCamera(cameraUpdate);
        }
    }

    public static void fitBounds(boolean poi, LatLngBounds.Builder bounds, GoogleMtripMap mapEx) {

        // true centres on the bounds' middle; false fits them; build requires at least one
        // included point.
        if (poi) {

            LatLngBounds loc = bounds.build();
            LatLng locLatLng = loc.getCenter();

            MapHelper.moveToPoint(false, new GeoCoordinate(locLatLng), mapEx);

        } else {

            MapHelper.moveCamera(false, false, bounds.build(), -1, mapEx);
        }
    }

    public static LatLngBounds.Builder fitMarkers(GoogleMtripMap mapEx, ArrayList markerOptions) {

        LatLngBounds.Builder bounds = new LatLngBounds.Builder();

        for (Object o : markerOptions) {

            bounds.include(((MarkerOptions) o).getPosition());
        }

        // One marker is centred rather than fitted; markerOptions must be non-empty, since the
        // builder has no points otherwise.
        fitBounds(markerOptions.size() == 1, bounds, mapEx);

        return bounds;
    }

    public static void addMarkers(GoogleMtripMap mapEx, ArrayList markerOptions) {

        if (markerOptions == null || markerOptions.isEmpty()) {

            return;
        }

        GoogleMap googleMap = mapEx.googleMap;

        for (Object o : markerOptions) {

            googleMap.addMarker((MarkerOptions) o);
        }
    }

    // returns bounds builder
    public static LatLngBounds.Builder addMarkersAndFit(ArrayList markerOptions, boolean zoom, boolean zoomToLocation, GoogleMtripMap mapEx) {

        // Returns null for a null or empty list, so callers must check before using the builder.
        if (markerOptions == null || markerOptions.isEmpty()) {

            return null;
        }

        Marker marker;

        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        GoogleMap googleMap = mapEx.googleMap;

        for (Object o : markerOptions) {

            MarkerOptions options = (MarkerOptions) o;
            marker = googleMap.addMarker(options);
            // Bounds use the positions of the markers actually placed on the map.
            bounds.include(marker.getPosition());
        }

        if (zoom) {

            fitBounds(zoomToLocation, bounds, mapEx);
        }

        return bounds;
    }

    public static ArrayList addMarkersWithZIndex(ArrayList markerOptions, boolean zoom, int zIndex, GoogleMtripMap mapEx) {

        Marker marker;
        int index = 0;
        ArrayList markerList = new ArrayList();

        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        GoogleMap googleMap = mapEx.googleMap;

        if (markerOptions == null || markerOptions.isEmpty()) {
            return markerList;
        }

        for (Object o : markerOptions) {

            MarkerOptions options = (MarkerOptions) o;

            // Each option's zIndex is rewritten in place: with zIndex 100 the first marker gets
            // Float.MAX_VALUE minus 100 ulps and the second minus 101, so earlier markers draw
            // above later ones and all stay below a marker at Float.MAX_VALUE.
            options.zIndex(Float.MAX_VALUE - Math.ulp(Float.MAX_VALUE) * (zIndex + index));

            marker = googleMap.addMarker(options);
            markerList.add(marker);

            bounds.include(options.getPosition());

            ++index;
        }

        if (zoom) {

            fitBounds(markerOptions.size() == 1, bounds, mapEx);
        }

        return markerList;
    }

    public static MarkerOptions createMarkerOptionsFromCursor(Cursor cursor, BitmapDescriptor icon) {

        double lat = com.bumptech.glide.g_2.E("ZA_ZLATITUDE", cursor);
        double lng = com.bumptech.glide.g_2.E("ZA_ZLONGITUDE", cursor);

        int id = com.bumptech.glide.g_2.H("_id", cursor);
        String title = com.bumptech.glide.g_2.L("ZA_ZNAME", cursor);
        int subjectId = com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
        double rating = com.bumptech.glide.g_2.J(cursor);

        int color = AppUtils.parseColorOr(0, com.bumptech.glide.g_2.L("ZA_MAINCOLOR", cursor));
        String symbol = com.bumptech.glide.g_2.L("ZSYMBOL", cursor);

        // Five fields here, while createMarkerOptionsFromItem appends a sixth token "1"; the id
        // stays the first token in both.
        final String snippet = id + "," + rating + "," + subjectId + "," + color + "," + symbol;

        return new MarkerOptions().
                position(new LatLng(lat, lng)).
                icon(icon).
                snippet(snippet).
                title(title).
                // POI balloons click
                anchor(0.5f, 0.5f).
                infoWindowAnchor(0.5f, 1.0f);
    }

    public static MarkerOptions createMarkerOptionsFromItem(PointOfInterest2 cursorItem, BitmapDescriptor icon) {

        final String snippet = cursorItem.localPoiId + "," + cursorItem.rating + "," + cursorItem.subjectId + "," + cursorItem.mainColor + ","
                + cursorItem.symbol + "," + "1";

        return new MarkerOptions().position(cursorItem.toLatLng()).icon(icon).snippet(snippet).title(cursorItem.title).anchor(0.5f, 0.5f).
                infoWindowAnchor(0.5f, 1.0f);
    }

}
