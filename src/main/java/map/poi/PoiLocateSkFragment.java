/*
 * Shows one POI on the SK map view. onMapLoaded fetches the POI source, and loadPoiData looks up
 * its full record by poiId through CameraHelper. onDataLoaded adds a big-marker annotation for
 * that record and centers the map on the source coordinate. Selecting an annotation runs
 * showPoiAnnotation again with the loaded record. That method adds the marker only when the map
 * holds no equal annotation, and then records the given annotation as calloutAnnotation. Region,
 * zoom, tap and map-content callbacks do nothing, and onDestroy drops both POI references.
 */
package map.poi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.e_2;
import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKScreenPoint;

import app.map.util.CameraHelper;
import app.map7.MapFragment;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;
import app.poi2.PoiAnnotation;
import app.ui.action2.MapViewState;
import app.util3.AppUtils;

/**
 * Shows a single POI on the Zentatec map.
 */
public class PoiLocateSkFragment
        extends MapFragment<PointOfInterest> {

    /**
     * Set in onMapLoaded. loadPoiData dereferences it, so it must be non-null before loading
     * starts.
     */
    public PointOfInterest2 poiSource;
    /**
     * Record loaded by loadPoiData. It is null until onDataLoaded runs and again after onDestroy,
     * and while it is null onAnnotationSelected does nothing.
     */
    public PointOfInterest selectedPoi2;

    @Override
    public final Object loadPoiData() {
        return CameraHelper.loadPoi(poiSource.poiId, getAppHelper(), false);
    }

    @Override
    public final void onMapRegionChanged(SKCoordinateRegion skCoordinateRegion) {

    }

    @Override
    public final void onMapRegionChangeEnded(SKCoordinateRegion skCoordinateRegion) {

    }

    @Override
    public final void onZoomChanged(boolean b) {

    }

    @Override
    public final void onSingleTap(SKScreenPoint skScreenPoint) {

    }

    @Override
    public final void initMapContent() {
    }

    @Override
    public final void onMapLoaded() {
        poiSource = e_2.q(this);
    }

    @Override
    public final void onDataLoaded(Object dataObject, boolean usesClustering) {
        PointOfInterest poi = (PointOfInterest) dataObject;
        // A null result leaves selectedPoi2 and the map unchanged.
        if (null == poi) {
            return;
        }
        selectedPoi2 = poi;
        // This annotation stays hidden and unselected. It only becomes calloutAnnotation, while
        // the visible marker comes from showPoiAnnotation.
        PoiAnnotation annotation = new PoiAnnotation(poiSource.poiId, 0);
        annotation.visible = false;
        annotation.selected = false;
        annotation.poi = poiSource;
        showPoiAnnotation(annotation, selectedPoi2);
        ((SKMapSurfaceViewIMap) mapView).setCenterCoordinate(poiSource);
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation skAnnotation) {
        if (null != selectedPoi2) {
            // Keeps the big marker on the map and moves the callout to the annotation the user
            // selected.
            showPoiAnnotation(skAnnotation, selectedPoi2);
        }
    }

    @Override
    public final void onResumeViews() {

    }

    @Override
    public final boolean isBalloonAllowed() {
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        poiSource = null;
        selectedPoi2 = null;
    }

    @Override
    public final void onMapStateRestored(@Nullable MapViewState state) {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_new;
    }

    @Override
    public final String getScreenName() {
        return "Map-Locate-POI-SK";
    }

    public final void showPoiAnnotation(@NonNull SKAnnotation annotation, @NonNull PointOfInterest selectedPoi) {
        // The marker is built from the loaded record's category, coordinates, group, capacity and
        // symbol, not from poiSource.
        PoiAnnotation poiAnnotation = AppUtils.createAnnotation(selectedPoi.categoryId, selectedPoi.b, selectedPoi.a, false, -1, ((SKMapSurfaceViewIMap) mapView).getBigMarkerView(selectedPoi.groupId, selectedPoi.capacity, selectedPoi.symbol, null), null);
        // The contains check stops an equal annotation from being added twice when
        // showPoiAnnotation runs repeatedly.
        if (!((SKMapSurfaceViewIMap) mapView).getAllAnnotations().contains(poiAnnotation)) {
            ((SKMapSurfaceViewIMap) mapView).addAnnotation(poiAnnotation);
        }
        // This runs even when the marker was already present, so the callout always follows the
        // latest annotation.
        calloutAnnotation = annotation;
    }

}
