/*
 * Places one marker for a single POI on a Google map and frames the camera on it. onMapLoaded
 * reads the map mode from the fragment arguments and fetches the POI. loadPoiData then turns that
 * POI into a one-element marker list. onDataLoaded expects such a list: it adds the markers and
 * stores the fitted bounds. While those bounds exist, onMapZoomSet re-fits the camera to them
 * instead of applying the base zoom. Marker taps are consumed, and the POI set is not reloaded.
 */
package map.poi;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.poi2.PointOfInterest2;
import app.travel.model.MapMode;
import app.ui.action2.MapViewState;
import app.util3.FontCache;

import com.bumptech.glide.d_2;
import com.bumptech.glide.e_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.ArrayList;

/**
 * Shows a single POI on the Google map.
 */
public class PoiLocateGoogleFragment
        extends AbstractGoogleMapFragment<ArrayList<MarkerOptions>> {

    /**
     * Set in onMapLoaded. While it is null, loadPoiData returns null and no marker is drawn.
     */
    public PointOfInterest2 poi;
    /**
     * Set by onMapLoaded; loadPoiData passes true to buildMarker only when this equals
     * TRIP_JOURNAL.
     */
    public MapMode mode;
    /**
     * Bounds returned by fitMarkers in onDataLoaded. They are null before that and again after
     * onDestroy, and onMapZoomSet then falls back to the base behaviour.
     */
    public LatLngBounds.Builder bounds;
    /**
     * True only when onDataLoaded received exactly one marker; fitBounds gets it together with
     * bounds.
     */
    public boolean singleResult;

    @Override
    public final Object loadPoiData() {
        if (poi == null) {
            return null;
        }
        // When poi is non-null, the list always ends up holding exactly one marker.
        ArrayList<MarkerOptions> poiMarkers = new ArrayList<>();
        int color = poi.mainColor;
        MarkerOptions marker = null;
        Bitmap bitmap;
        // subject 900002 is drawn as "!" with the app's icon font
        bitmap = drawableToBitmap(d_2.u(color, poi.subjectId == 900002 ? "!" : poi.symbol, poi.subjectId == 900002 ? FontCache.getMtripFont(getContext()) : null, getContext()));
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        // The mode check tolerates a null mode: if onMapLoaded has not run yet, the flag is false.
        marker = poi.buildMarker(icon, (null != mode && mode == MapMode.TRIP_JOURNAL));
        poiMarkers.add(marker);
        return poiMarkers;
    }

    @Override
    public final void onMapLoaded() {
        // LOCATE_POI is the default when there are no arguments or no mode key. For example,
        // arguments without "com.velbevik.map.mode" leave modeVal at LOCATE_POI.id, so mode
        // becomes LOCATE_POI.
        int modeVal = MapMode.LOCATE_POI.id;
        final Bundle args = getArguments();
        if (args != null) {
            modeVal = args.getInt("com.velbevik.map.mode", modeVal);
        }
        mode = MapMode.valueOf(modeVal);
        poi = e_2.q(this);
    }

    @Override
    public final void setupListeners() {
        super.setupListeners();
        scheduleLocationUpdate(false);
    }

    @Override
    public final void onDataLoaded(Object dataObject, boolean usesClustering) {
        ArrayList<MarkerOptions> markers = (ArrayList<MarkerOptions>) dataObject;
        // A null list, which loadPoiData returns while poi is null, leaves the map, singleResult
        // and bounds unchanged.
        if (null == markers) {
            return;
        }
        // With the one-marker list that loadPoiData builds, this is true.
        singleResult = (markers.size() == 1);
        MapHelper.addMarkers((GoogleMtripMap) mapView, markers);
        bounds = MapHelper.fitMarkers((GoogleMtripMap) mapView, markers);
    }

    @Override
    public final void onMapZoomSet(int mZoom) {
        if (null == bounds) {
            super.onMapZoomSet(mZoom);
        } else {
            // Once markers have been fitted, every zoom request re-fits to the POI bounds, and
            // mZoom is ignored.
            MapHelper.fitBounds(singleResult, bounds, (GoogleMtripMap) mapView);
        }
    }

    @Override
    public final void onResumeViews() {

    }

    public final boolean showsBalloon() {
        return true;
    }

    @Override
    public final boolean shouldReloadPois() {
        return false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing bounds makes any later onMapZoomSet use the base zoom path.
        bounds = null;
    }

    @Override
    public final void onMapStateRestored(@Nullable MapViewState state) {

    }

    @Override
    public final boolean onMarkerClick(@NonNull Marker marker) {
        // Returning true consumes the tap, so Google Maps skips its default centering and info
        // window for the marker.
        return true;
    }

    @Override
    public final boolean usesClustering() {
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google;
    }

    @Override
    public final String getScreenName() {
        return "Map-Locate-POI-G";
    }
}
