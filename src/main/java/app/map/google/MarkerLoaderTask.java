/*
 * Builds Google Maps overlays for a TravelGoogleMapFragment in the background and hands them back
 * to it. onPreExecute calls the fragment's onResumeViews. doInBackground turns the route's points
 * into centre-anchored icon markers and, for a multi-leg route, its legs into one polyline.
 * onPostExecute applies these and fits the camera when the fragment has a bounds builder. The
 * fragment's availability is checked at both ends, so a detached fragment gets neither work nor an
 * update.
 */
package app.map.google;

import android.content.Context;
import android.graphics.Typeface;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velbevik.map.google.GoogleMtripMap;

import app.map5.CruiseMapFragment;
import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.parcel.BackgroundTask;
import app.poi2.PlaceItem;
import app.route4.RouteData;
import app.support.TripHelper;

import geo.GeoCoordinate;

import java.util.ArrayList;

import trip.PairedListHolder;

// builds the route markers and line in the background
public final class MarkerLoaderTask extends BackgroundTask {
    public final TravelGoogleMapFragment fragment;
    public final PairedListHolder markerData;

    public MarkerLoaderTask(TravelGoogleMapFragment fragment, PairedListHolder markerData) {
        super();
        this.fragment = fragment;
        this.markerData = markerData;
    }

    @Override
    public final Object doInBackground() {
        TravelGoogleMapFragment fragment = this.fragment;
        if (TripHelper.isFragmentUnavailable(fragment)) return null;
        ArrayList<MarkerOptions> resultMarkers = new ArrayList<>();
        ArrayList<PolylineOptions> resultLines = new ArrayList<>();
        Context context = fragment.getContext();
        // markerData must be a RouteData. The same class is reused below to carry the finished
        // marker and polyline lists back.
        RouteData r = (RouteData) markerData;
        for (Object point : r.points) {
            PlaceItem item = (PlaceItem) point;
            MarkerOptions marker = new MarkerOptions()
                    .position(item.toLatLng()).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.
                            fromBitmap(AbstractGoogleMapFragment.drawableToBitmap(
                                    com.bumptech.glide.d_2.v(fragment.routeColor, item.website2,
                                            Typeface.DEFAULT, context))));

            // resultMarkers.size() is read before the add, so it equals this marker's zero-based
            // position: the third point gets 2. The snippet therefore records each marker's order
            // in the route.
            marker.snippet(CruiseMapFragment.createSnippet(item.categoryId, resultMarkers.size(), item.website2));
            resultMarkers.add(marker);
        }
        // A single-leg route gets markers only. With multiple legs, every leg coordinate joins a
        // single polyline in list order.
        if (r.hasMultipleLegs()) {
            ArrayList<LatLng> points = new ArrayList<>();
            for (Object leg : r.legs) {
                GeoCoordinate p = (GeoCoordinate) leg;
                points.add(p.toLatLng());
            }
            resultLines.add(CruiseMapFragment.createPolylineOptions(points, fragment.getResources()));
        }
        return new RouteData(resultMarkers, resultLines);
    }

    @Override
    public final void onPostExecute(Object r) {
        RouteData result = (RouteData) r;
        TravelGoogleMapFragment fragment = this.fragment;
        // A null result comes from doInBackground when the fragment was already unavailable there.
        if (TripHelper.isFragmentUnavailable(fragment) || result == null) return;
        fragment.applyOverlays(result);
        LatLngBounds.Builder b = fragment.boundsBuilder;
        // Without a bounds builder the overlays are still added, but the camera stays where it is.
        if (b != null) {
            GoogleMtripMap map = fragment.mapView;
            MapHelper.fitBounds(fragment.fitBounds, b, map);
        }
    }

    @Override
    public final void onPreExecute() {
        fragment.onResumeViews();
    }
}
