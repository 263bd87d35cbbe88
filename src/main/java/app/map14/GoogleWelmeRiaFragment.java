/*
 * Shows the Google Maps variant of the on-my-way map browser. When the map exists, setupListeners
 * installs a MarkerInfoWindowAdapter, and initManagers registers two MapObserver instances: kind 1
 * on the ItineraryViewModel and kind 0 on a LocationWatcher. Each observer wraps incoming data in
 * a DispatchTask and stores the future in loadTask or pendingTask3. Marker taps and info requests
 * read a position index from the marker's comma-separated snippet and pass it to
 * PositionFragmentBase.selectPosition. onDestroy cancels both task fields and detaches both
 * watchers.
 */
package app.map14;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.SparseArray;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.concurrent.Future;

import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.map8.MarkerBounds;
import app.map9.MarkerInfo;
import app.itinerary5.ItineraryViewModel;
import app.task.TaskExecutor;
import app.trip.position.PositionFragmentBase;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import geo.GeoCoordinate;
import map.listener.MapControl;
import app.location.LocationWatcher;

public class GoogleWelmeRiaFragment extends AbstractGoogleMapFragment<Void> {
    /**
     * Kind 1, so each value it receives is handled as a ListState and scheduled into loadTask.
     */
    public MapObserver markerObserver = new MapObserver(this, 1);
    /**
     * Set by MarkerInfoWindowAdapter.getInfoWindow and cleared by removeInfoMarker, which also
     * hides its info window.
     */
    public Marker selectedMarker;
    public ItineraryViewModel connectivityWatcher;
    public SparseArray markerCache = new SparseArray<>();
    public Polyline route;
    /**
     * When this holds markers, onMapZoomSet fits the camera to its bounds instead of applying the
     * default zoom.
     */
    public MarkerBounds overlay;
    /**
     * Holds the future for the latest cursor delivered by the kind-0 observer; each new cursor
     * replaces it.
     */
    public Future pendingTask3;
    public boolean autoFocus = true;
    public boolean routeVisible = false;
    public LocationWatcher locationTracker;

    @Override
    public final String getScreenName() {
        return "Map-Browser-On-My-Way-G";
    }

    @Override
    public final void setupListeners() {
        super.setupListeners();
        MapControl mapControl = this.mapView;
        if (mapControl != null) {
            // The cast requires mapView to be a GoogleMtripMap; if its GoogleMap is not ready yet,
            // no adapter is installed.
            GoogleMap googleMap = ((GoogleMtripMap) mapControl).googleMap;
            if (googleMap != null) {
                googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
            }
        }
    }

    @Override
    public final void initManagers() {
        super.initManagers();
        // Register the same markerObserver instance that onDestroy later passes to removeObserver.
        this.connectivityWatcher = ItineraryViewModel.obtain(this.markerObserver, getActivity());
        this.locationTracker = new LocationWatcher(new MapObserver(this, 0), getActivity());
    }

    @Override
    public final void onDestroy() {
        // Each task field is nulled before its future is cancelled, so the fragment keeps no
        // reference to a cancelled task.
        super.onDestroy();
        Future task = this.pendingTask3;
        this.pendingTask3 = null;
        TaskExecutor.cancelTask(task);
        Future task2 = this.loadTask;
        this.loadTask = null;
        TaskExecutor.cancelTask(task2);
        if (this.markerCache != null) {
            this.markerCache.clear();
            this.markerCache = null;
        }
        if (this.locationTracker != null) {
            this.locationTracker.stopWatching();
            this.locationTracker = null;
        }
        this.route = null;
        if (this.connectivityWatcher != null) {
            this.connectivityWatcher.removeObserver(this.markerObserver);
            this.connectivityWatcher = null;
        }
        // Nulled only after removeObserver has used it, because that call needs the instance
        // registered in initManagers.
        this.markerObserver = null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Field 0 of the snippet is the position index. For example, "12,..." selects position 12,
        // while "0,..." or an unparsable field stops at the check below. Every path returns true.
        String snippet = marker.getSnippet();
        if (AppUtils.isBlank(snippet)) {
            return true;
        }
        int intOrMinusOne = AppUtils.toIntOrMinusOne(snippet.split(",")[0]);
        if (intOrMinusOne < 1) {
            return true;
        }
        PositionFragmentBase.selectPosition(intOrMinusOne, getActivity());
        return true;
    }

    @Override
    public final boolean shouldReloadPois() {
        return true;
    }

    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final void onCenterChanged(GeoCoordinate geoCoordinate) {
        scheduleLocationUpdate(false);
    }

    @Override
    public final void onZoomChanged(boolean changed) {
        scheduleLocationUpdate(false);
    }

    @Override
    public final void onResumeViews() {
    }

    @Override
    public final void onMapZoomSet(int zoom) {
        // With overlay markers present, the bounds are fitted using the routeVisible flag, and the
        // default zoom handling in super is skipped.
        if (this.overlay != null && !AppUtils.isNullOrEmpty(this.overlay.markers)) {
            MapHelper.fitBounds(this.routeVisible, this.overlay.bounds, (GoogleMtripMap) this.mapView);
            return;
        }
        super.onMapZoomSet(zoom);
    }

    @Override
    public final void onMapLoaded() {
    }

    @Override
    public final boolean onInfoRequest(MarkerInfo markerInfo) {
        // Any shown info marker and the selected marker are cleared before the request is
        // examined. An index below 1 returns true without selecting; a valid index selects and
        // returns false.
        removeInfoMarker();
        this.selectedMarker = null;
        int snippetIndex = markerInfo.getSnippetIndex();
        if (snippetIndex < 1) {
            return true;
        }
        PositionFragmentBase.selectPosition(snippetIndex, getActivity());
        return false;
    }

    @Override
    public final void onLocationUpdate(int id, Location location, int groupId, int capacity, String label, int sortOrder, boolean numbered, String title, int index, boolean moveCamera) {
        // Clearing first keeps at most one info marker. If the location is invalid, no marker is
        // added after the clearing.
        removeInfoMarker();
        if (GeoUtils.isValidLocation(location)) {
            this.infoMarker = ((GoogleMtripMap) this.mapView).googleMap.addMarker(createMarkerOptions(id, location, sortOrder, capacity, label));
            if (moveCamera) {
                // newLatLng changes only the camera target, so the current zoom is kept.
                animateCameraTo(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        }
    }

    @Override
    public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        throw null;
    }

    @Override
    public final void removeInfoMarker() {
        // super removes infoMarker; this override also closes the info window of the marker chosen
        // through the adapter.
        super.removeInfoMarker();
        if (this.selectedMarker != null) {
            this.selectedMarker.hideInfoWindow();
            this.selectedMarker = null;
        }
    }

    @Override
    public final Bitmap createMarkerBitmap(int id, int type, String label) {
        return AbstractGoogleMapFragment.drawableToBitmap(d_2.t(getContext(), type, label));
    }
}
