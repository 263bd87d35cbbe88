/*
 * Abstract base for map screens that drives a map view of type MAP_VIEW through the fragment
 * lifecycle and feeds it from several view models held by the host activity. After onCreateView
 * inflates getLayoutId, onViewCreated runs onViewsBound, setupViews and bindMap, which either
 * hands the view to a MultiPurposeTask or creates the map view and calls attachMapView.
 * attachMapView stores mapView and calls initMap, which sets up listeners and starts
 * MapLoadCallback. That callback resolves the start position with resolveMapPosition in the
 * background, applies it, runs onMapLoaded and then enableLocation, which starts a POI reload and,
 * through refreshMap, registers the MapEventObserver instances in initManagers. onPause passes the
 * map position to a UiTask on the IO thread, resolveMapPosition reads saved latitude, longitude
 * and zoom keys back from UserPrefs, and onDestroy unregisters the observers and cancels pending
 * loads.
 */
package app.ui.action2;

import app.util3.AnalyticsLogger;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.database.TripDatabase;
import app.dispatch7.GoogleWelmeRiaFragment;
import app.journal.sync.JournalTaskCallback;
import app.location.LocationHelper;
import app.map.GoogleMapFragment;
import app.map.poi.PoiMapFragment;
import app.map.util.CameraHelper;
import app.map7.GeoPoint;
import app.poi2.GuideQueries;
import app.poi2.PointOfInterest;
import app.prefs.UserPrefs;
import app.storage.PreferenceStore;
import app.route3.SkRouteFragment;
import app.support.TripHelper;
import app.sync.AppUtils;
import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;
import app.tasks2.UiTask;
import app.util3.AnalyticsLogger2;
import app.util3.AppSettings;
import app.util3.AppUtilsOld;
import app.util3.GeoUtils;
import app.viewmodel14.ReviewViewModel;
import app.viewmodel14.ReviewViewModelProvider;
import app.viewmodel6.DefaultViewModel;
import app.viewmodel6.DefaultViewModelFactory;
import app.viewmodel9.ListViewModel;
import app.viewmodel9.ViewModelFactory;
import com.velbevik.view.BaseInAppActivity;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.search.SKSearchResult;

import fragments.LocationAwareFragment;
import geo.GeoCoordinate;
import geo.GeoPointZoom;
import itinerary.viewmodel.DayViewModel;
import itinerary.viewmodel.DayViewModelProvider;
import location.MapMarker;
import map.listener.MapControl;
import map.poi2.RegionBounds;
import observers.EventObserver;
import offline.OfflineRegion;
import viewmodel2.PoiViewModel;
import viewmodel2.ViewModelHolder;
import webdialog.DelegatingAdapter;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Subclasses supply the layout, the map view, listeners and data loading through the abstract
 * methods; the other hooks are empty or return fixed defaults for subclasses to override.
 */
public abstract class MapFragment<LOAD_POI_DATA, MAP_VIEW extends MapControl> extends LocationAwareFragment
{
    /**
     * Null until attachMapView runs and again after onDestroy; moveMapTo and enableLocation need
     * it to be set, and the other uses check it first.
     */
    public MAP_VIEW mapView;

    /**
     * Holds a subclass's own pending load (its route or list markers), and
     * cancelLoadTask and onDestroy cancel and clear it.
     */
    public Future loadTask = null;

    /** scheduleLocationUpdate's POI reload: apart from loadTask, so neither load cancels the other. */
    public Future poiLoadTask;

    /**
     * The last location drawn by updateLocation, used as the reference for
     * LocationHelper.isSignificantMove.
     */
    public Location lastLocation;

    /** The bottom system inset, kept for padding the map view. */
    public int bottomInset;

    public long lastUpdateTime = -1L;

    public int loadState = 0;

    /**
     * Each of the five manager fields is set in initManagers after its observer is registered, and
     * cleared in onDestroy after the observer is removed.
     */
    public ViewModelFactory favoriteManager;

    public DayViewModelProvider routeManager;

    public DefaultViewModelFactory mapPoiManager;

    public ViewModelHolder locationManager;

    public ReviewViewModelProvider trafficManager;

    /**
     * The observer kind fixes which onChanged branch handles each stream: 0 for the ListViewModel,
     * 4 (the default MapMarker branch) for DayViewModel, 1 for PoiViewModel and 3 for
     * ReviewViewModel.
     */
    public MapEventObserver navigationListener = new MapEventObserver(this, 0);

    public MapEventObserver routeListener = new MapEventObserver(this, 4);

    /**
     * An EventObserver of kind 8 serves the DefaultViewModel stream.
     */
    public EventObserver poiListener = new EventObserver(this, 8);

    public MapEventObserver locationListener = new MapEventObserver(this, 1);

    /**
     * Kind 2 reapplies region bounds through setMapDef when it receives a value.
     */
    public MapEventObserver searchListener = new MapEventObserver(this, 2);

    public MapEventObserver trafficListener = new MapEventObserver(this, 3);

    /**
     * The mode checks use instanceof, so subclasses of GoogleMapFragment, SkRouteFragment or
     * GoogleWelmeRiaFragment count as well.
     */
    public boolean isRouteMode() {
        return (this instanceof GoogleMapFragment);
    }

    public boolean isNavigationMode() {
        return this instanceof SkRouteFragment;
    }

    public final boolean isPoiDialogMode() {
        // Reads an int extra from the host activity's intent, so the fragment must be attached;
        // only the value 124000 counts as POI dialog mode.
        return TripHelper.getIntExtraOrDefault("mode_poi_dialog", getActivity().getIntent()) == 124000;
    }

    public boolean isSearchMode() {
        return this instanceof GoogleWelmeRiaFragment;
    }

    public void scheduleLocationUpdate(final boolean cache) {
        // replaceSave receives a new JournalTaskCallback carrying the cache flag, together with
        // the previous future, and its result becomes poiLoadTask.
        poiLoadTask = TaskExecutor.replaceSave(new JournalTaskCallback(2,this,cache),poiLoadTask);
    }

    public void attachMapView(final MapControl mapControl, final MapFragment loadPoiData) {
        // Stores the control before calling initMap, because the load chain started there reads
        // mapView; in the calls shown, the passed fragment is this one.
        this.mapView = (MAP_VIEW) mapControl;
        loadPoiData.initMap();
    }

    public abstract Object loadPoiData();

    /** The screen whose stored keys this map shares; by default the hosting activity. */
    public Class getActivityClass() {
        // Falls back to the fragment's own class when it is detached.
        return getActivity() != null ? getActivity().getClass() : getClass();
    }

    public abstract int getLayoutId();

    public abstract void onMapLoaded();

    public void onMapStateRestored(MapViewState mapViewState) {
    }

    public Object createMapView(View view) {
        return inflateMapView(view);
    }

    public abstract MapControl inflateMapView(final View p0);

    public void setMapDef(final RegionBounds regionBounds, final boolean b2, final boolean b) {
        // Applies the bounds only when b2 is true and mapView exists, passing true for both
        // applyMapDef flags.
        if (b2 && mapView != null) {
            mapView.applyMapDef(regionBounds,true,true);
        }
    }

    public void initMap() {
        // Listeners are set up first; then MapLoadCallback kind 0 starts on the disk thread to
        // resolve the start position.
        setupListeners();
        TaskExecutor.runOnDiskThread(new MapLoadCallback(this, 0));
    }

    public abstract void onLocationUpdate(final int i, final Location location, final int i2, final int j, String s2, final int j2, final boolean b, final String s3, final int mx, boolean b22);

    public final void moveMapTo(final Location location, final float f) {
        this.mapView.moveToLocation2(location, f);
    }

    public abstract void setupListeners();

    public void onMapDisabled() {
    }

    /** Takes the result of loadPoiData (a LOAD_POI_DATA). */
    public abstract void onDataLoaded(final Object p0, final boolean p1);

    public abstract void onResumeViews();

    public abstract void initUi();

    /** Ends the loading after a score filter was chosen: the map's content reloads for it. */
    public void setLoading(boolean loading)
    {
        // Reloads only when loading ends and the view exists, so setLoading(true) does nothing
        // here.
        if (!loading && getView() != null) reloadData();
    }

    public void setProgressVisible(boolean visible)
    {
        // Forwards to setLoading, so passing false reloads the data while the view exists.
        setLoading(visible);
    }

    public void reloadData()
    {
        // A reload is a non-cached POI load through scheduleLocationUpdate.
        scheduleLocationUpdate(false);
    }


    public void enableLocation() {
        // Runs from MapLoadCallback's second stage after onMapLoaded: it turns on the my-location
        // layer, zooms out, starts a non-cached POI load and registers the view-model observers
        // through refreshMap.
        this.mapView.setEnableMyLocation(true);
        this.mapView.zoomOut();
        this.scheduleLocationUpdate(false);
        this.refreshMap();
    }

    public boolean shouldAttachMap() {
        return true;
    }

    public void onCenterChanged(final GeoCoordinate geoCoordinate) {
    }

    public void onZoomChanged(final boolean b) {
    }

    public abstract void onZoomLevelSet(float p0);

    public boolean isMapReady() {
        return true;
    }

    /**
     * The view viewId laid over the map (a horizontal strip) keeps its own drags: on a touch down
     * it asks its parents not to intercept the touch, so the map does not scroll with it.
     */
    public final void registerGesture(final int viewId) {
        // Looks the view up in the fragment's own view; with no view, or no view with that id, no
        // listener is set.
        final View view = getView() == null ? null : getView().findViewById(viewId);
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN && v.getParent() != null) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Returning false leaves the touch to the view's normal handling; only interception by
            // the parents is blocked.
            return false;
        });
    }

    public final void runOnUiThread2(final Runnable runnable) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        getActivity().runOnUiThread(runnable);
    }

    public void onResetRequested() {
    }

    public void onSearchResultSelected(final SKSearchResult skSearchResult, final boolean b) {
    }

    public abstract void setupViews(final View p0);

    public void initManagers() {
        // Each block gets a view model holder for the host activity, observes its live data with
        // the activity as lifecycle owner, and keeps the holder so onDestroy can remove the
        // observer.
        FragmentActivity favoriteActivity = getActivity();
        ViewModelFactory favorites = (ViewModelFactory) TripHelper.getViewModelForActivity(ViewModelFactory.class, favoriteActivity);
        ((ListViewModel) favorites.liveData).observe(favoriteActivity, this.navigationListener);
        this.favoriteManager = favorites;

        FragmentActivity routeActivity = getActivity();
        DayViewModelProvider routes = (DayViewModelProvider) TripHelper.getViewModelForActivity(DayViewModelProvider.class, routeActivity);
        ((DayViewModel) routes.liveData).observe(routeActivity, this.routeListener);
        this.routeManager = routes;

        FragmentActivity poiActivity = getActivity();
        DefaultViewModelFactory pois = (DefaultViewModelFactory) TripHelper.getViewModelForActivity(DefaultViewModelFactory.class, poiActivity);
        ((DefaultViewModel) pois.liveData).observe(poiActivity, this.poiListener);
        this.mapPoiManager = pois;

        FragmentActivity locationActivity = getActivity();
        ViewModelHolder locations = ViewModelHolder.getInstance(locationActivity);
        ((PoiViewModel) locations.liveData).observe(locationActivity, this.locationListener);
        this.locationManager = locations;

        AppSettings.getInstance(this.getContext());

        FragmentActivity trafficActivity = getActivity();
        ReviewViewModelProvider traffic = ReviewViewModelProvider.getInstance(trafficActivity);
        ((ReviewViewModel) traffic.liveData).observe(trafficActivity, this.trafficListener);
        this.trafficManager = traffic;
    }

    public void applySystemMargin(final View view, final View view2) {
        // The DelegatingAdapter of kind 7 receives this fragment and view, while view2 is the view
        // passed to setupSystemMargin.
        BaseInAppActivity.setupSystemMargin(view2, new DelegatingAdapter(this, view, 7));
    }

    public final void attachToMap(final MapFragment mapFragment, final View view) {
        // When shouldAttachMap is false, both attach paths below are skipped.
        if (this.shouldAttachMap()) {
            // With isMapReady true (the default), a MultiPurposeTask of kind 10 gets this
            // fragment, the target fragment and the view on the disk thread; otherwise the map
            // view is created and attached right here on the calling thread.
            if (mapFragment.isMapReady()) {
                TaskExecutor.runOnDiskThread(new MultiPurposeTask(this, mapFragment, view, 10));
            } else {
                attachMapView((MapControl) mapFragment.createMapView(view), mapFragment);
            }
        }
    }

    public void onViewsBound(final View view) {
    }

    /**
     * Returns null without a map view, and getZoomLevel returns -1 in that case.
     */
    public GeoCoordinate getCenterPoint() {
        if (this.mapView != null) {
            return this.mapView.getCenterPoint();
        }
        return null;
    }

    public float getZoomLevel() {
        if (this.mapView != null) {
            return this.mapView.getZoomLevel();
        }
        return -1.0f;
    }

    public RegionBounds getDefaultMapDef() {
        AppSettings.getInstance(this.getContext());
        // Gives CameraHelper's current bounding box; resolveMapPosition falls back to it when the
        // map control has no definition.
        return CameraHelper.getCurrentBoundingBox(getAppHelper());
    }

    public void onSelectionChanged(final PointOfInterest pointOfInterest, final boolean b) {
    }

    /**
     * By default, reports the key as not handled.
     */
    public boolean handleKey(final int n, final boolean b) {
        return false;
    }

    public void onLocationUnavailable() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        try
        {
            if(mapView!=null)
            {
                // An exception from reset is swallowed so the cleanup below still runs; mapView is
                // set to null only when reset returns normally.
                mapView.reset();

                mapView = null;
            }

        } catch (Exception localException) {

        }

        // cancelLoadTask cancels both loads and clears loadTask; poiLoadTask keeps its cancelled
        // future.
        cancelLoadTask();

        lastUpdateTime = -1L;

        // Each observer is removed from its manager, and then both references are set to null; a
        // manager that was never set is skipped.
        if (this.favoriteManager != null) {
            this.favoriteManager.removeObserver(this.navigationListener);
            this.favoriteManager = null;
        }
        this.navigationListener = null;

        if (routeManager != null) {
            this.routeManager.removeObserver(this.routeListener);
            this.routeManager = null;
        }
        this.routeListener = null;


        if (this.mapPoiManager != null) {
            this.mapPoiManager.removeObserver(this.poiListener);
            mapPoiManager = null;
        }

        this.poiListener = null;

        if (locationManager != null) {
            this.locationManager.removeObserver(this.locationListener);
            this.locationManager = null;
        }

        this.locationListener = null;

        TaskExecutor.cancelTask(loadTask);
        loadTask = null;
        searchListener = null;

        if (this.trafficManager != null) {
            this.trafficManager.removeObserver(this.trafficListener);
            this.trafficManager = null;
        }

        this.trafficListener = null;
        lastLocation = null;
    }

    public void onMapRegionChangeStarted(SKCoordinateRegion r1)
    {
        // When a camera move starts, both pending loads are cancelled through cancelLoadTask.
        cancelLoadTask();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (this.mapView != null)
        {
            // resetView runs before the position is read.
            this.mapView.resetView();
            MapControl mapControl = this.mapView;
            // The activity class and context are captured now, on the UI thread, for the IO task.
            final Class baseClass = getActivityClass();
            final Context context = getContext();
            final GeoPointZoom position = mapControl.getMapPosition();

            // A missing position, or one whose coordinate fails the validity check, is not handed
            // on; b takes the first (latitude) argument and a the second.
            if (position != null)
            {
                final SKCoordinate geoPoint = position.geoPoint;
                if (AppUtils.isValidCoordinate(geoPoint.b, geoPoint.a))
                {
                    // UiTask kind 4 gets the context, the class, the point and the position;
                    // resolveMapPosition later reads keys built from the same activity class.
                    TaskExecutor.runOnIoThread(new UiTask(context, baseClass, geoPoint, position, 4));
                }
            }

        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (this.mapView != null) {
            this.mapView.zoomOut();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // setupViews runs before bindMap, so the subclass views exist when the map is attached,
        // and initUi runs after the attach has started.
        this.onViewsBound(view);
        this.setupViews(view);
        bindMap(this, view);
        this.initUi();
        // The screen view is logged under the simplified class name.
        String screenName = getScreenName();
        AnalyticsLogger2.logActivityView(getContext(), screenName);
    }

    @Override
    public void updateLocation(final int n, final Location location) {
        super.updateLocation(n, location);

        if (this.mapView != null && !TripHelper.isFragmentUnavailable(this)) {
            // Codes 2 and 738 force a redraw and a camera move; any other code redraws only when
            // isSignificantMove reports a move from lastLocation, and never moves the camera. For
            // example, 738 centers at the clamped default zoom, 2 centers at the current zoom, and
            // 1 with isSignificantMove false changes nothing.
            final boolean b = n == 2 || n == 738;
            if (b || LocationHelper.isSignificantMove(this.lastLocation, location, this)) {
                // lastLocation is updated before drawing, so the reference point moves even if
                // showLocation throws.
                this.lastLocation = location;
                try {
                    this.mapView.showLocation(location, b);
                    // The null and validity checks guard only the camera move; showLocation has
                    // already received the location.
                    if (location != null && b && AppUtils.isValidCoordinate(location.getLatitude(), location.getLongitude())) {
                        if (n == 738) {
                            // Zoom comes from GeoUtils.clampFloat over the map's minimum zoom,
                            // maximum zoom and default zoom percent; the return skips the
                            // current-zoom move below.
                            this.moveMapTo(location, GeoUtils.clampFloat(this.mapView.getZoomLevelMin(), this.mapView.getZoomLevelMax(), this.mapView.getDefaultZoomPercent()));
                            return;
                        }
                        this.moveMapTo(location, this.mapView.getZoomLevel());
                    }
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void updateHeading(final float n) {
        // The heading value is passed to onZoomLevelSet unchanged.
        onZoomLevelSet(n);
    }

    public void bindMap(MapFragment mapFragment, final View view) {
        this.attachToMap(mapFragment, view);
    }

    public final void cancelLoadTask() {
        TaskExecutor.cancelTask(this.loadTask);
        this.loadTask = null;
        // poiLoadTask is cancelled but the reference is kept, so the next scheduleLocationUpdate
        // still hands it to replaceSave.
        TaskExecutor.cancelTask(this.poiLoadTask);
    }

    public void onListUpdated(final int n, final ArrayList list) {
    }

    public abstract void onMapZoomSet(final int p0);

    public void refreshMap() {
        // Registers the view-model observers again through initManagers.
        initManagers();
    }

    public void onPoiEvent(final MapMarker mapMarker) {
    }

    /** The screen name logged for analytics: the class name, simplified as for the other screens. */
    public String getScreenName() {
        return AnalyticsLogger.simplifyScreenName(getClass().getSimpleName());
    }

    /*
     * Order: saved position for the current destination inside the map bounds, then the center passed
     * in the arguments, then the center of the map bounds (once, or after a reset), else the map bounds.
     */
    public MapViewState resolveMapPosition(MapControl mapControl)
    {
        MapViewState baseFragment;

        // The control's own definition comes first, and getDefaultMapDef is the fallback, which
        // may itself return null.
        RegionBounds regionBounds = mapControl.getMapDef();

        if (regionBounds == null)
        {
            regionBounds = getDefaultMapDef();
        }

        baseFragment = new MapViewState();
        baseFragment.mapDef = regionBounds;

        // In search mode, all position lookup is skipped: the result holds only mapDef, with the
        // default zoom of 17 and no position.
        if (!isSearchMode())
        {
            GeoCoordinate localRegionBounds = null;

            Class baseClass = getActivityClass();
            Context context = getContext();
            // Saved positions are kept per main destination and per activity class; a blank
            // destination id skips them.
            String current_destination_id = AppUtilsOld.getMainDestinationId(context);

            GeoPoint geoPoint = null;

            if (!AppUtilsOld.isBlank(current_destination_id))
            {
                String lat_key = AppUtilsOld.getLatitudeKey(baseClass, current_destination_id);
                String lang_key = AppUtilsOld.getLongitudeKey(baseClass, current_destination_id);
                String zoom_key = AppUtilsOld.getZoomLevelKey(baseClass, current_destination_id);
                PreferenceStore userPrefs = UserPrefs.getInstance(context);

                // A saved point is built only when the latitude, longitude and zoom keys are all
                // present.
                if (userPrefs.preferences.contains(lat_key) &&

                        userPrefs.preferences.contains(lang_key) &&

                        userPrefs.preferences.contains(zoom_key))
                {
                    float latitude = userPrefs.getFloat(lat_key, -500.0F);

                    float longitude = userPrefs.getFloat(lang_key, -500.0F);

                    int zoom_level = userPrefs.getInt(-1, zoom_key);

                    geoPoint = new GeoPoint(latitude, longitude, zoom_level);

                }
            }


            if ((regionBounds != null) && (geoPoint != null))
            {
                double longitude = geoPoint.longitude;

                double latitude = geoPoint.latitude;

                // The saved point is used only when it is valid and inside the bounds.
                // geoPoint.type replaces the default zoom of 17 only when it is positive: type 0
                // keeps 17, and type 12 gives 12.
                if (AppUtils.isValidCoordinate(latitude, longitude) && regionBounds.containsCoordinate(latitude, longitude))
                {

                    baseFragment.position = new GeoCoordinate(geoPoint.latitude, geoPoint.longitude);

                    if (geoPoint.type > 0)
                    {
                        baseFragment.zoom = geoPoint.type;
                    }

                    return baseFragment;
                }
            }


            // The argument keys center_latitude_key and center_longitude_key come next; with no
            // arguments or no keys both read as -500, and the pair is used only if
            // isValidCoordinate accepts it.
            Bundle bundle = getArguments();

            double latitude;

            if (bundle != null)
            {
                latitude = bundle.getDouble("center_latitude_key", -500.0D);
            }
            else
            {
                latitude = -500.0D;
            }

            double longitude;

            Bundle bunledAgain = getArguments();

            if (bunledAgain != null)
            {
                longitude = bunledAgain.getDouble("center_longitude_key", -500.0D);
            }
            else
            {
                longitude = -500.0D;
            }

            if (AppUtils.isValidCoordinate(latitude, longitude))
            {
                baseFragment.position = new GeoCoordinate(latitude, longitude);

                // useDefaultCenter marks that the position came from the arguments.
                baseFragment.useDefaultCenter = true;

                return baseFragment;
            }


            Context context2 = getContext();
            PreferenceStore localBasicPrefs = UserPrefs.getInstance(context2);

            // OfflineRegion.getInstance runs before the static currentRegionId is read, as in the
            // other region key lookups.
            OfflineRegion.getInstance(context2);

            String region_id = OfflineRegion.currentRegionId;

            String currentSubject = OfflineRegion.regionKey(region_id);

            // Goes to the center of the bounds when the region flag or RESET_GMAP is set, or when
            // no saved point lies valid inside the bounds; null bounds, or a null centerPoint,
            // fall through to the last step.
            if (localBasicPrefs.getBoolean(currentSubject, false, true)
                    || UserPrefs.getInstance(context2).getBoolean("RESET_GMAP", false)
                    || geoPoint == null
                    || !AppUtils.isValidCoordinate(geoPoint.latitude, geoPoint.longitude)
                    || regionBounds == null
                    || !regionBounds.containsCoordinate(geoPoint.latitude, geoPoint.longitude))
            {
                localRegionBounds = (regionBounds == null) ? null : regionBounds.centerPoint();

                if (localRegionBounds != null)
                {
                    PreferenceStore prefsToReset = UserPrefs.getInstance(context2);

                    OfflineRegion.getInstance(context2);

                    String currentSubjectKey = OfflineRegion.regionKey(OfflineRegion.currentRegionId);

                    // Clears the region flag by writing an encoded "false" under the encoded key,
                    // and clears RESET_GMAP too.
                    prefsToReset.putBoolean(currentSubjectKey, false, true);

                    UserPrefs.getInstance(context2).setBoolean("RESET_GMAP", false);


                    // When GuideQueries.isNoGuideSku accepts the selected SKU, the map centers on
                    // the middle of the bounds with 22 passed through clampFloat; otherwise it
                    // keeps the bounds, and useMapDefaults follows isValid.
                    String selected_guide_sku = GuideQueries.getSelectedGuideSku(TripDatabase.getInstance(context2));
                    if (GuideQueries.isNoGuideSku(selected_guide_sku))
                    {
                        // PoiMapFragment clamps against the live map view's zoom range, so mapView
                        // must be set on this background path; other subclasses use the minZoom
                        // and maxZoom of the bounds.
                        if (this instanceof PoiMapFragment)
                        {
                            baseFragment.position = localRegionBounds;

                            float zoom_level_min = mapView.getZoomLevelMin();
                            float zoom_level_max = mapView.getZoomLevelMax();

                            baseFragment.zoom = GeoUtils.clampFloat(zoom_level_min, zoom_level_max, 22.0F);
                        }
                        else
                        {
                            baseFragment.position = localRegionBounds;
                            baseFragment.zoom = GeoUtils.clampFloat(regionBounds.minZoom, regionBounds.maxZoom, 22.0F);
                        }
                    }
                    else
                    {
                        baseFragment.mapDef = regionBounds;
                        baseFragment.useMapDefaults = regionBounds.isValid();
                    }

                    return baseFragment;
                }
            }
            // Last step: bounds that are present become the target to fit; with null bounds, the
            // state has no position and useMapDefaults stays false, so hasLocation returns false.
            if (regionBounds != null)
            {
                baseFragment.mapDef = regionBounds;

                baseFragment.useMapDefaults = regionBounds.isValid();
            }

        }

        return baseFragment;

    }

}
