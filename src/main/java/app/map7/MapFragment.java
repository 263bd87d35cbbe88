/*
 * Adapts the shared map-screen fragment to a tile-map surface view. It finds the surface view in
 * the layout, styles it and its scale bar, passes itself to AppUtils.registerMapListeners, and
 * moves or fits the camera from saved state, bounds, list picks and search results. Selection runs
 * through a few fields. Showing a POI keeps its ordinary marker in poiMarker or selectedMarker and
 * puts a highlighted one on the map; clearAnnotations later deletes the highlighted one and adds
 * the kept one back. POI markers for the visible region come from the trip database, with one
 * marker view cached per symbol. Annotation loads run through TaskExecutor, and the refresh task
 * handle is cancelled on release and on destroy.
 */
package app.map7;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapScaleView;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.map.maplistener.SKAnnotationListener;
import com.zentatec.ngx.map.maplistener.SKCalloutViewListener;
import com.zentatec.ngx.map.maplistener.SKCompassListener;
import com.zentatec.ngx.map.maplistener.SKCurrentPositionSelectedListener;
import com.zentatec.ngx.map.maplistener.SKMapActionListener;
import com.zentatec.ngx.map.maplistener.SKMapRegionChangedListener;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;
import com.zentatec.ngx.map.maplistener.SKMapTapListener;
import com.zentatec.ngx.map.maplistener.SKObjectSelectedListener;
import com.zentatec.ngx.map.maplistener.SKPanListener;
import com.zentatec.ngx.map.maplistener.SKZoomListener;
import com.zentatec.ngx.search.SKSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

import app.database.TripDatabase;

import app.util3.FontCache;
import app.util3.GeoUtils;
import app.util3.AppUtils;

import app.poi2.PointOfInterest2;
import app.poi2.PointOfInterest;
import app.poi2.PoiAnnotation;

import app.task.TaskExecutor;

import app.map5.SkCruiseMapFragment;
import app.map.journal.SkJournalMapFragment;
import app.map.poi2.BaseSkMapFragment;
import app.dispatch2.ActionRunnable;
import app.list.ClickHandler;
import app.ui.action2.MapLoadCallback;
import app.ui.action2.MapViewState;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import location.MapMarker;
import map.listener.MapControl;
import map.poi2.RegionBounds;
import map.safety.SafetySkFragment;
import geo.GeoCoordinate;
import v1.ColorUtils;

/**
 * Generic over the POI load result; it implements the map SDK listener interfaces itself, and many
 * of those callbacks are left empty here.
 */
public abstract class MapFragment<LOAD_POI_DATA> extends app.ui.action2.MapFragment<LOAD_POI_DATA, SKMapSurfaceViewIMap> implements SKMapSurfaceCreatedListener, SKAnnotationListener, SKMapTapListener, SKCompassListener, SKPanListener, SKZoomListener, SKMapRegionChangedListener, SKCurrentPositionSelectedListener, SKObjectSelectedListener, SKMapActionListener, SKCalloutViewListener {
    /**
     * The pin of this POI uses its categoryId as the annotation id; clearAnnotations deletes that
     * id and resets the field to null.
     */
    public PointOfInterest selectedPoiItem = null;
    /**
     * Ordinary marker set aside while a big marker with the same id replaces it on the map;
     * clearAnnotations deletes by its id and adds this one back.
     */
    public PoiAnnotation poiMarker = null;
    /**
     * Numbered itinerary marker kept by showNumberedPoi, restored by clearAnnotations in the same
     * way as poiMarker.
     */
    public PoiAnnotation selectedMarker = null;
    public boolean overlayEnabled = true;
    /**
     * Gates updateLocation: it stays false until refreshMap sets it, so location updates that
     * arrive earlier are dropped.
     */
    public boolean locationEnabled = false;
    /**
     * Stays null until onViewsBound, and every method here checks it for null before touching the
     * callout.
     */
    public SKCalloutView calloutView;
    /**
     * Annotation behind the callout; clearAnnotations removes it by its id and re-adds it only for
     * the journal map.
     */
    public SKAnnotation calloutAnnotation;
    public View balloonMainLayout;
    public View balloonView;
    public PointOfInterest2 selectedPoi;
    public PointOfInterest2 pendingPoi;
    /**
     * Handle of the pending annotation load from scheduleRefresh; each reschedule passes the old
     * handle to replaceSave, and releaseResources cancels it.
     */
    public Future refreshTask;
    /** The annotation the user tapped last (set by the subclasses that track it). */
    public SKAnnotation selectedAnnotation;

    @Override
    public Object loadPoiData() {
        // Returns no POI data by default.
        return null;
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * In route mode only the saved bounds count, and null bounds leave the camera where it is.
     * Otherwise the saved defaults are fitted, or else a saved position is centred at the saved
     * zoom; with neither, the camera does not move.
     */
    @Override
    public void onMapStateRestored(MapViewState viewState) {
        if (isRouteMode()) {
            RegionBounds mapDef = viewState.mapDef;
            if (mapDef != null) {
                fitBox(mapDef.toSkBoundingBox(), 4, 4);
            }
            return;
        }
        if (viewState.useMapDefaults) {
            fitBox(viewState.mapDef.toSkBoundingBox(), 4, 4);
        } else if (viewState.hasLocation()) {
            SKMapSurfaceViewIMap view = mapView;
            Location location = viewState.position.toLocation();
            // The byte cast drops any fraction and wraps values outside -128..127, so the camera
            // always moves to a whole-number zoom.
            float zoom = (byte) viewState.zoom;
            view.moveToLocation(GeoCoordinate.toSKCoordinate(location), zoom);
        }
    }

    public abstract void initMapContent();

    /**
     * This method and inflateMapView both return the same surface view, looked up by
     * R.id.skMapSurfaceView.
     */
    @Override
    public final Object createMapView(View view) {
        return (SKMapSurfaceViewIMap) view.findViewById(R.id.skMapSurfaceView);
    }

    @Override
    public final MapControl inflateMapView(View view) {
        return (SKMapSurfaceViewIMap) view.findViewById(R.id.skMapSurfaceView);
    }

    /**
     * saveChanges and updateMap play no part: whenever a view and bounds exist, the bounds are
     * fitted with padding 4 on every side.
     */
    @Override
    public final void setMapDef(RegionBounds viewDef, boolean saveChanges, boolean updateMap) {
        if ((mapView != null) && (viewDef != null)) {
            fitBox(viewDef.toSkBoundingBox(), 4, 4);
        }
    }

    /**
     * When markerShown is false, the marker whose id is type is swapped for a big marker at the
     * location, and a small one is kept in poiMarker for clearAnnotations to restore. The map is
     * then recentred at the current zoom only if centerMap is set.
     */
    @Override
    public void onLocationUpdate(final int type, final Location location, final int builtInDrawable, final int customId, final String customDrawablePath, final int size, final boolean markerShown, final String copyright, final int reversedRouteVisible, final boolean centerMap) {
        if (mapView == null) {
            return;
        }
        if (!markerShown) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            if (mapView != null) {
                // Runs first so any earlier selection is restored before poiMarker is overwritten.
                clearAnnotations();
                // Removes the marker already using this id, so that the big marker added below
                // takes its place under the same id.
                mapView.deleteAnnotation(type);
                // The small marker is only stored, not added; it reaches the map when
                // clearAnnotations restores it.
                poiMarker = AppUtils.createAnnotation(type, lat, lon, false, -1, mapView.getMarkerView(builtInDrawable, customId, customDrawablePath), null);
                mapView.addAnnotation(AppUtils.createAnnotation(type, lat, lon, false, -1, mapView.getBigMarkerView(builtInDrawable, customId, customDrawablePath, null), null));
            }
        }

        // update the map position
        SKMapSurfaceViewIMap view = mapView;
        if (!centerMap) {
            return;
        }
        float zoomLevel = view.getZoomLevel();
        view.moveToLocation(GeoCoordinate.toSKCoordinate(location), zoomLevel);
    }

    @Override
    public final void setupListeners() {
    }

    /**
     * Stores the view and loads the day style from the maps directory. Only if setupView reports
     * success does it set up the scale bar, register the listeners and call onMapLoaded.
     */
    @Override
    public final void attachMapView(MapControl view, app.ui.action2.MapFragment mapFragment2) {
        mapView = (SKMapSurfaceViewIMap) view;

        // cruise maps start at a lower zoom level
        float initialZoomLevel = (this instanceof SkCruiseMapFragment) ? 10 : 19;

        String mapsDir = GeoUtils.getMapsDirectory(getContext());
        String daystyleDirPath = com.google.android.gms.maps.model.a_2.i(mapsDir, "daystyle/");
        SKMapViewStyle dayStyle = new SKMapViewStyle(daystyleDirPath, "daystyle.json");
        boolean isValid = mapView.setupView(initialZoomLevel, dayStyle);
        if (isValid) {
            // set the scale view
            View skScaleView = getView().findViewById(R.id.skScaleView);
            // Stays null when the layout has no scale view, and setScaleView then receives null.
            SKMapScaleView mapScaleView = null;
            if (skScaleView != null) {
                SKMapScaleView mapScaleView2 = (SKMapScaleView) skScaleView;
                Context context = mapScaleView2.getContext();
                // Distance units follow the user's metric preference: kilometres and metres, or
                // miles and feet.
                mapScaleView2.setDistanceUnit(UserPrefs.isMetricDistanceUnit(context) ? SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS : SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET);
                mapScaleView2.setDarkerColor(ColorUtils.getColor(context, R.color.darkGreyColor));
                mapScaleView2.setTextColor(ColorUtils.getColor(context, R.color.darkGreyColor));
                mapScaleView2.setTextSize(mapScaleView2.getResources().getDimensionPixelSize(R.dimen.scale_view_text_size));
                mapScaleView = mapScaleView2;
            }
            mapView.setScaleView(mapScaleView);

            AppUtils.registerMapListeners(mapView, this);
            onMapLoaded();
        }
    }

    public final void onMapReady() {
    }

    @Override
    public void onDataLoaded(Object data, boolean isFirstLoad) {
    }

    @Override
    public void initUi() {
    }

    @Override
    public final boolean shouldAttachMap() {
        return SKMaps.e.a;
    }

    @Override
    public final void onZoomLevelSet(float zoomLevel) {
    }

    @Override
    public final boolean isMapReady() {
        return false;
    }

    @Override
    public final void onSearchResultSelected(final SKSearchResult result, final boolean updateMapCenter) {
        if (mapView != null) {
            // replace the search result annotation
            mapView.deleteAnnotation(-400);

            SKCoordinate coord = result.i;
            mapView.addAnnotation(AppUtils.createRoutingMarker(-400, coord.b, coord.a, getContext()));

            // Recentres without changing the zoom, and only when the caller asks for it.
            if (updateMapCenter) {
                mapView.setCenterCoordinate(coord);
            }
        }
    }

    /**
     * The balloon always starts hidden. Its click handler is attached only when balloons are
     * allowed, which excludes the cruise map.
     */
    @Override
    public void setupViews(final View view) {
        balloonMainLayout = view.findViewById(R.id.balloon_main_layout);
        if (balloonMainLayout != null) {
            balloonMainLayout.setVisibility(View.GONE);
        }
        if (isBalloonAllowed()) {
            if (balloonMainLayout != null) {
                balloonMainLayout.setOnClickListener(new ActionClickListener(this, 0));
            }
        }
    }

    /**
     * Until this runs, calloutView is null and the callout handling in this class skips its work.
     */
    @Override
    public final void onViewsBound(View view) {
        calloutView = (SKCalloutView) view.findViewById(R.id.skCalloutView);
        view.setOnClickListener(new ClickHandler(3));
        view.findViewById(R.id.zentatecLogoIV).setOnClickListener(new ActionClickListener(this, 1));
    }

    /**
     * Both arguments are ignored; the fragment attaches itself to its own root view, and only when
     * SKMaps.e.a is set.
     */
    @Override
    public final void bindMap(app.ui.action2.MapFragment mapFragment2, View view) {
        boolean isValid = SKMaps.e.a;
        if (isValid) {
            attachToMap(this, getView());
        }
    }

    /**
     * Initialises the managers and enables location updates. It then notifies the parent fragment,
     * or failing that the activity, if it implements MapCallback. Last, it plays the fade-out
     * animation on the placeholder background view, but only if the fragment still has a view.
     */
    @Override
    public void refreshMap() {
        initManagers();
        locationEnabled = true;
        if (getParentFragment() instanceof MapCallback) {
            ((MapCallback) getParentFragment()).onComplete();
        } else if (getActivity() instanceof MapCallback) {
            ((MapCallback) getActivity()).onComplete();
        }
        View view = getView();
        if (view == null) {
            return;
        }
        View bkg = view.findViewById(R.id.hack_fake_bkg);
        AppUtils.showViewWithAnimation(bkg, R.anim.fade_out_medium);
    }

    @Override
    public final float getZoomLevel() {
        // Falls back to zoom 17 while there is no map view.
        if (mapView == null) {
            return 17.0F;
        }
        return mapView.getZoomLevel();
    }

    /**
     * Loads the POIs inside the map's current bounds from the trip database. It appends one
     * annotation, marked selected, per POI to the caller's list and returns their local ids in the
     * same order. Any exception returns null, and annotations appended before it stay in the list.
     */
    public final ArrayList<Integer> buildPoiMarkers(ArrayList<PoiAnnotation> poiAnnotations) {
        try {
            ArrayList<Integer> poiKeys = new ArrayList<Integer>();

            RegionBounds coords = mapView.getMapDef();
            TripDatabase theDatabase = getAppHelper();
            ArrayList<PointOfInterest2> poiList = PointOfInterest2.loadPoisFiltered(false, false, coords, theDatabase);
            for (final PointOfInterest2 poi : poiList) {
                // marker views are cached per symbol
                SKMapSurfaceViewIMap view = mapView;
                // Without a cache the marker view stays null. With one, each symbol's view is
                // built once and reused for later POIs with that symbol, taking the colour of the
                // first POI seen.
                HashMap markerViews = view.markerCache;
                View markerView;
                if (markerViews == null) {
                    markerView = null;
                } else {
                    markerView = (View) markerViews.get(poi.symbol);
                    if (markerView == null) {
                        markerView = com.bumptech.glide.d_2.y(poi.mainColor, poi.symbol, 0.0F, null, R.layout.marker_layout, view.getContext());
                        markerViews.put(poi.symbol, markerView);
                    }
                }
                PoiAnnotation pa = AppUtils.createAnnotation(poi.localPoiId, poi.b, poi.a, false, -1, markerView, null);
                pa.selected = true;

                poiAnnotations.add(pa);
                poiKeys.add(poi.localPoiId);
            }
            return poiKeys;
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds the POI markers of the current map bounds to annotations and returns their ids. */
    public final ArrayList addPoiMarkersIds(ArrayList annotations) {
        return buildPoiMarkers(annotations);
    }

    /** Lets go of what the map screen holds while it is shown: its pending annotation load. */
    public void releaseResources() {
        TaskExecutor.cancelTask(refreshTask);
        refreshTask = null;
    }

    /**
     * The horizontal padding goes to the left and right, the vertical padding to the top and
     * bottom; without a map view nothing happens.
     */
    public final void fitBox(SKBoundingBox bbox, int paddingHorizontal, int paddingVertical) {
        if (mapView == null) {
            return;
        }
        int paddingLeft = paddingHorizontal;
        int paddingTop = paddingVertical;
        int paddingRight = paddingHorizontal;
        int paddingBottom = paddingVertical;
        SKMapSurfaceViewIMap view = mapView;
        view.fitBoundingBox(bbox, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public final void onActionPan() {
    }

    @Override
    public final void onActionZoom() {
    }

    /**
     * Balloons and tap handling are turned off only for the cruise map.
     */
    public boolean isBalloonAllowed() {
        return !(this instanceof SkCruiseMapFragment);
    }

    @Override
    public final void onCompassSelected() {
    }

    @Override
    public final void onCurrentPositionSelected() {
    }

    /**
     * Releases the refresh task first, then drops the view and selection references so the
     * destroyed fragment no longer holds them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        calloutView = null;
        balloonMainLayout = null;
        balloonView = null;
        poiMarker = null;
        selectedMarker = null;
        calloutAnnotation = null;
        selectedPoi = null;
        pendingPoi = null;
        selectedPoiItem = null;
        TaskExecutor.cancelTask(refreshTask);
        refreshTask = null;
    }

    @Override
    public final void onDoubleTap(SKScreenPoint point) {
    }

    @Override
    public final void onLongPress(SKScreenPoint point) {
    }

    /**
     * Touching the map while GPS_MODE is 2 stores 801 in it; other values are left as they are.
     */
    @Override
    public final void onMapActionDown(SKScreenPoint point) {
        int mode = UserPrefs.getInstance(getContext()).getInt(0, "GPS_MODE");
        if (mode == 2) {
            UserPrefs.getInstance(getContext()).putInt(801, "GPS_MODE");
        }
    }

    @Override
    public final void onMapActionUp(SKScreenPoint point) {
    }

    /**
     * After a pan or zoom ends, a location update is scheduled with false, unless there is no map
     * view or the fragment is unavailable.
     */
    @Override
    public void onMapRegionChangeEnded(SKCoordinateRegion uiRegion) {
        if (mapView != null && !TripHelper.isFragmentUnavailable(this)) {
            scheduleLocationUpdate(false);
        }
    }

    @Override
    public void onMapRegionChanged(SKCoordinateRegion skCoordinateRegion) {
    }

    @Override
    public final void onObjectSelected(int id) {
    }

    /**
     * Hides a shown callout when the zoom falls below its minimum and records this in
     * calloutHidden. Once the zoom is back at or above the minimum, it clears the flag and posts
     * action 19. For a minimum of 12, zooming to 11 hides the callout and zooming back to 12 posts
     * the reshow. Both steps are posted to the main looper rather than run inline.
     */
    @Override
    public final void onRefreshCalloutView() {
        boolean shouldHideCalloutView = this.calloutView != null && mapView.getZoomLevel() < calloutView.getMinimumZoomLevel() && calloutView.isShown();
        if (shouldHideCalloutView) {
            calloutHidden = true;
            // we need to hide the callout view
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ActionRunnable(calloutView, 18));
        } else {
            // if the current map zoom is larger or equal to required zoom level for callout view and the callout view was previously hidden, show it again
            if (this.calloutView != null && mapView.getZoomLevel() >= calloutView.getMinimumZoomLevel() && calloutHidden) {
                calloutHidden = false;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ActionRunnable(this, 19));
            }
        }
    }

    /**
     * True only between a zoom-driven hide and the matching reshow in onRefreshCalloutView.
     */
    public boolean calloutHidden;
    @Override
    public final void onRotateMap() {

    }

    /**
     * Redraw and reposition only touch a callout that is currently shown.
     */
    @Override
    public final void onShouldRedrawCalloutView() {
        if (calloutView != null && calloutView.isShown()) {
            calloutView.redraw(mapView);
        }
    }

    @Override
    public final void onShouldRepositionCalloutView(SKMapSurfaceView mapView) {
        if (calloutView != null && calloutView.isShown()) {
            calloutView.repositionView(mapView);
        }
    }

    /**
     * A tap on the map closes the callout and the balloon and restores any highlighted markers;
     * the cruise map ignores taps.
     */
    @Override
    public void onSingleTap(SKScreenPoint screenPoint) {
        if (!isBalloonAllowed()) {
            return;
        }
        if (calloutView != null) {
            calloutView.setVisibility(View.GONE);
        }
        hideBalloon();
        clearAnnotations();
    }

    /**
     * Does nothing when the fragment is unavailable or has no view. Otherwise, if SKMaps.e.a is
     * set, it runs MapLoadCallback on the disk thread.
     */
    @Override
    public void onSurfaceCreated() {
        if (TripHelper.isFragmentUnavailable(this) || getView() == null) {
            return;
        }

        final boolean isMapEngineInitialized = SKMaps.e.a;
        if (isMapEngineInitialized) {
            MapLoadCallback action = new MapLoadCallback(this, 0);
            TaskExecutor.runOnDiskThread(action);
        }
    }

    /**
     * Location updates reach the base class only after refreshMap has set locationEnabled.
     */
    @Override
    public final void updateLocation(int id, Location location) {
        if (locationEnabled) {
            super.updateLocation(id, location);
        }
    }

    /**
     * Undoes the current selection: hides the callout and deletes its annotation (re-adding it on
     * the journal map), removes the selected POI pin, and swaps any big or numbered marker back
     * for its stored ordinary one. Each stored field is reset to null, so a second call only hides
     * the callout.
     */
    public final void clearAnnotations() {
        if (mapView == null) {
            return;
        }
        if (calloutView != null) {
            calloutView.setVisibility(View.GONE);
        }

        if (calloutAnnotation != null) {
            mapView.deleteAnnotation(calloutAnnotation.b);

            // the journal map keeps the annotation on the map
            boolean isItineraryTab = (this instanceof SkJournalMapFragment);
            if (isItineraryTab) {
                mapView.addAnnotation(calloutAnnotation);
            }

            calloutAnnotation = null;
        }

        // clear the selected POI pin
        if (selectedPoiItem != null) {
            mapView.deleteAnnotation(selectedPoiItem.categoryId);
            selectedPoiItem = null;
        }

        if (poiMarker != null) {
            // restore the regular marker
            mapView.deleteAnnotation(poiMarker.b);
            mapView.addAnnotation(poiMarker);
            poiMarker = null;
        }

        if (selectedMarker != null) {
            mapView.deleteAnnotation(selectedMarker.b);
            mapView.addAnnotation(selectedMarker);
            selectedMarker = null;
        }
    }

    @Override
    public final void updateHeading(float heading) {
    }

    /**
     * Replaces the marker whose id is the POI's categoryId with a big one and keeps the ordinary
     * one in poiMarker; clearAnnotations first restores any earlier selection.
     */
    public final void showPoi(PointOfInterest poi) {
        if ((mapView == null) || (poi == null)) {
            return;
        }
        clearAnnotations();
        mapView.deleteAnnotation(poi.categoryId);

        // keep the regular marker so it can be restored later
        poiMarker = AppUtils.createAnnotation(poi.categoryId, poi.b, poi.a, false, -1, mapView.getMarkerView(poi.groupId, poi.capacity, poi.title), null);

        // show the big marker for this location
        mapView.addAnnotation(AppUtils.createAnnotation(poi.categoryId, poi.b, poi.a, false, -1, mapView.getBigMarkerView(poi.groupId, poi.capacity, poi.title, null), null));
    }

    public void hideBalloon() {
        AppUtils.hideViewWithAnimation(balloonMainLayout);
    }

    /**
     * The numbered marker is kept in selectedMarker but not added; only the title marker goes on
     * the map. Both use the order as their priority, so order 3 gives a kept marker labelled "3"
     * with priority 3.
     */
    public void showNumberedPoi(PointOfInterest poi, int order) {
        if ((mapView == null) || (poi == null)) {
            return;
        }
        clearAnnotations();
        mapView.deleteAnnotation(poi.categoryId);

        // numbered marker, restored when the selection is cleared
        String orderText = String.valueOf(order);
        getContext();
        HashMap typefaceCache = FontCache.cache;
        selectedMarker = AppUtils.createItineraryMarker(poi.categoryId, poi.b, poi.a, poi.capacity, orderText, false, Typeface.DEFAULT, getContext());
        selectedMarker.highlighted = true;
        selectedMarker.priority = order;

        // marker showing the title
        PoiAnnotation poiAnnotation = AppUtils.createItineraryMarker(poi.categoryId, poi.b, poi.a, poi.capacity, poi.title, true, Typeface.DEFAULT, getContext());
        poiAnnotation.highlighted = true;
        poiAnnotation.priority = order;

        mapView.addAnnotation(poiAnnotation);
    }

    /**
     * Route mode applies only to the safety fragment, and it makes onMapStateRestored fit only the
     * saved bounds.
     */
    @Override
    public boolean isRouteMode() {
        return this instanceof SafetySkFragment;
    }

    /**
     * Refits the map's current bounds with the given padding on all four sides.
     */
    @Override
    public void onMapZoomSet(int padding) {
        MapControl view = mapView;
        if (view == null) {
            return;
        }
        RegionBounds bounds = mapView.getMapDef();
        if (bounds != null) {
            fitBox(bounds.toSkBoundingBox(), padding, padding);
        }
    }

    /**
     * Passes the new load task and the previous handle to replaceSave and keeps the returned
     * handle, so releaseResources can cancel it.
     */
    public final void scheduleRefresh() {
        refreshTask = TaskExecutor.replaceSave(new AnnotationLoadTask(this, 0), refreshTask);
    }

    /**
     * Runs load variant 1 on the IO thread without keeping a handle, so releaseResources does not
     * cancel it.
     */
    public final void postMapUpdate() {
        TaskExecutor.runOnIoThread(new AnnotationLoadTask(this, 1));
    }

    /**
     * Fits a box built from the single coordinate and then centres the map on that coordinate.
     */
    @Override
    public final void onPoiEvent(MapMarker poiNode) {
        SKCoordinate target = poiNode.coordinate;
        SKCoordinate[] cluster = new SKCoordinate[]{target};
        SKBoundingBox bounds = RegionBounds.boundingBoxOfCoords(cluster);
        fitBox(bounds, 4, 4);
        mapView.setCenterCoordinate(target);
    }

    /**
     * Picks the item at index, or the first item when isValidIndex rejects the index, so index 5
     * in a 3-item list uses item 0. Fragments other than BaseSkMapFragment read the items as
     * PointOfInterest2 and forward a selection. BaseSkMapFragment reads them as coordinates,
     * closes any selection if balloons are allowed, and fits the map around the chosen one.
     */
    @Override
    public final void onListUpdated(int index, ArrayList coordinates) {
        if (AppUtils.isNullOrEmpty(coordinates)) {
            return;
        }

        if (!(this instanceof BaseSkMapFragment)) {
            PointOfInterest poi = new PointOfInterest(AppUtils.isValidIndex(index, coordinates) ? (PointOfInterest2) coordinates.get(index) : (PointOfInterest2) coordinates.get(0));
            onSelectionChanged(poi, true);
            return;
        }

        if (isBalloonAllowed()) {
            if (calloutView != null) {
                calloutView.setVisibility(View.GONE);
            }
            hideBalloon();
            clearAnnotations();
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        SKBoundingBox box = RegionBounds.boundingBoxOfCoords(AppUtils.isValidIndex(index, coordinates) ? (SKCoordinate) coordinates.get(index) : (SKCoordinate) coordinates.get(0));
        int paddingLeft = (int) AppUtils.dpToPx(15, displayMetrics);
        float density = displayMetrics.density;
        // Dp values are turned into pixels with rounding: at density 2.0 the top is (int)(30 +
        // 0.5) = 30 and the right is (int)(90 + 0.5) = 90, while the bottom stays a fixed 150.
        int paddingTop = (int) (15 * density + 0.5F);
        int paddingRight = (int) (45 * density + 0.5F);
        if (mapView != null) {
            mapView.fitBoundingBox(box, paddingLeft, paddingTop, paddingRight, 150);
        }
    }
}
