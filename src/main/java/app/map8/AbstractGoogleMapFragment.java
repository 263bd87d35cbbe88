/*
 * Hosts a map screen on the Google Maps SDK, with POI markers, an optional cluster manager, a
 * single selection marker and a slide-up balloon that pushes the map's bottom padding up while it
 * shows. initMap requests the map asynchronously, and setupListeners needs the ready googleMap to
 * set padding, location, clustering or marker clicks and any POI reload. Selection flows from
 * onSelectionChanged or onListUpdated through createMarkerOptions and getCachedIcon to bindBalloon
 * and adjustMapPadding. Marker snippets are comma-joined strings whose first token is the POI id,
 * which onMarkerClick and onInfoRequest parse back. onDestroy cancels pending work and drops every
 * cached map object.
 */
package app.map8;

import android.graphics.drawable.Drawable;
import app.dispatch.GlobalLayoutHandler;
import browser.BackgroundTask;
import app.jobs.JobTask;
import app.map.journal.JournalMapFragment;
import app.map.poi2.BasePoiMapFragment;
import app.map.util.CameraHelper;
import app.map9.MarkerInfo;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.fensaria.LoaderTask;
import app.trip.position.PositionFragmentBase;
import app.ui.action2.MapFragment;
import app.ui.action2.MapViewState;
import app.util3.AppUtils;
import app.util3.FontCache;
import app.util3.GeoUtils;
import app.widget.ImageLoader;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;
import app.database.TripDatabase;
import geo.GeoCoordinate;
import map.listener.MapControl;
import map.poi2.RegionBounds;
import accessibility.AccessibilityActionArgs;
import v1.ColorUtils;
import mapready.MapReadyAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.globus.avalon.guides.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.map.explorer.ExplorerMapActivity;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Google map implementation
 */
public abstract class AbstractGoogleMapFragment<LOAD_POI_DATA> extends MapFragment<LOAD_POI_DATA, GoogleMtripMap> implements GoogleMap.OnMarkerClickListener {

    /**
     * The slide-up balloon layout found in setupViews; null when the layout has none, and
     * bindBalloon and hideBalloon then skip it.
     */
    public View balloonView;

    public LatLng centerLatLng;

    // we use custom marker bitmap cache
    public SparseArray bitmapCache = new SparseArray<Object>();
    /**
     * Markers placed by replaceMarkers; each call removes the previous set from the map before
     * adding the new one, and onDestroy clears the list.
     */
    public ArrayList markerList;

    // cluster support library
    public net.sharewire.googlemapsclustering.ClusterManager clusterManager;

    /**
     * Future of the POI reload started in setupListeners, kept so onDestroy can cancel it.
     */
    public Future pendingTask = null;

    /** Bottom padding of the map while no balloon shows. */
    public int bottomPadding;

    /**
     * The one selection marker; onSelectionChanged, reloadData and onLocationUnavailable remove it
     * before it is replaced or dropped.
     */
    public Marker infoMarker = null;


    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rendered onto a new
     * ARGB_8888 bitmap at its intrinsic size, which must be positive for createBitmap to succeed.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public Object loadPoiData() {
        return null;
    }

    /**
     * Padding used while no balloon shows: the card margin on the left and bottomPadding at the
     * bottom; hideBalloon returns the map to this.
     */
    public void applyMapPadding() {

        int bottomInset = bottomPadding;

        GoogleMtripMap googleMapEx = (GoogleMtripMap) mapView;
        Resources r = getResources();
        googleMapEx.googleMap.setPadding((int) r.getDimension(R.dimen.md_default_margin_in_card), 0, 0, bottomInset);
    }

    public void bindBalloon(PointOfInterest poi) {

        if (balloonView == null) {
            return;
        }

        Typeface typefaceFont = FontCache.getSubjectsFont(getContext());

        // The helper receives poi before the null check below, so a null poi still reaches it.
        com.bumptech.glide.d_2.D(poi, typefaceFont, balloonView);

        if (poi != null) {

            ImageLoader.loadImageWithPlaceholder(poi.phone, poi.flags, null, (ImageView) balloonView.findViewById(R.id.photoIV));

            // verified is set from whether the phone field is non-blank, after that field was
            // passed to the image loader.
            poi.verified = !AppUtils.isBlank(poi.phone);
        }
        balloonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CameraHelper.showPOIDetailedInfo(poi, AbstractGoogleMapFragment.this);
            }
        });
        balloonView.findViewById(R.id.directionTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CameraHelper.showMultiModalRoute(poi, AbstractGoogleMapFragment.this);
            }
        });

        AppUtils.showViewSlideUp(balloonView);

        // Runs after the slide-up starts so the padding can follow the balloon's measured height.
        adjustMapPadding();
    }

    @Override
    public void onMapStateRestored(MapViewState mapState) {

        // Defaults, search or route mode with a stored region fit the whole region;
        // otherwise a saved valid position is centred at the saved zoom.
        if ((mapState.useMapDefaults || isSearchMode() || isRouteMode()) && mapState.mapDef != null) {

            // Passing false for viewPoint fits the whole stored region with 200 px padding instead
            // of centring on a point.
            MapHelper.moveCamera(false, false, mapState.mapDef.toLatLngBounds(), -1, (GoogleMtripMap) mapView);

        } else if (mapState.hasLocation()) {

            // useDefaultCenter is passed as the animate flag of moveCamera, not as a zoom switch.
            boolean noZoom = mapState.useDefaultCenter;
            final GeoCoordinate location = mapState.position;
            final float zoom = mapState.zoom;

            final GoogleMtripMap map = (GoogleMtripMap) mapView;

            // An invalid saved position leaves the camera where it is; the bounds built here are
            // only used for their centre.
            if (location != null && location.isValid()) {
                RegionBounds mapDef = GeoUtils.createBounds(location, 321.868);

                MapHelper.moveCamera(noZoom, true, mapDef.toLatLngBounds(), zoom, map);
            }
        }
    }

    @Override
    public final Object createMapView(View mapLayout) {
        return (GoogleMtripMap) getChildFragmentManager().findFragmentById(R.id.mapViewId);
    }

    @Override
    public final MapControl inflateMapView(View mapLayout) {
        // the map fragment embedded in the layout
        return (GoogleMtripMap) getChildFragmentManager().findFragmentById(R.id.mapViewId);
    }

    @Override
    public final void initMap() {

        GoogleMtripMap map = (GoogleMtripMap) mapView;

        // Async map initialization
        MapReadyCallback callback = new MapReadyCallback(this);
        // The adapter wraps the callback so map setup continues once the SDK delivers the map
        // object.
        map.getMapAsync(new MapReadyAdapter(map, callback));
    }

    @Override
    public void setupListeners() {

        if (mapView == null) {
            return;
        }

        GoogleMap destMap = ((GoogleMtripMap) mapView).googleMap;

        // Before the async map is ready googleMap is null and nothing is registered.
        if (destMap == null) {
            return;
        }

        applyMapPadding();

        // My-location is turned on only when the fine-location permission is already granted.
        if (AppUtils.hasPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            destMap.setMyLocationEnabled(true);
        }

        if (usesClustering()) {
            Context ctx = getContext();
            clusterManager = new net.sharewire.googlemapsclustering.ClusterManager(ctx, destMap);

            clusterManager.f = 18;

            net.sharewire.googlemapsclustering.DefaultIconGenerator renderer = new PoiClusterRenderer(ctx);
            net.sharewire.googlemapsclustering.IconStyle builder = new net.sharewire.googlemapsclustering.IconStyle(ctx);
            builder.a = ColorUtils.getColor(ctx, R.color.topBarBkgColor);
            builder.b = ColorUtils.getColor(ctx, R.color.topBarTextIconColor);

            renderer.c = new net.sharewire.googlemapsclustering.IconStyle(builder);

            clusterManager.c.d = renderer;

            // With clustering the cluster manager takes camera-idle events and this fragment is
            // not registered for marker clicks; only the non-clustered branch routes clicks to
            // onMarkerClick.
            destMap.setOnCameraIdleListener(clusterManager);

            clusterManager.c.e = new ClusterClickCallbacks(this);

        } else {
            destMap.setOnMarkerClickListener(this);
        }

        if (shouldReloadPois()) { // it is enabled in subclasses
            // The returned Future replaces pendingTask so that onDestroy can cancel it.
            pendingTask = TaskExecutor.save(new BackgroundTask(this, 11), pendingTask);
        }
    }

    @Override
    public void onMapZoomSet(int zoomLevel) {

        RegionBounds regionBounds = ((GoogleMtripMap) mapView).mapDef;

        // With no region known for the map there is nothing to load for the new zoom.
        if (regionBounds == null) {
            return;
        }

        TaskExecutor.runOnIoThread(new JobTask(this, regionBounds, false, 15));
    }

    public boolean usesClustering() {

        // Clustering is on for every subclass except journal map fragments.
        return !(this instanceof JournalMapFragment);
    }

    public abstract boolean shouldReloadPois();

    @Override
    public final void onMapDisabled() {
        // without Google Play services show an error and leave the screen
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getContext());
        // Only a failed Play services check shows the toast and leaves the screen.
        if (ConnectionResult.SUCCESS != result) {

            AccessibilityActionArgs.showLongToast(R.string.can_t_find_google_api, getActivity(), 0);
            ((BaseActivity) getActivity()).forceOnBackPressed();
        }
    }

    @Override
    public void onLocationUpdate(int eventType, Location location, int prevTarget, int cursorPos, String name, int zoomLevel, boolean firstTime,
                                 String streetName, int zone, boolean zoneCritical) {
    }

    @Override
    public void onDataLoaded(Object poiList, boolean cached) {
    }

    @Override
    public final void reloadData() {
        // The selection marker goes first so no stale marker stays while the location update is
        // rescheduled.
        removeInfoMarker();

        scheduleLocationUpdate(false);
    }

    @Override
    public void updateHeading(float heading) {
    }

    @Override
    public void initUi() {
    }

    @Override
    public final Class getActivityClass() {
        return ExplorerMapActivity.class;
    }

    public final boolean hasOfflineTiles() {
        return false;
    }

    @Override
    public void setupViews(View view) {
        View balloon = view.findViewById(R.id.balloon_main_layout);
        // The balloon starts hidden, and initBalloon receives it even when the layout has none.
        balloonView = balloon;
        if (balloon != null) {
            balloon.setVisibility(View.GONE);
        }
        initBalloon(balloonView, view);
    }

    @Override
    public final void onSelectionChanged(final PointOfInterest poi, boolean recenter) {

        // A detached fragment or null selection keeps the current marker and balloon untouched.
        if (TripHelper.isFragmentUnavailable(this) || poi == null) {
            return;
        }

        // Removed before the coordinate check, so a POI with invalid coordinates clears the old
        // marker and adds none.
        removeInfoMarker();

        if (!GeoUtils.isValidCoordinate(poi)) {
            return;
        }

        final GoogleMtripMap map = (GoogleMtripMap) mapView;
        // poi.sortOrder lands in the parameter createMarkerOptions uses as its icon-cache key and
        // third snippet field.
        MarkerOptions markerOptions = createMarkerOptions(poi.categoryId, poi.toLocation(), poi.sortOrder, poi.capacity, poi.symbol);

        // The options carry zIndex Float.MAX_VALUE, so this marker draws above the list markers
        // that replaceMarkers stacks just below that value.
        infoMarker = map.googleMap.addMarker(markerOptions);
        infoMarker.showInfoWindow();

        bindBalloon(poi);

        if (recenter) {

            MapHelper.moveToPoint(true, poi, (GoogleMtripMap) mapView);
        }
    }

    @Override
    public final void onZoomLevelSet(float zoomLevel) {
    }

    @Override
    public boolean handleKey(int keyCode, boolean up) {

        // The key is handled on the disk thread and the event is reported as consumed every time.
        TaskExecutor.runOnDiskThread(new LoaderTask(keyCode, 2, this, up));

        return true;
    }

    @Override
    public final void onLocationUnavailable() {

        removeInfoMarker();
    }

    public final void addPoiMarkers(final ArrayList markerOptions, final TripDatabase database) {

        try {

            boolean routeMode = isRouteMode();
            RegionBounds mapDef = ((GoogleMtripMap) mapView).mapDef;

            // POIs are filtered by route mode and the current map region before markers are made.
            ArrayList<PointOfInterest2> pois = PointOfInterest2.loadPoisFiltered(false, routeMode, mapDef, database);

            for (PointOfInterest2 poi : pois) {

                BitmapDrawable drawable = com.bumptech.glide.d_2.v(poi.mainColor, poi.symbol, null, getContext());

                Bitmap bitmap = drawableToBitmap(drawable);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

                markerOptions.add(poi.markerOptionsAt(descriptor));
            }

        } catch (Exception e) {
            // Any failure is only logged, so markerOptions keeps whatever was appended before it.
            Log.e("AbstractGoogleMapFragment", "Failed to add POI markers", e);
        }
    }

    public final void animateCameraTo(CameraUpdate cameraUpdate) {
        ((GoogleMtripMap) mapView).googleMap.animateCamera(cameraUpdate);
    }

    @Override
    public final GeoCoordinate getCenterPoint() {

        // Returns null until a map view exists.
        if (mapView == null) {
            return null;

        } else {

            final GoogleMtripMap mtripMap = (GoogleMtripMap) mapView;

            CameraPosition camera = mtripMap.googleMap.getCameraPosition();
            final GeoCoordinate xyPos = new GeoCoordinate(camera.target);

            return xyPos;
        }
    }

    @Override
    public final float getZoomLevel() {

        CameraPosition camera = ((GoogleMtripMap) mapView).googleMap.getCameraPosition();
        // The int cast drops the fractional zoom, so a camera at 14.7 reports 14.0.
        return (int) camera.zoom;
    }

    public int getBalloonHeight() {

        // Inside the guide browser the height is the row height plus margin plus 60 px, or the
        // view pager's measured height when that is larger.
        if (getActivity() instanceof BaseGuideBrowserMapActivity) {

            BaseGuideBrowserMapActivity poiMapActivity = (BaseGuideBrowserMapActivity) getActivity();

            Resources resources = poiMapActivity.getResources();

            int height = (int) resources.getDimension(R.dimen.trip_activity_row_min_height) +
                    (int) resources.getDimension(R.dimen.md_default_margin) + 60;

            if (null == poiMapActivity.viewPager) {
                return height;
            }

            int viewPagerHeight = poiMapActivity.viewPager.getMeasuredHeight();

            return Math.max(height, viewPagerHeight);
        }

        // Elsewhere the floor is 30 px plus 80 dp, raised to 30 px above the balloon's measured
        // height; if 80 dp converts to 160 px the floor is 190, and a balloon measured at 250
        // gives 280.
        int height = 30 + (int) AppUtils.dpToPx(80, getResources().getDisplayMetrics());

        if (null == balloonView) {
            return height;
        }

        int balloonHeight = balloonView.getMeasuredHeight();

        height = Math.max(height, 30 + balloonHeight);

        return height;
    }

    public final BitmapDescriptor getCachedIcon(int categoryId, int capacity, String symbol) {

        BitmapDescriptor image;
        // Icons are cached by categoryId alone, so later calls with the same id reuse the first
        // icon whatever capacity and symbol they pass.
        if (bitmapCache.indexOfKey(categoryId) < 0) {

            Bitmap bitmap = createMarkerBitmap(categoryId, capacity, symbol);
            image = BitmapDescriptorFactory.fromBitmap(bitmap);

            bitmapCache.put(categoryId, image);
        } else {
            image = (BitmapDescriptor) bitmapCache.get(categoryId);
        }

        return image;
    }

    public Bitmap createMarkerBitmap(int mainColor, int width, String text) {

        return null;
    }

    public MarkerOptions createMarkerOptions(int id, Location position, int categoryId, int capacity, String symbol) {

        // The icon comes from the cache keyed by the categoryId argument, not by id.
        BitmapDescriptor icon = getCachedIcon(categoryId, capacity, symbol);

        //rating stored in snippet
        final String snippet = id + "," + 4.0 + "," + categoryId + "," + capacity + "," + symbol + ","
                + "0";

        // Empty title, centred anchor and the top zIndex keep this selection marker drawn over the
        // others, with its info window above the icon.
        return new MarkerOptions().
                position(new LatLng(position.getLatitude(), position.getLongitude())).
                icon(icon).
                snippet(snippet).
                title("").
                zIndex(Float.MAX_VALUE).
                anchor(0.5f, 0.5f).
                infoWindowAnchor(0.5f, 1.0f);
    }

    public void replaceMarkers(ArrayList markerOptions) {

        if (markerList != null) {

            for (Object m : markerList) {

                ((Marker) m).remove();
            }

            markerList.clear();
        }

        // New markers get zIndex base 100 and no camera fit.
        markerList = MapHelper.addMarkersWithZIndex(markerOptions, false, 100, (GoogleMtripMap) mapView);
    }

    public void removeInfoMarker() {

        if (infoMarker != null) {
            infoMarker.remove();
            infoMarker = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the cached icons; any later getCachedIcon call would need a new cache.
        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }

        balloonView = null;

        if (mapView != null) {

            ((GoogleMtripMap) mapView).onDestroy();
            mapView = null;
        }

        infoMarker = null;

        if (clusterManager != null) {

            // Both cluster-manager tasks are cancelled before the manager is released.
            TaskExecutor.cancelTask(clusterManager.d);
            clusterManager.d = null;
            TaskExecutor.cancelTask(clusterManager.e);
            clusterManager.e = null;
            clusterManager = null;
        }

        if (null != markerList) {
            markerList.clear();
            markerList = null;
        }

        centerLatLng = null;

        // Cancels the POI reload that setupListeners may have started.
        TaskExecutor.cancelTask(pendingTask);
        pendingTask = null;
    }

    @Override
    public final void onListUpdated(int selectionId, ArrayList poiList) {

        // An empty or null list leaves the map and selection unchanged.
        if (AppUtils.isNullOrEmpty(poiList)) {
            return;
        }

        if (this instanceof BasePoiMapFragment) {

            // An index that isValidIndex rejects falls back to the first item; in POI map
            // fragments the camera only moves, without selecting.
            MapHelper.moveToPoint(false, AppUtils.isValidIndex(selectionId, poiList) ? (GeoCoordinate) poiList.get(selectionId) : (GeoCoordinate) poiList.get(0), (GoogleMtripMap) mapView);

        } else {

            // Other fragments wrap the item in a PointOfInterest and select it with recentring.
            PointOfInterest poi = new PointOfInterest(AppUtils.isValidIndex(selectionId, poiList) ? (PointOfInterest2) poiList.get(selectionId) : (PointOfInterest2) poiList.get(0));

            onSelectionChanged(poi, true);
        }
    }

    // called when map marker is clicked
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (getActivity() instanceof BaseGuideBrowserMapActivity) {

            // The first snippet token is the POI id written by createMarkerOptions or the
            // MapHelper builders.
            String[] tokens = marker.getSnippet().split(",");
            PositionFragmentBase.selectPosition(Integer.parseInt(tokens[0]), getActivity());
        }

        // Returning true consumes the click, so the map skips its default info window and camera
        // move.
        return true;
    }

    public boolean onInfoRequest(MarkerInfo markerInfo) {

        // With no snippet or no balloon the request ends here with true and nothing is bound.
        if (AppUtils.isBlank(markerInfo.snippet) || balloonView == null) {
            return true;
        }

        String[] tokens = markerInfo.snippet.split(",");
        int id = AppUtils.toIntOrMinusOne(tokens[0]);

        PointOfInterest pointOfInterest = CameraHelper.loadPoi(id, getAppHelper(), false);

        bindBalloon(pointOfInterest);

        return false;
    }

    public void adjustMapPadding() {

        // Requires a balloon view; bindBalloon checks this before calling.
        int balloonHeight = balloonView.getMeasuredHeight();

        // A zero height means the balloon has not been laid out yet, so the work is handed to a
        // global-layout handler instead of padding by 0.
        if (balloonHeight == 0) {

            balloonView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutHandler(this, 8));
            // balloon has not been rendered yet
            return;
        }

        int height = getBalloonHeight();

        GoogleMtripMap googleMapEx = (GoogleMtripMap) mapView;

        // Left padding matches applyMapPadding; only the bottom changes with the balloon.
        googleMapEx.googleMap.setPadding(getDefaultMargin(), 0, 0, height);
    }

    public int getDefaultMargin() {

        return (int) getResources().getDimension(R.dimen.md_default_margin_in_card);
    }

    /**
     * Called once the views are set up, with the balloon layout (null when the layout has none)
     * and the fragment's root view; a subclass that shows more in the balloon prepares it here.
     */
    public void initBalloon(View balloon, View root) {
    }

    /**
     * Hides the balloon and restores the padding used when none shows.
     */
    public void hideBalloon() {

        if (balloonView != null) {
            balloonView.setVisibility(View.GONE);
        }

        applyMapPadding();
    }

    public GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {

        // The cast limits this to BasePoiMapFragment subclasses; any other subclass throws
        // ClassCastException.
        return new PoiInfoWindowAdapter((BasePoiMapFragment) this);
    }
}
