/*
 * Google Maps version of the guide browser map, showing the POIs of one subject as clustered
 * markers. onMapLoaded picks the subject, either from the launching intent or from the hosting
 * activity. loadPoiData then builds MarkerOptions for that subject near currentLocation, and
 * onDataLoaded hands them to the cluster manager and records camera bounds from the first
 * non-empty batch. onMapZoomSet fits the camera to visibleMarkers, those stored bounds, or the
 * base default, in that order. setupListeners installs the info window adapter and a
 * LocationWatcher, which onDestroy stops.
 */
package app.dispatch7;

import android.graphics.Bitmap;
import android.location.Location;

import app.database.TripDatabase;
import app.location.LocationHelper;
import app.location3.LocationCache;
import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.map9.MarkerInfo;
import app.query.PoiQueries;
import app.support.TripHelper;
import filter.TipFilterQueries;
import app.trip.position.PositionFragmentBase;
import app.trip.ui.FragmentObserver;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import geo.GeoCoordinate;
import state.ItemState;
import app.location.LocationWatcher;
import viewmodel.LiveDataHolder;
import app.viewmodel14.ReviewViewModelProvider;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;

import java.util.ArrayList;

public class GoogleWelmeRiaFragment extends AbstractGoogleMapFragment<ArrayList<MarkerOptions>> {

    public ArrayList markers;
    public int subjectId;
    /**
     * Last location accepted as a significant move. It is passed to PoiQueries and can be seeded
     * from LocationCache in onMapLoaded.
     */
    public Location currentLocation;
    public Polyline routePolyline;
    public boolean firstLoad = true;
    /**
     * When non-empty, these take priority over boundsBuilder in onMapZoomSet. Each element is cast
     * to MarkerOptions there.
     */
    public ArrayList visibleMarkers;
    /**
     * Set once, from the first non-empty marker batch, so later loads do not move the initial
     * framing. onDestroy resets it to null.
     */
    public LatLngBounds.Builder boundsBuilder;
    /**
     * True when that first batch held exactly one marker. fitBounds receives it together with
     * boundsBuilder.
     */
    public boolean singleMarker;
    /**
     * Created only when the Google map exists in setupListeners, so it may stay null. onDestroy
     * stops it.
     */
    public LocationWatcher pendingLoad;

    @Override
    public final Object loadPoiData() {
        // A null result reaches onDataLoaded, which then adds nothing.
        if (TripHelper.isFragmentUnavailable(this)) {
            return null;
        }
        ArrayList<MarkerOptions> markers = new ArrayList<>();
        TripDatabase database = TripDatabase.getInstance(getContext());
        // The flag tells the query whether the subject came from the intent.
        PoiQueries.addPoiMarkers(subjectId, markers, hasIntentSubject(), currentLocation, database);
        return markers;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google;
    }

    /** Opened for one subject (mode 124000): the subject then comes from the intent. */
    public final boolean hasIntentSubject() {
        return TripHelper.getIntExtraOrDefault("mode_poi_dialog", getActivity().getIntent()) == 124000;
    }

    /** The guide browser activity hosting this map; it holds the subject shown. */
    public final BaseGuideBrowserMapActivity getSubjectSource() {
        return (BaseGuideBrowserMapActivity) getActivity();
    }

    @Override
    public final void onMapLoaded() {
        if (hasIntentSubject()) {
            subjectId = TripHelper.getIntExtraOrDefault("SUBJECT_ID_1", getActivity()
                    .getIntent());
            // Only in the intent mode, and only when the tip distance query returns something
            // other than -1, is a missing location seeded from the cache, so the POI query has a
            // position to use.
            int tip = TipFilterQueries.queryTipDistance(getDatabase());
            if (tip != -1 && currentLocation == null) {
                currentLocation = LocationCache.instance.getFreshLocation();
            }
            // Returning here keeps the hosting activity's subject from overriding the intent's
            // subject.
            return;
        }
        subjectId = PositionUtils.resolvePosition(0, getSubjectSource()
                .getSubjectId());
    }

    @Override
    public final void onLocationUpdate(int subject, Location location, int category,
                                    int bitmapId, String bitmapTitle, int zoom, boolean showClose,
                                    String address, int additionalId, boolean forceUpdate) {
        // The old info marker is removed even when the new location is invalid, so an invalid
        // update leaves no info marker at all.
        removeInfoMarker();
        if (GeoUtils.isValidLocation(location)) {
            infoMarker = ((GoogleMtripMap) mapView).googleMap.addMarker(
                    createMarkerOptions(subject, location, zoom, bitmapId, bitmapTitle));
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // newLatLng keeps the current zoom. The zoom argument only affects the marker options.
            CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
            animateCameraTo(update);
        }
    }

    @Override
    public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        throw null;
    }

    @Override
    public final void setupListeners() {
        super.setupListeners();
        // Without a Google map, neither the adapter nor pendingLoad is set up.
        if (mapView != null && ((GoogleMtripMap) mapView).googleMap != null) {
            ((GoogleMtripMap) mapView).googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
            pendingLoad = new LocationWatcher(new FragmentObserver(this, 28),
                    getActivity());
        }
    }

    @Override
    public final void onDataLoaded(Object positions, boolean showInfo) {
        ArrayList<MarkerOptions> markers = (ArrayList<MarkerOptions>) positions;
        if (markers != null) {
            ArrayList<MarkerInfo> markerInfos = new ArrayList<>();
            for (final MarkerOptions markerOption : markers) {
                markerInfos.add(new MarkerInfo(markerOption));
            }
            // Markers are added to the cluster manager here, never replaced.
            clusterManager.addItems(markerInfos);
            // Only the first non-empty result decides the initial camera bounds
            if (boundsBuilder == null && !markers.isEmpty()) {
                this.singleMarker = markers.size() == 1;
                this.boundsBuilder = MapHelper.fitMarkers((GoogleMtripMap) mapView, markers);
            }
        }
    }

    @Override
    public final void onResumeViews() {
    }

    @Override
    public final void onCenterChanged(GeoCoordinate mapCenter) {
        // Panning and zooming both schedule a location update with the same false flag.
        scheduleLocationUpdate(false);
    }

    @Override
    public final void onZoomChanged(boolean animate) {
        scheduleLocationUpdate(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (pendingLoad != null) {
            pendingLoad.stopWatching();
            pendingLoad = null;
        }
        if (markers != null) {
            markers.clear();
            markers = null;
        }
        routePolyline = null;
        currentLocation = null;
        boundsBuilder = null;
    }

    @Override
    public final void updateLocation(int changeReason, Location location) {
        super.updateLocation(changeReason, location);
        // Small moves leave currentLocation unchanged and post nothing.
        if (LocationHelper.isSignificantMove(currentLocation, location, this)) {
            currentLocation = location;
            // Notify listeners that the user position changed enough to matter
            LiveDataHolder channel = ReviewViewModelProvider.getInstance(getActivity());
            ItemState state = new ItemState(2);
            // Observers receive a state with no details attached.
            state.details = null;
            channel.postValue(state);
        }
    }

    @Override
    public final boolean shouldReloadPois() {
        return true;
    }

    @Override
    public final boolean onInfoRequest(MarkerInfo item) {
        int index = item.getSnippetIndex();
        // A snippet index below 1, such as 0, returns true without selecting anything. Otherwise
        // the position is selected only when hosted by the guide browser activity, and false is
        // returned.
        if (index < 1) {
            return true;
        }
        if (getActivity() instanceof BaseGuideBrowserMapActivity) {
            PositionFragmentBase.selectPosition(index, getActivity());
        }
        return false;
    }

    @Override
    public final void onMapZoomSet(int whatFor) {
        if (!AppUtils.isNullOrEmpty(visibleMarkers)) {
            // Bounds are rebuilt from every visible marker. For example, with one visible marker
            // the size check passes true to fitBounds.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Object marker : visibleMarkers) {
                MarkerOptions markerOptions = (MarkerOptions) marker;
                builder.include(markerOptions.getPosition());
            }
            MapHelper.fitBounds(visibleMarkers.size() == 1, builder, (GoogleMtripMap) mapView);
        } else if (boundsBuilder == null) {
            // With no visible markers and no stored bounds, the base class decides the zoom.
            super.onMapZoomSet(whatFor);
        } else {
            MapHelper.fitBounds(singleMarker, boundsBuilder, (GoogleMtripMap) mapView);
        }
    }

    @Override
    public final String getScreenName() {
        return "Map-Browser-G";
    }

    @Override
    public final Bitmap createMarkerBitmap(int category, int index, String caption) {
        return drawableToBitmap(com.bumptech.glide.d_2.t(getContext(), index, caption));
    }
}
