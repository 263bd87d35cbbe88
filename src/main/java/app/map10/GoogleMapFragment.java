/*
 * Shows POI markers on a Google map and fits the camera around them. loadPoiData builds a list of
 * MarkerOptions from TripDatabase using selectedIndex and lastLocation. onDataLoaded then wraps
 * that list into MarkerInfo objects for the cluster manager and stores bounds and a single-marker
 * flag. onMapZoomSet later uses that state in place of the base zoom. selectedIndex comes from
 * onMapLoaded, read from the intent in POI dialog mode or from user preferences otherwise.
 */
package app.map10;

import android.graphics.Bitmap;
import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;

import app.support.TripHelper;
import app.location.LocationHelper;
import app.database.TripDatabase;
import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.map9.MarkerInfo;
import app.query.PoiQueries;
import app.location3.LocationCache;
import app.util.AppUtils;
import app.util3.GeoUtils;
import app.viewmodel14.ReviewViewModelProvider;
import app.trip.position.PositionFragmentBase;
import viewmodel.LiveDataHolder;
import state.ItemState;
import geo.GeoCoordinate;

import java.util.ArrayList;

public class GoogleMapFragment extends AbstractGoogleMapFragment<ArrayList<MarkerOptions>> {
    /**
     * Passed to PoiQueries.addPoiMarkers; set by onMapLoaded before every load in POI dialog mode.
     */
    public int selectedIndex;
    public boolean singleMarker;
    /**
     * Null until the first onDataLoaded and again after onDestroy; while null, zooming falls back
     * to the base class.
     */
    public LatLngBounds.Builder boundsBuilder;

    @Override
    public final void onMapZoomSet(int mapZoom) {
        // Before any markers have loaded there are no bounds, so the base zoom applies.
        if (boundsBuilder == null) {
            super.onMapZoomSet(mapZoom);
            return;
        }

        final GoogleMtripMap mapController = mapView;

        MapHelper.fitBounds(singleMarker, boundsBuilder, mapController);
    }

    @Override
    public final void setupListeners() {
        super.setupListeners();

        // The custom info window is installed only once the map object exists; otherwise markers
        // keep the default window.
        if (mapView == null || mapView.googleMap == null) {
            return;
        }

        mapView.googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
    }

    @Override
    public final void updateLocation(int assignMode, Location location) {
        super.updateLocation(assignMode, location);

        // Only a move that LocationHelper judges significant posts a fresh ItemState with cleared
        // details to the shared LiveDataHolder.
        if (LocationHelper.isSignificantMove(lastLocation, location, this)) {
            LiveDataHolder liveData = ReviewViewModelProvider.getInstance(getActivity());
            ItemState state = new ItemState(2);
            state.details = null;
            liveData.postValue(state);
        }
    }

    @Override
    public final boolean shouldReloadPois() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google;
    }

    @Override
    public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        throw null;
    }

    @Override
    public final void onMapLoaded() {
        if (isPoiDialogMode()) {
            selectedIndex = TripHelper.getIntExtraOrDefault("SUBJECT_ID_1", getActivity().getIntent());

            int tipRadius = filter.TipFilterQueries.queryTipDistance(getAppHelper());

            // When a tip distance is set (not -1) and no location is known yet, the cached
            // location becomes lastLocation before markers are queried.
            if (tipRadius != -1 && lastLocation == null) {
                lastLocation = LocationCache.instance.location;
            }
        } else {
            // The browser host stores the selected position under its current subject key.
            selectedIndex = app.prefs.UserPrefs.getInstance(getContext()).getInt(0, getListenerHost().getCurrentSubjectKey());
        }
    }

    @Override
    public final void onResumeViews() {
    }

    @Override
    public final void onCenterChanged(GeoCoordinate center) {
        // Panning and zooming both schedule the same location update, with false as the argument.
        scheduleLocationUpdate(false);
    }

    @Override
    public final void onZoomChanged(boolean zoomIn) {
        scheduleLocationUpdate(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        boundsBuilder = null;
    }

    @Override
    public final boolean onInfoRequest(MarkerInfo markerInfo) {
        // A snippet index below 1 returns true without any selection; otherwise the slider
        // position is selected only when the host is a BaseGuideBrowserMapActivity.
        int sliderPosition0 = markerInfo.getSnippetIndex();

        if (sliderPosition0 < 1) {
            return true;
        }

        FragmentActivity context = getActivity();

        if (context instanceof BaseGuideBrowserMapActivity) {
            PositionFragmentBase.selectPosition(sliderPosition0, getActivity());
        }

        return false;
    }

    @Override
    public final Object loadPoiData() {
        // A null result is ignored by onDataLoaded, which returns early on null data.
        if (TripHelper.isFragmentUnavailable(this)) {
            return null;
        }

        ArrayList<MarkerOptions> options = new ArrayList<>();
        TripDatabase database = TripDatabase.getInstance(getContext());
        // A tip distance set since the map opened takes the cached location as the opening does.
        if (isPoiDialogMode()) {
            // Calling onMapLoaded here also re-reads selectedIndex from the intent before markers
            // are built.
            onMapLoaded();
        }

        PoiQueries.addPoiMarkers(selectedIndex, options, isPoiDialogMode(), lastLocation, database);

        return options;
    }

    @Override
    public final void onDataLoaded(Object data, boolean bigMarkers) {
        ArrayList<MarkerOptions> options = (ArrayList<MarkerOptions>) data;
        if (options == null) {
            return;
        }

        final ArrayList<MarkerInfo> markers = new ArrayList<>();

        for (MarkerOptions option : options) {
            markers.add(new MarkerInfo(option));
        }

        if (clusterManager != null) {
            // Markers reach the cluster manager only when it exists, but bounds and the
            // single-marker flag are still updated below.
            clusterManager.a(markers);
        }

        // Exactly one option sets singleMarker to true; zero or several set it to false.
        singleMarker = options.size() == 1;
        boundsBuilder = MapHelper.fitMarkers(this.mapView, options);
    }

    @Override
    public final void onLocationUpdate(int drawableId, Location location, int markerType, int iconId, String snippet, int index, boolean bounceMarker, String tag, int assignMode, boolean hasVideo) {
        // The previous info marker is removed even when the new location is invalid, so an invalid
        // location just clears it.
        removeInfoMarker();

        if (GeoUtils.isValidLocation(location)) {
            final GoogleMtripMap mapObj0 = this.mapView;

            MarkerOptions myOptions = createMarkerOptions(drawableId, location, index, iconId, snippet);

            infoMarker = mapObj0.googleMap.addMarker(myOptions);

            // newLatLng moves the camera centre to the point and leaves the zoom level unchanged.
            animateCameraTo(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    @Override
    public final String getScreenName() {
        String title = "Map-Browser-G";

        return title;
    }

    @Override
    public final boolean isSearchMode() {
        return true;
    }

    @Override
    public final Bitmap createMarkerBitmap(int index, int iconId, String snippet) {
        return AbstractGoogleMapFragment.drawableToBitmap(com.bumptech.glide.d_2.t(getContext(), iconId, snippet));
    }
}
