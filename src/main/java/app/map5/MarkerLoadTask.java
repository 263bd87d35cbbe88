/*
 * Turns a PairedListHolder into Google Maps marker and polyline options for a CruiseMapFragment.
 * onPrepare clears the map through onResumeViews. runInBackground builds one numbered marker per
 * point and, when there are several legs, a single dashed line through the leg coordinates.
 * onResult passes the resulting RouteData to applyOverlays and fits the camera. The fragment is
 * checked in both runInBackground and onResult.
 */
package app.map5;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velbevik.map.google.GoogleMtripMap;

import trip.PairedListHolder;
import geo.GeoCoordinate;
import app.parcel.BackgroundTask;
import app.route4.RouteData;

import app.support.TripHelper;

import java.util.ArrayList;
import java.util.HashMap;

import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;

import app.util3.FontCache;

import app.poi2.PlaceItem;

public final class MarkerLoadTask extends BackgroundTask {
    public final CruiseMapFragment fragment;
    public final PairedListHolder data;

    public MarkerLoadTask(CruiseMapFragment fragment, PairedListHolder data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final Object runInBackground() {
        CruiseMapFragment fragment = this.fragment;
        // A null result makes onResult return without touching the map.
        if (TripHelper.isFragmentUnavailable(fragment)) return null;

        ArrayList<MarkerOptions> markers = new ArrayList<>();
        ArrayList<PolylineOptions> polylines = new ArrayList<>();

        // A cruise id below 1 yields an empty RouteData rather than null, so onResult still calls
        // applyOverlays with nothing to draw.
        if (fragment.cruiseId < 1) {
            return new RouteData(markers, polylines);
        }

        final Context ctx = fragment.getContext();
        HashMap fontCache = FontCache.cache;
        Typeface font = Typeface.DEFAULT;
        final ArrayList<PlaceItem> routePoints = data.points;

        // v is the marker's position in data.points; it is written into the snippet as the index
        // that onMarkerClick publishes.
        int v = 0;
        final int routeColor = fragment.routeColor;

        for (PlaceItem rp : routePoints) {
            final LatLng ll = rp.getLatLng();
            final MarkerOptions mo = new MarkerOptions()
                    .position(ll)
                    .anchor(0.5f, 0.5f);

            final Drawable markerDrawable = com.bumptech.glide.d_2.v(routeColor, rp.website2, font, ctx);
            final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(AbstractGoogleMapFragment.drawableToBitmap(markerDrawable));

            // The order slot holds categoryId and the text slot holds the number label. For
            // example, the third point with category 4 and label "3" gets "4,2,3".
            final String snippet = CruiseMapFragment.createSnippet(rp.categoryId, v, rp.website2);

            mo.icon(markerIcon).snippet(snippet);
            markers.add(mo);
            v++;
        }

        // The line is built from the leg coordinates in data.legs, not from the marker positions,
        // and only when the holder reports several legs.
        if (data.hasMultipleLegs()) {
            ArrayList<LatLng> points = new ArrayList<>();
            for (Object leg : data.legs) {
                points.add(((GeoCoordinate) leg).toLatLng());
            }
            polylines.add(CruiseMapFragment.createPolylineOptions(points, fragment.getResources()));
        }

        return new RouteData(markers, polylines);
    }


    @Override
    public final void onResult(Object res) {
        RouteData route = (RouteData) res;
        CruiseMapFragment fragment = this.fragment;
        if (TripHelper.isFragmentUnavailable(fragment)) return;
        if (route == null) return;

        fragment.applyOverlays(route);

        // applyOverlays has just stored the bounds; they are null when a route line had no points,
        // and then the camera is left unchanged.
        LatLngBounds.Builder boundsBuilder = fragment.boundsBuilder;
        if (boundsBuilder != null) {
            MapHelper.fitBounds(fragment.fitBounds, boundsBuilder, (GoogleMtripMap) fragment.mapView);
        }
    }

    @Override
    public final void onPrepare() {
        fragment.onResumeViews();
    }
}
