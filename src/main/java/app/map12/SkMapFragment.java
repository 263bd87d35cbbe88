/*
 * Zentatec map fragment for POIs near the accommodation. initManagers subscribes an SkMapObserver
 * through AppViewModelFactory, whose list-state updates become DispatchTasks held in loadTask.
 * Location updates and annotation taps both end in showPoi or showNumberedPoi, and taps also
 * select the position in PositionFragmentBase. A numbered POI is drawn as a highlighted annotation
 * that carries its number in priority, so a later tap on it redraws the same badge.
 */
package app.map12;

import android.graphics.Typeface;
import android.location.Location;
import android.view.View;

import v1.ColorUtils;
import app.location.LocationWatcher;
import app.map7.MapFragment;
import app.poi2.PoiAnnotation;
import app.poi2.PointOfInterest;
import app.map.util.CameraHelper;
import app.task.TaskExecutor;
import app.trip.position.PositionFragmentBase;
import app.util3.CommonUtils;
import app.util3.FontCache;
import viewmodel3.AppViewModelFactory;

import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;

import geo.GeoCoordinate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * Zentatec map of POIs near the accommodation. Selected POIs are redrawn with a number badge.
 */
public class SkMapFragment extends MapFragment<ArrayList<PoiAnnotation>> {
    public Future pendingTask;
    /**
     * Badge colour read in initUi from the un-selected centre colour; showNumberedPoi uses it for
     * the number marker.
     */
    public int unselectedColor;
    public LocationWatcher locationTracker;
    public AppViewModelFactory locationSubscription;
    /**
     * Kind 0 observer for list states feeding loadTask; removed from locationSubscription in
     * onDestroy and then nulled.
     */
    public SkMapObserver stateObserver = new SkMapObserver(this, 0);

    @Override
    public final boolean isSearchMode() {
        return true;
    }

    @Override
    public final void onMapLoaded() {
    }

    @Override
    public final void onMapRegionChangeEnded(SKCoordinateRegion sKCoordinateRegion) {
    }

    @Override
    public final void onResumeViews() {
    }

    @Override
    public final String getScreenName() {
        return "Map-Browser-Near-Accommodation-SK";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_new;
    }

    @Override
    public final void initManagers() {
        super.initManagers();
        this.locationSubscription = AppViewModelFactory.obtain(this.stateObserver, getActivity());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.calloutAnnotation = null;
        // Both futures are cancelled before their fields are dropped, and the observer is removed
        // before it is nulled.
        TaskExecutor.cancelTask(this.pendingTask);
        this.pendingTask = null;
        TaskExecutor.cancelTask(this.loadTask);
        this.loadTask = null;
        if (this.locationTracker != null) {
            this.locationTracker.stopWatching();
            this.locationTracker = null;
        }
        if (this.locationSubscription != null) {
            this.locationSubscription.removeObserver(this.stateObserver);
            this.locationSubscription = null;
        }
        this.stateObserver = null;
    }

    @Override
    public final void onLocationUpdate(int i, Location location, int i2, int i3, String str, int i4, boolean z, String str2, int i5, boolean z2) {
        SKMapSurfaceViewIMap sKMapSurfaceViewIMap = (SKMapSurfaceViewIMap) this.mapView;
        if (sKMapSurfaceViewIMap != null) {
            PointOfInterest pointOfInterest = new PointOfInterest();
            pointOfInterest.categoryId = i;
            pointOfInterest.setFromLocation(location);
            pointOfInterest.groupId = i2;
            pointOfInterest.capacity = i3;
            pointOfInterest.address = str;
            pointOfInterest.sortOrder = i4;
            // z picks the numbered form with badge i5 + 1, so i5 = 0 shows 1 and i5 = 4 shows 5.
            if (z) {
                showNumberedPoi(pointOfInterest, i5 + 1);
            } else {
                showPoi(pointOfInterest);
            }
            // z2 recentres on the location at the current zoom level; otherwise the camera is left
            // where it is.
            if (z2) {
                float zoomLevel = sKMapSurfaceViewIMap.getZoomLevel();
                sKMapSurfaceViewIMap.moveToLocation(GeoCoordinate.toSKCoordinate(location), zoomLevel);
            } else {
                sKMapSurfaceViewIMap.getClass();
            }
        }
    }

    @Override
    public final void initUi() {
        this.unselectedColor = ColorUtils.getColor(getContext(), R.color.gh_subject_un_selected_center);
    }

    @Override
    public final void initMapContent() {
        // Without a callout annotation the callout view is hidden; with one, a map update is
        // posted.
        if (this.calloutAnnotation == null) {
            this.calloutView.setVisibility(View.GONE);
        } else {
            postMapUpdate();
        }
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation sKAnnotation) {
        // The annotation's b field is the POI id used both for the lookup and for the position
        // selection.
        PointOfInterest loadPoi = CameraHelper.loadPoi(sKAnnotation.b, getAppHelper(), false);
        // Only highlighted PoiAnnotations keep their number; any other annotation, including other
        // SKAnnotation types, is redrawn plain.
        if (!(sKAnnotation instanceof PoiAnnotation) || !((PoiAnnotation) sKAnnotation).highlighted) {
            showPoi(loadPoi);
        } else {
            showNumberedPoi(loadPoi, ((PoiAnnotation) sKAnnotation).priority);
        }
        PositionFragmentBase.selectPosition(sKAnnotation.b, getActivity());
    }

    @Override
    public final void showNumberedPoi(PointOfInterest pointOfInterest, int i) {
        if (this.mapView != null && pointOfInterest != null) {
            // Existing annotations, and the annotation whose id is this POI's categoryId, are
            // removed before the new markers are built.
            clearAnnotations();
            ((SKMapSurfaceViewIMap) this.mapView).deleteAnnotation(pointOfInterest.categoryId);
            int categoryId = pointOfInterest.categoryId;
            double latitude = pointOfInterest.b;
            double longitude = pointOfInterest.a;
            int color = this.unselectedColor;
            String number = "" + i;
            getContext();
            HashMap typefaces = FontCache.cache;
            // The numbered badge is kept as the selection; the POI marker itself is drawn on top of it.
            PoiAnnotation numberAnnotation = CommonUtils.createItineraryMarker(categoryId, latitude, longitude, color, number, false, Typeface.DEFAULT, getContext());
            numberAnnotation.highlighted = true;
            numberAnnotation.priority = i;
            this.selectedMarker = numberAnnotation;
            // The drawn marker uses the POI's capacity and address with the subjects font; marking
            // it highlighted with priority i, say 3, lets onAnnotationSelected redraw badge 3 when
            // it is tapped.
            PoiAnnotation createItineraryMarker = CommonUtils.createItineraryMarker(pointOfInterest.categoryId, pointOfInterest.b, pointOfInterest.a, pointOfInterest.capacity, pointOfInterest.address, true, FontCache.getSubjectsFont(getContext()), getContext());
            createItineraryMarker.highlighted = true;
            createItineraryMarker.priority = i;
            ((SKMapSurfaceViewIMap) this.mapView).addAnnotation(createItineraryMarker);
        }
    }
}
