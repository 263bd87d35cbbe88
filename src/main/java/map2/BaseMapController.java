/*
 * A map fragment base that positions its map view from saved state, turns the map to follow
 * heading and zoom-level callbacks, and highlights one selected accommodation on the accommodation
 * layer. Subclasses supply isRefreshEnabled and refreshOverlay, and onMapChanged forwards to
 * refreshOverlay. refreshMap calls initManagers and then, when refresh is enabled, replaces
 * pendingTask with a new background task. onDestroy cancels that task. Data loading and several UI
 * hooks are empty here.
 */
package map2;

import android.location.Location;

import browser.BackgroundTask;
import app.map4.AbstractMapView;
import app.map4.GateItem;
import app.map4.MarkerListener;
import app.map4.ModalOverlayItem;
import app.poi2.PointOfInterest2;
import app.task.TaskExecutor;
import app.ui.action2.MapFragment;
import app.ui.action2.MapViewState;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import geo.GeoCoordinate;
import map.poi2.AirportPoi;
import map.poi2.RegionBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Abstract base class for maps showing points of interest
 */
public abstract class BaseMapController<LOAD_POI_DATA,T extends AbstractMapView>
        extends MapFragment<LOAD_POI_DATA,T> {
    public Future pendingTask = null;

    /**
     * Center and zoom the map from the given state
     */
    @Override
    public final void onMapStateRestored(MapViewState state) {
        GeoCoordinate geoCoord;
        byte zoomLevel;
        double latitude;
        double[] mapValues;
        RegionBounds bounds;
        // Bounds from mapDef are used when defaults are requested, or in search mode when a
        // definition exists. Otherwise a saved location is used if the state has one.
        if((state.useMapDefaults ||
                (this.isSearchMode() && state.mapDef != null))) {

            bounds = state.mapDef;
            // The center is min plus half the span. For example, minLat 40 and maxLat 51 give 40 +
            // 5.5 = 45.5. The cast keeps the halving in floating point.
            latitude = (double) (bounds.maxLat - bounds.minLat) / 2;
            latitude = bounds.minLat + latitude;
            double longitude = (double) (bounds.maxLon - bounds.minLon) / 2;
            longitude = bounds.minLon + longitude;
            geoCoord = new GeoCoordinate(latitude, longitude);
            this.mapView.getMapViewPosition().f(geoCoord);
           
            mapValues = GeoUtils.computeMapCenter(bounds.minLat,
            		bounds.maxLat, bounds.minLon, bounds.maxLon, this.mapView);
             
            // The first value from computeMapCenter is used as the zoom level, cast to a byte. An
            // empty result leaves the zoom unchanged.
            if(mapValues.length > 0) {
                this.mapView.getMapViewPosition().h((byte) mapValues[0], false);
            }

        }
        else if(state.hasLocation()) {
            this.mapView.getMapViewPosition().f(state.position);
            zoomLevel = (byte) state.zoom;
            this.mapView.getMapViewPosition().h(zoomLevel, false);
        }

        // This runs after either branch, and also when the state has neither defaults nor a
        // location.
        this.mapView.f();

    }

    public abstract boolean isRefreshEnabled();

    public abstract void refreshOverlay();

    /** The map view's camera moved or zoomed: its POI overlay follows. */
    public void onMapChanged() {
        refreshOverlay();
    }
    
    /**
     * No action here
     */
    @Override
    public final void initUi() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cancel comes after the superclass teardown. Clearing the field means a later
        // refreshMap passes null as the task to replace.
        TaskExecutor.cancelTask(this.pendingTask);
        this.pendingTask = null;
    }

    /**
     * Rotate map
     */
    @Override
    public final void onZoomLevelSet(float zoomLevel) {
        if(this.mapView == null) return;
        // The value is rounded and applied as the map's north orientation, the same way
        // updateHeading does it.
        this.mapView.setNorthOrientation(Math.round(zoomLevel));
    }

    /**
     * Rotate map
     */
    @Override
    public final void updateHeading(float direction) {
        if(this.mapView == null) return;
        this.mapView.setNorthOrientation(Math.round(direction));
    }

    @Override
    public LOAD_POI_DATA loadPoiData() {
        return null;
    }

    @Override
    public void onDataLoaded(Object result, boolean isStatic) {

    }

    @Override
    public final void onListUpdated(int index, ArrayList newItems) {

        PointOfInterest2 accommodation;
        // Nothing happens for a null or empty list, or while no map view exists.
        if(AppUtils.isNullOrEmpty(newItems) || this.mapView == null) {
            return;
        }
        // An out-of-range index falls back to the first item; index 5 in a three-item list selects
        // item 0.
        if(AppUtils.isValidIndex(index, newItems)) {
            accommodation = (PointOfInterest2) newItems.get(index);
        }
        else {
            accommodation = (PointOfInterest2) newItems.get(0);
        }

        if(accommodation == null || !accommodation.hasLocation()) {
            return;
        }

        try {
            AirportPoi poiItem = new AirportPoi(accommodation);
            poiItem.rank = accommodation.iconIndex;
            GateItem markerItem = new GateItem(this.mapView, poiItem);

            // Move the marker to the end of the accommodation layer
            List hotels = this.mapView.accommodationLayer.getItems();
            // Removing an equal marker first means the add leaves exactly one copy of it, at the
            // end of the layer's list.
            hotels.remove(markerItem);
            hotels.add(markerItem);
            this.mapView.accommodationLayer.setSelected(markerItem);

            // Display label
            MarkerListener hotelSelector = this.mapView.balloonEventHandler;
            // The balloon is created and handed over only when a selection handler is set on the
            // map view.
            if(hotelSelector != null) {
                ModalOverlayItem balloon = this.mapView.createMarker(poiItem);
                hotelSelector.onItemSelected(markerItem, poiItem, balloon);
            }

            // Pan to hotel
            this.mapView.getMapViewPosition().f(accommodation);
        }
        catch(Exception ex) {
            // Any failure while building, selecting or panning returns early, so the zoom below
            // runs only after a successful pan.
            return;
        }


        byte maxLevel = (byte) this.mapView.getZoomLevelMax();
        byte minLevel = (byte) this.mapView.getZoomLevelMin();
        // The target zoom comes from clampFloat, applied to the view's minimum and maximum levels
        // and 22. It is set with true, while state restore passes false.
        maxLevel = (byte) GeoUtils.clampFloat(minLevel, maxLevel, 22.0F);
        this.mapView.getMapViewPosition().h(maxLevel, true);
    }

    @Override
    public void onMapZoomSet(int newLevel) {
        if(this.mapView == null) return;
        // The requested level is not used; the map recenters on its tile definition instead.
        this.mapView.centerOnMapDef(this.mapView.getMapTileDef());
    }

    @Override
    public void refreshMap() {
        initManagers();
        if(isRefreshEnabled()) {
            // replaceSave receives the previous task and returns the one to keep, so pendingTask
            // always refers to the latest task for onDestroy to cancel.
            this.pendingTask = TaskExecutor.replaceSave(
                    new BackgroundTask(this, 22),
                    this.pendingTask);
        }
    }

    /**
     * No action here
     */
    @Override
    public final void onResumeViews() {

    }

    @Override
    public void onLocationUpdate(int provider,
                                 Location location,
                                 int userLiked,
                                 int reviewScore,
                                 String mapDefinition,
                                 int satelliteImageResource,
                                 boolean locationLevelSet,
                                 String levelName,
                                 int distanceString,
                                 boolean forceCenter) {


    }
}
