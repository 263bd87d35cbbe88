/*
 * Shows the on-my-way map browser on an SK map surface, with POIs held as PoiAnnotation lists.
 * initManagers registers a kind-0 SkMapObserver on the ItineraryViewModel, so list states are
 * scheduled into loadTask. Selecting an annotation or receiving a location update draws a plain or
 * numbered POI; selection also moves the itinerary position. A numbered POI uses two annotations:
 * a route-coloured number badge kept in calloutAnnotation, and a category marker added to the map.
 * onDestroy cancels both task fields and detaches the observer.
 */
package app.map14;

import android.graphics.Typeface;
import android.location.Location;

import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

import app.itinerary5.ItineraryViewModel;
import app.map.util.CameraHelper;
import app.map7.MapFragment;
import app.poi2.PointOfInterest;
import app.poi2.PoiAnnotation;
import app.task.TaskExecutor;
import app.trip.position.PositionFragmentBase;
import app.util3.AppUtils;
import app.util3.FontCache;
import geo.GeoCoordinate;
import app.location.LocationWatcher;
import v1.ColorUtils;

public class SkWelmeRiaFragment extends MapFragment<ArrayList<PoiAnnotation>> {
    /**
     * Resolved in initUi and used as the badge colour in showNumberedPoi; it stays 0 until initUi
     * runs.
     */
    public int routeColor;
    public Future pendingTask;
    /**
     * Kind 0, so each value it receives is handled as a ListState.
     */
    public SkMapObserver annotationObserver = new SkMapObserver(this, 0);
    public ItineraryViewModel connectivityWatcher;
    public LocationWatcher locationTracker;

    @Override
    public final String getScreenName() {
        return "Map-Browser-On-My-Way-SK";
    }

    @Override
    public final boolean isBalloonAllowed() {
        return true;
    }

    @Override
    public final void initUi() {
        this.routeColor = ColorUtils.getColor(getContext(), R.color.gh_subject_un_selected_center);
    }

    @Override
    public final void initManagers() {
        super.initManagers();
        this.connectivityWatcher = ItineraryViewModel.obtain(this.annotationObserver, getActivity());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The callout reference is dropped together with the tasks and watchers.
        this.calloutAnnotation = null;
        Future task = this.pendingTask;
        this.pendingTask = null;
        TaskExecutor.cancelTask(task);
        Future task2 = this.loadTask;
        this.loadTask = null;
        TaskExecutor.cancelTask(task2);
        if (this.locationTracker != null) {
            this.locationTracker.stopWatching();
            this.locationTracker = null;
        }
        if (this.connectivityWatcher != null) {
            // removeObserver gets the same instance registered in initManagers, which is why
            // annotationObserver is nulled only afterwards.
            this.connectivityWatcher.removeObserver(this.annotationObserver);
            this.connectivityWatcher = null;
        }
        this.annotationObserver = null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_new;
    }

    @Override
    public final void onMapRegionChangeEnded(SKCoordinateRegion sKCoordinateRegion) {
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation sKAnnotation) {
        // Loads the POI for the annotation's b value; the same value is later passed to
        // selectPosition.
        PointOfInterest pointOfInterest = CameraHelper.loadPoi(sKAnnotation.b, getAppHelper(), false);
        // A highlighted PoiAnnotation keeps its number in priority, so selecting it again redraws
        // it with the same number.
        if (sKAnnotation instanceof PoiAnnotation && ((PoiAnnotation) sKAnnotation).highlighted) {
            showNumberedPoi(pointOfInterest, ((PoiAnnotation) sKAnnotation).priority);
        } else {
            showPoi(pointOfInterest);
        }
        PositionFragmentBase.selectPosition(sKAnnotation.b, getActivity());
    }

    @Override
    public final void onMapLoaded() {
    }

    @Override
    public final void onLocationUpdate(int id, Location location, int groupId, int capacity, String label, int sortOrder, boolean numbered, String title, int index, boolean moveCamera) {
        // Updates that arrive before the map view exists are ignored.
        if (this.mapView == null) {
            return;
        }
        PointOfInterest pointOfInterest = new PointOfInterest();
        pointOfInterest.categoryId = id;
        pointOfInterest.setFromLocation(location);
        pointOfInterest.capacity = capacity;
        pointOfInterest.symbol = label;
        pointOfInterest.groupId = groupId;
        pointOfInterest.sortOrder = sortOrder;
        if (numbered) {
            // index is zero-based for display: index 0 shows the badge "1".
            showNumberedPoi(pointOfInterest, index + 1);
        } else {
            showPoi(pointOfInterest);
        }
        SKMapSurfaceView mapSurface = (SKMapSurfaceViewIMap) this.mapView;
        if (moveCamera) {
            // Reusing the current zoom level pans the map without changing scale.
            float zoomLevel = mapSurface.getZoomLevel();
            mapSurface.moveToLocation(GeoCoordinate.toSKCoordinate(location), zoomLevel);
        }
    }

    @Override
    public final void onResumeViews() {
    }

    @Override
    public final void initMapContent() {
        if (this.calloutAnnotation == null) {
            // 8 is View.GONE; with no callout annotation the callout view is hidden and no map
            // update is posted.
            this.calloutView.setVisibility(8);
            return;
        }
        postMapUpdate();
    }

    @Override
    public final void showNumberedPoi(PointOfInterest pointOfInterest, int number) {
        if (this.mapView != null && pointOfInterest != null) {
            // Clears the current annotations and deletes any annotation with this POI's
            // categoryId, so the new pair replaces the old drawing.
            clearAnnotations();
            int id = pointOfInterest.categoryId;
            ((SKMapSurfaceViewIMap) this.mapView).deleteAnnotation(id);
            // For example, number 3 becomes the badge text "3".
            String numberText = "" + number;
            getContext();
            HashMap cache = FontCache.cache;
            // Numbered badge drawn on top of the POI marker
            PoiAnnotation poiAnnotation = AppUtils.createItineraryMarker(pointOfInterest.categoryId, pointOfInterest.b, pointOfInterest.a, this.routeColor, numberText, false, Typeface.DEFAULT, getContext());
            poiAnnotation.highlighted = true;
            poiAnnotation.priority = number;
            // The route-coloured number annotation is kept as calloutAnnotation; only the second
            // annotation is added to the map here.
            this.calloutAnnotation = poiAnnotation;
            // The map marker uses the POI's capacity and symbol with the subjects font, carrying
            // the same highlighted flag and priority as the badge.
            PoiAnnotation poiAnnotation2 = AppUtils.createItineraryMarker(pointOfInterest.categoryId, pointOfInterest.b, pointOfInterest.a, pointOfInterest.capacity, pointOfInterest.symbol, true, FontCache.getSubjectsFont(getContext()), getContext());
            poiAnnotation2.highlighted = true;
            poiAnnotation2.priority = number;
            ((SKMapSurfaceViewIMap) this.mapView).addAnnotation(poiAnnotation2);
        }
    }
}
