/*
 * Shows a trip on a Google map. Cursor changes start a GuideTask, and result arrays passed to
 * onDataLoaded are drawn by applyResult, which adds markers and polylines and keeps the bounds
 * used for later zoom fitting. Trip updates only record the latest Trip and request a new render.
 * Marker taps read an order number from the snippet and publish it to the activity's
 * PositionFragmentBase view model, while location updates place one info marker and pan the
 * camera. initManagers registers both observers, and onDestroy removes them and cancels the
 * pending task.
 */
package app.map2;

import android.graphics.Bitmap;
import android.location.Location;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.ArrayList;
import java.util.Iterator;

import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.poi2.Trip;
import refresh.RefreshViewModelFactory;
import app.render.RenderController;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.position.PositionFragmentBase;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import map.poi2.RegionBounds;
import geo.GeoCoordinate;
import viewmodel.LiveDataViewModel;

public class GoogleMapFragment extends AbstractGoogleMapFragment<Object[]> {
    /**
     * Set by applyResult when markers exist and cleared otherwise. When it is non-null,
     * onMapZoomSet fits to it instead of using the default zoom.
     */
    public LatLngBounds.Builder boundsBuilder;
    public RenderController renderController;
    public Trip latestValue;
    public RefreshViewModelFactory dataLoader;
    /**
     * Read from data[2] of the last result that had markers, and reused by onMapZoomSet when
     * refitting.
     */
    public boolean fitToBounds = false;
    public ChangeObserver cursorObserver = new ChangeObserver(this, 0);
    public ChangeObserver dataObserver = new ChangeObserver(this, 1);

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google;
    }

    /**
     * data[0] is the marker list, data[1] a list of PolylineOptions, and the optional data[2] the
     * fit flag. A null array draws nothing.
     */
    public final void applyResult(Object[] data) {
        if (data != null) {
            ArrayList<Object> markers = (ArrayList<Object>) data[0];
            // With no markers the camera moves to the region centre at the region zoom. If mapDef
            // or its centre is null, the camera stays put. The earlier bounds builder and fit flag
            // are cleared.
            if (markers.isEmpty()) {
                this.boundsBuilder = null;
                this.fitToBounds = false;
                RegionBounds def = ((GoogleMtripMap) this.mapView).mapDef;
                if (def != null) {
                    GeoCoordinate center = def.centerPoint();
                    if (center != null) {
                        GoogleMtripMap googleMtripMap = (GoogleMtripMap) this.mapView;
                        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(center.toLatLng(), def.minZoom);
                        GoogleMap map = googleMtripMap.googleMap;
                        map.animateCamera(cu);
                    }
                }
            } else {
                // getArrayItemOrNull lets the array have only two elements.
                Object viewBoxObj = AppUtils.getArrayItemOrNull(2, data);
                this.fitToBounds = AppUtils.parseBooleanFromObject(viewBoxObj);
                this.boundsBuilder = MapHelper.addMarkersAndFit(markers, true, this.fitToBounds, (GoogleMtripMap) this.mapView);
            }
            // Polylines are added in both branches, even when there are no markers.
            Iterator<Object> iterator = ((ArrayList<Object>) data[1]).iterator();
            while (iterator.hasNext()) {
                PolylineOptions options = (PolylineOptions) iterator.next();
                GoogleMtripMap googleMtripMap2 = (GoogleMtripMap) this.mapView;
                googleMtripMap2.googleMap.addPolyline(options);
            }
        }
    }

    /** A new route is being read: the old markers and lines leave the map until applyResult draws it. */
    public final void showLoading() {
        if (this.mapView != null && ((GoogleMtripMap) this.mapView).googleMap != null) {
            ((GoogleMtripMap) this.mapView).googleMap.clear();
        }
    }

    @Override
    public final void onMapLoaded() {
    }

    @Override
    public final void scheduleLocationUpdate(boolean immediate) {
    }

    @Override
    public final void onLocationUpdate(int order, Location location, int titleRes, int tag, String extraInfo, int type, boolean compass, String bearing, int accuracy, boolean navigation) {
        // The previous info marker is removed first, so an invalid location leaves no info marker
        // at all.
        removeInfoMarker();
        if (GeoUtils.isValidLocation(location)) {
            GoogleMtripMap googleMtripMap = (GoogleMtripMap) this.mapView;
            MarkerOptions options = createMarkerOptions(order, location, type, tag, extraInfo);
            this.infoMarker = googleMtripMap.googleMap.addMarker(options);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
            // The camera pans to the location without changing the zoom.
            animateCameraTo(cameraUpdate);
        }
    }

    @Override
    public final void setupListeners() {
        if (this.mapView != null) {
            GoogleMap map = ((GoogleMtripMap) this.mapView).googleMap;
            if (map != null) {
                applyMapPadding();
                // A new adapter is set each time listeners are set up, so its cached view starts
                // empty.
                map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
                map.setOnMarkerClickListener(this);
            }
        }
    }

    @Override
    public final void onDataLoaded(Object data, boolean initial) {
        applyResult((Object[]) data);
    }

    @Override
    public final void onResumeViews() {
        if (this.mapView != null) {
            ((GoogleMtripMap) this.mapView).clearMap();
        }
    }

    @Override
    public final void initManagers() {
        super.initManagers();
        this.renderController = RenderController.getOrCreate(this.cursorObserver, getActivity());
        // The two observers feed different paths: cursorObserver starts loading tasks and
        // dataObserver tracks Trip updates.
        this.dataLoader = RefreshViewModelFactory.observeMapData(this.dataObserver, getActivity());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.boundsBuilder = null;
        // Each observer is removed before its field is nulled, because removal needs the same
        // instance that was registered.
        LiveDataViewModel.removeViewModelObserverSafely(this.renderController, this.cursorObserver);
        this.renderController = null;
        this.cursorObserver = null;
        LiveDataViewModel.removeViewModelObserverSafely(this.dataLoader, this.dataObserver);
        this.dataLoader = null;
        this.dataObserver = null;
        this.latestValue = null;
        TaskExecutor.cancelTask(this.loadTask);
        this.loadTask = null;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // The snippet's first comma-separated field must be an integer order; anything else makes
        // parseInt throw NumberFormatException.
        String orderVal = marker.getSnippet().split(",")[0];
        int i = Integer.parseInt(orderVal);
        Class<PositionFragmentBase> clazz = PositionFragmentBase.class;
        PositionFragmentBase viewModel = (PositionFragmentBase) TripHelper.getViewModelForActivity(clazz, getActivity());
        viewModel.setValue(i);
        // Returning true marks the click as handled, so the map skips its default behaviour. The
        // info window is shown explicitly above.
        return true;
    }

    @Override
    public final void hideBalloon() {
        removeInfoMarker();
    }

    @Override
    public final boolean shouldReloadPois() {
        return false;
    }

    @Override
    public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        throw null;
    }

    @Override
    public final void onMapZoomSet(int zoom) {
        // With no stored bounds, the default zoom handling applies. Otherwise the markers are
        // refitted using the flag saved with them.
        if (this.boundsBuilder == null) {
            super.onMapZoomSet(zoom);
        } else {
            MapHelper.fitBounds(this.fitToBounds, this.boundsBuilder, (GoogleMtripMap) this.mapView);
        }
    }

    @Override
    public final boolean isSearchMode() {
        return true;
    }

    @Override
    public final Bitmap createMarkerBitmap(int id, int sequenceNum, String label) {
        return AbstractGoogleMapFragment.drawableToBitmap(d_2.t(getContext(), sequenceNum, label));
    }

    @Override
    public final String getScreenName() {
        return "Map-Trip-G";
    }
}
