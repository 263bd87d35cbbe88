/*
 * Google Maps view of POIs near the accommodation, built on AbstractGoogleMapFragment.
 * initManagers wires two MapCursorObserver instances: kind 1 listens through AppViewModelFactory
 * for list states that replace loadTask, and kind 0 gets cursors from a LocationWatcher that
 * replace pendingTask2. Marker snippets carry the position id as their first comma-separated
 * field, and marker clicks pass it to PositionFragmentBase.selectPosition. onDestroy cancels both
 * tasks and then releases the trackers, marker collections and observer.
 */
package app.map12;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.SparseArray;

import app.location.LocationWatcher;
import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.map9.MarkerInfo;
import app.task.TaskExecutor;
import app.trip.position.PositionFragmentBase;
import app.util3.CommonUtils;
import app.util3.GeoUtils;
import viewmodel3.AppViewModelFactory;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.velbevik.map.google.GoogleMtripMap;

import geo.GeoCoordinate;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class GoogleMapFragment extends AbstractGoogleMapFragment<Void> {
    /**
     * Future of the latest cursor-driven task from the kind 0 observer; cancelled and nulled in
     * onDestroy.
     */
    public Future pendingTask2;
    public Polyline routeLine;
    public ArrayList markerList;
    public LocationWatcher locationTracker;
    public AppViewModelFactory locationSubscription;
    public Marker selectedMarker;
    /**
     * Cleared by the first replaceMarkers call, whatever its list holds.
     */
    public boolean firstLoad = true;
    public SparseArray markers = new SparseArray<>();
    /**
     * Kind 1 observer for list states; removed from locationSubscription in onDestroy and then
     * nulled.
     */
    public MapCursorObserver stateObserver = new MapCursorObserver(this, 1);

    @Override
    public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        throw null;
    }

    @Override
    public final boolean isSearchMode() {
        return true;
    }

    @Override
    public final void onMapLoaded() {
    }

    @Override
    public final boolean shouldReloadPois() {
        return true;
    }

    @Override
    public final void initManagers() {
        super.initManagers();
        this.locationSubscription = AppViewModelFactory.obtain(this.stateObserver, getActivity());
        // The kind 0 observer receives the watcher's cursors; onDestroy stops the watcher.
        this.locationTracker = new LocationWatcher(new MapCursorObserver(this, 0), getActivity());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        TaskExecutor.cancelTask(this.pendingTask2);
        this.pendingTask2 = null;
        TaskExecutor.cancelTask(this.loadTask);
        this.loadTask = null;
        if (this.markers != null) {
            this.markers.clear();
            this.markers = null;
        }
        if (this.locationTracker != null) {
            this.locationTracker.stopWatching();
            this.locationTracker = null;
        }
        if (this.markerList != null) {
            this.markerList.clear();
            this.markerList = null;
        }
        this.routeLine = null;
        if (this.locationSubscription != null) {
            this.locationSubscription.removeObserver(this.stateObserver);
            this.locationSubscription = null;
        }
        this.stateObserver = null;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // For a snippet such as "42,..." the id is 42 and that position is selected; a blank
        // snippet or an id below 1 selects nothing. True is returned on every path, so the map
        // never runs its default marker-click behaviour.
        String snippet = marker.getSnippet();
        if (CommonUtils.isBlank(snippet)) {
            return true;
        }
        int intOrMinusOne = CommonUtils.toIntOrMinusOne(snippet.split(",")[0]);
        if (intOrMinusOne < 1) {
            return true;
        }
        PositionFragmentBase.selectPosition(intOrMinusOne, getActivity());
        return true;
    }

    @Override
    public final void onResumeViews() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google;
    }

    @Override
    public final void onCenterChanged(GeoCoordinate geoCoordinate) {
        scheduleLocationUpdate(false);
    }

    @Override
    public final void onZoomChanged(boolean z) {
        scheduleLocationUpdate(false);
    }

    @Override
    public final boolean onInfoRequest(MarkerInfo info) {
        // Any open info marker and the selected marker are dropped first. An index below 1 returns
        // true without selecting; a valid index selects that position and returns false.
        removeInfoMarker();
        selectedMarker = null;
        int snippetIndex = info.getSnippetIndex();
        if (snippetIndex < 1) {
            return true;
        }
        PositionFragmentBase.selectPosition(snippetIndex, getActivity());
        return false;
    }

    @Override
    public final void onMapZoomSet(int i) {
        // Once replaceMarkers has set centerLatLng, a zoom request moves the map back to that
        // point instead of using the base handling.
        if (centerLatLng == null) {
            super.onMapZoomSet(i);
        } else {
            MapHelper.moveToLocation(centerLatLng, (GoogleMtripMap) mapView);
        }
    }

    @Override
    public final void replaceMarkers(ArrayList arrayList) {
        super.replaceMarkers(arrayList);
        // Only the first load centers the map on the first marker.
        if (firstLoad && !CommonUtils.isNullOrEmpty(arrayList)) {
            centerLatLng = ((MarkerOptions) arrayList.get(0)).getPosition();
            MapHelper.moveToLocation(centerLatLng, (GoogleMtripMap) mapView);
        }
        // Reset even when the list was empty, so if the first list is empty no later list centres
        // the map.
        firstLoad = false;
    }

    @Override
    public final void removeInfoMarker() {
        super.removeInfoMarker();
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
        }
    }

    @Override
    public final Bitmap createMarkerBitmap(int i, int i2, String str) {
        // Only i2 and str shape the bitmap; i is not used.
        return AbstractGoogleMapFragment.drawableToBitmap(d_2.createBigMarker(getContext(), i2, str));
    }

    @Override
    public final void onLocationUpdate(int i, Location location, int i2, int i3, String str, int i4, boolean z, String str2, int i5, boolean z2) {
        removeInfoMarker();
        // An invalid location leaves the map with no info marker, since the previous one was
        // removed above.
        if (GeoUtils.isValidLocation(location)) {
            GoogleMtripMap map = (GoogleMtripMap) this.mapView;
            MarkerOptions options = createMarkerOptions(i, location, i4, i3, str);
            // The new marker is kept as infoMarker so the next removeInfoMarker clears it;
            // newLatLng pans the camera to it and keeps the current zoom.
            this.infoMarker = map.googleMap.addMarker(options);
            animateCameraTo(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    @Override
    public final void setupListeners() {
        super.setupListeners();
        // The custom info-window adapter is set only once the Google map object exists.
        if (this.mapView != null && ((GoogleMtripMap) this.mapView).googleMap != null) {
            ((GoogleMtripMap) this.mapView).googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
        }
    }

    @Override
    public final String getScreenName() {
        return "Map-Browser-Near-Accommodation-G";
    }
}
