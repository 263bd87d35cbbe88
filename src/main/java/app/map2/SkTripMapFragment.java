/*
 * Shows trip points as numbered annotations on an annotation-based map and keeps one of them as
 * the selected marker. Position updates and annotation taps both end in showNumberedPoi, which
 * clears the map and draws a single annotation for the chosen POI. Two SkMapObserver instances
 * registered in initManagers bring the data in. Trip changes go to dataBinding for rendering, and
 * each resulting cursor starts a GuideTask held in pendingLoad until onRouteLoaded or onDestroy
 * clears it. onDestroy drops the callout view, the highlight ids, the observers and the trip, and
 * cancels the pending load.
 */
package app.map2;

import android.location.Location;
import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;

import java.util.ArrayList;
import java.util.concurrent.Future;

import app.map.ui.AnnotationMapFragment;
import app.map.util.CameraHelper;
import app.poi2.PointOfInterest;
import app.poi2.PoiAnnotation;
import app.poi2.Trip;
import app.render.RenderController;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.position.PositionFragmentBase;
import app.util3.AppUtils;
import app.util3.FontCache;
import app.util3.GeoUtils;
import refresh.RefreshViewModelFactory;
import viewmodel.LiveDataViewModel;
import v1.ColorUtils;

public class SkTripMapFragment extends AnnotationMapFragment
{
    public RenderController dataBinding;
    /**
     * Loaded in initUi and used for the label of selectedMarker; it stays 0 until initUi runs.
     */
    public int centerColor;
    public Trip trip;
    public RefreshViewModelFactory locationBinding;
    /**
     * Set by cursorObserver; onRouteLoaded clears it without cancelling, and onDestroy cancels it.
     */
    public Future pendingLoad = null;
    /**
     * Ids whose selected marker shows the POI title in the subjects font rather than a number;
     * null after onDestroy.
     */
    public ArrayList<Integer> highlightedIds = new ArrayList<>();
    public SkMapObserver cursorObserver = new SkMapObserver(this, 0);
    public SkMapObserver tripObserver = new SkMapObserver(this, 1);

    @Override
    public final int getLayoutId()
    {
        return R.layout.map_view_sk_new;
    }

    @Override
    public final void scheduleLocationUpdate(boolean delayed) { }

    @Override
    public final void onLocationUpdate(final int poiID, final Location location, final int categoryID,
                                     final int groupID, final String title, final int itemCount,
                                     final boolean isAirport, final String preselect,
                                     final int priority, final boolean alwaysShow)
    {
        // Reject invalid positions
        if (!GeoUtils.isValidLocation(location))
            return;

        // Convert location to a POI that is placed on the map
        final PointOfInterest poi = new PointOfInterest();
        // The arguments map onto the POI fields in a crossed pattern: poiID goes to categoryId,
        // categoryID to groupId, groupID to capacity and itemCount to sortOrder, while latitude
        // goes into b and longitude into a.
        poi.categoryId = poiID;
        poi.b = location.getLatitude();
        poi.a = location.getLongitude();
        poi.groupId = categoryID;
        poi.sortOrder = itemCount;
        poi.capacity = groupID;
        poi.title = title;
        // The number shown comes from preselect, with 1 passed to parseIntOr as the fallback.
        final int priorityVal = AppUtils.parseIntOr(1,
                preselect);
        showNumberedPoi(poi, priorityVal);
    }

    @Override
    public final void initMapContent()
    {
    }

    @Override
    public final void initUi()
    {
        this.centerColor = ColorUtils.getColor(getContext(), R.color.gh_subject_un_selected_center);
    }

    @Override
    public final void initManagers()
    {
        super.initManagers();
        this.dataBinding = RenderController.getOrCreate(
            this.cursorObserver, getActivity());
        this.locationBinding = RefreshViewModelFactory.observeMapData(
            this.tripObserver, getActivity());
    }

    @Override
    public final void hideBalloon()
    {
        // Without a callout view only the balloon layout is hidden; with one, a map update is
        // posted instead.
        if (this.calloutView == null)
        {
            this.balloonMainLayout.setVisibility(View.GONE);
            return;
        }

        postMapUpdate();
    }

    @Override
    public final void onAnnotationSelected(final SKAnnotation annotation)
    {
        // balloonMainLayout is checked as well, since hiding the balloon hides it.
        if (annotation == null || this.mapView == null || TripHelper.isFragmentUnavailable(this)
                || this.balloonMainLayout == null)
        {
            return;
        }

        // Loads the full POI by the annotation's b value; tapping an annotation that is not a
        // PoiAnnotation fails the cast below.
        PointOfInterest poi = CameraHelper.loadPoi(annotation.b, getAppHelper(), false);
        PoiAnnotation annot = (PoiAnnotation) annotation;
        int priority = annot.priority;
        showNumberedPoi(poi, priority);
        // The same annotation.b value is reported to the activity as the selected position.
        PositionFragmentBase.selectPosition(annotation.b, getActivity());
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // The annotation layer is dropped right after super.onDestroy, so hideBalloon
        // afterwards only hides balloonMainLayout.
        this.calloutView = null;

        if (this.highlightedIds != null)
        {
            // The list is emptied before the reference is dropped.
            this.highlightedIds.clear();
            this.highlightedIds = null;
        }

        LiveDataViewModel.removeViewModelObserverSafely(this.dataBinding, this.cursorObserver);
        this.dataBinding = null;
        this.cursorObserver = null;
        LiveDataViewModel.removeViewModelObserverSafely(this.locationBinding, this.tripObserver);
        this.locationBinding = null;
        this.tripObserver = null;
        this.trip = null;

        // Cancels any GuideTask still held before the field is cleared.
        TaskExecutor.cancelTask(this.pendingLoad);
        this.pendingLoad = null;
    }

    /** The day's markers and route are on the map: the pending load is over. */
    public final void onRouteLoaded()
    {
        this.pendingLoad = null;
    }

    @Override
    public final void onMapRegionChangeEnded(SKCoordinateRegion region)
    {
    }

    @Override
    public final void onMapRegionChangeStarted(SKCoordinateRegion region)
    {
    }

    @Override
    public final void onMapRegionChanged(SKCoordinateRegion region)
    {
    }

    @Override
    public final void showNumberedPoi(final PointOfInterest poi, final int priorityStatus)
    {
        // This runs before the null check, so a null poi just clears the map.
        clearAnnotations();

        if (poi == null)
        {
            return;
        }

        // Remove any previous annotations
        this.mapView.deleteAnnotation(poi.categoryId);

        // Highlighted ids show their name, others the number
        PoiAnnotation highlightAnn = AppUtils.createItineraryMarker(poi.categoryId, poi.b,
                poi.a, this.centerColor, this.highlightedIds.contains(poi.categoryId) ?
                        poi.title : AppUtils.formatArabicNumber(priorityStatus, getContext()), false,
                this.highlightedIds.contains(poi.categoryId) ? FontCache.getSubjectsFont(getContext())
                        : null, getContext());

        // Example: priorityStatus 3 with an id not in highlightedIds gives the text from
        // formatArabicNumber(3, context) and no font; an id in highlightedIds gives the title in
        // the subjects font.
        highlightAnn.highlighted = true;
        highlightAnn.priority = priorityStatus;
        // This annotation is only kept as selectedMarker. The map gets actualAnnotation below,
        // which is drawn with capacity and the name.
        this.selectedMarker = highlightAnn;

        PoiAnnotation actualAnnotation = AppUtils.createItineraryMarker(poi.categoryId,
                poi.b, poi.a, poi.capacity, poi.title, true,
                FontCache.getSubjectsFont(getContext()), getContext());

        actualAnnotation.highlighted = true;
        actualAnnotation.priority = priorityStatus;
        // Only this second annotation is added to the map, and it carries the same priority as
        // selectedMarker.
        this.mapView.addAnnotation(actualAnnotation);
    }

    @Override
    public final String getScreenName()
    {
        return "Map-Trip-SK";
    }

    @Override
    public final boolean isSearchMode()
    {
        return true;
    }
}
