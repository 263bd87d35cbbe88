package app.map5;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKCoordinateRegion;


import v1.ColorUtils;
import app.map.util2.MapDataUtilsKt;
import trip.DayItemViewModelFactory;
import app.guide.trip.DayItem;
import app.guide.trip.ExcursionItem;
import app.guide.trip.TripDay;
import app.guide.trip.VisitRecord;
import app.guide.task.LiveDataObserver;
import app.map7.MapFragment;
import app.model2.Place2;
import app.trip.position.PositionFragmentBase;
import map.poi2.RegionBounds;
import app.support.TripHelper;
import app.task.TaskExecutor;

import app.trip.util.TripUtils;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;

import app.util3.FontCache;
import app.util3.GeoUtils;
import app.util3.AppUtils;

import app.poi2.PlaceItem;
import app.poi2.PoiAnnotation;

/**
 * Shows a cruise map on the SK map surface. Static factories turn trip days or DayItem holders
 * into numbered PlaceItem entries. Location updates and annotation taps both go through
 * selectAnnotation, which clears the annotations, adds a highlighted text-marker copy, and centres
 * the map on it. A tap also publishes the annotation's priority as the position in the activity's
 * PositionFragmentBase view model. onSurfaceCreated hides the progress views, enables the location
 * layer and refreshes. onMapZoomSet fits boundingBox when one is set.
 */
public class SkCruiseMapFragment extends MapFragment<ArrayList<PlaceItem>> {
    public int routeColor;

    public DayItemViewModelFactory eventRegistration;
    /**
     * Registered through eventRegistration in initManagers and removed in onDestroy.
     */
    public LiveDataObserver eventListener = new LiveDataObserver(this, 24);
    public SKBoundingBox boundingBox;

    public HashMap annotationCache = new HashMap<>();

    /**
     * Builds a numbered entry for one trip day: the date range goes to description, and the
     * localized number goes to website2. The number is id + 1 unless useSequence is set, in which
     * case it is seqNum. For example, id 0 gives "1", and useSequence with seqNum 7 gives "7".
     */
    public static PlaceItem createAnnotation(int cat, double lat, double lon, TripDay day, VisitRecord dayItem, int id,
                                           OffsetDateTime fromTm, OffsetDateTime toTm, int poiCount, boolean useSequence,
                                           int seqNum, Context ctx) {

        final PlaceItem pp = new PlaceItem(lat, lon);
        pp.poiCount = poiCount;
        pp.description = AppUtils.htmlToSpanned(MapDataUtilsKt.formatDateRange(fromTm, toTm, false, ctx));
        pp.categoryId = cat;

        // formatLocalized applies "%d" with the context's locale, so the digits can differ from
        // ASCII.
        String number = AppUtils.formatLocalized(ctx, "%d", (!useSequence ? id + 1 : seqNum));
        pp.website2 = number;
        pp.title = TripUtils.getDayTitle(poiCount, null, dayItem, ctx);

        // When pickPicture finds a picture, its title is stored in website; otherwise website
        // keeps its default.
        Place2 pic = ExcursionItem.pickPicture(day, dayItem, ctx);
        if (pic != null) pp.website = pic.title;
        return pp;
    }

    public static PlaceItem createAnnotationFromHolder(int cat, double lat, double lon, DayItem hh, VisitRecord dayItem,
                                                        OffsetDateTime fromTm, OffsetDateTime toTm, int id, Context ctx) {

        // Unlike createAnnotation, the label and title arrive ready-made from the holder, and the
        // id argument is stored in poiCount.
        final String number = hh.dayLabel;
        final Place2 pic = hh.picture;

        final PlaceItem pp = new PlaceItem(lat, lon);
        pp.poiCount = id;
        pp.description = AppUtils.htmlToSpanned(MapDataUtilsKt.formatDateRange(fromTm, toTm, false, ctx));
        pp.categoryId = cat;

        pp.website2 = number;
        pp.title = hh.title;

        if (pic != null) pp.website = pic.title;
        return pp;
    }

    @Override
    public final void initMapContent() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_iti_cruise;
    }

    @Override
    public final RegionBounds getDefaultMapDef() {
        return null;
    }

    @Override
    public final Object loadPoiData() {
        return null;
    }

    @Override
    public final void onLocationUpdate(int t, Location loc, int v, int color, String icName, int index, boolean skipped, String currTime, int i, boolean isLocationPreciseEnough) {
        // An invalid location changes nothing on the map.
        if (GeoUtils.isValidLocation(loc)) {
            double lat = loc.getLatitude();
            double lon = loc.getLongitude();
            getContext();
            HashMap fontCache = FontCache.cache;
            Typeface font = Typeface.DEFAULT;
            Context ctx = getContext();
            // Builds an unhighlighted text marker in routeColor labelled with currTime; priority i
            // is the position a later tap on it publishes.
            PoiAnnotation anno = AppUtils.createTextMarker(t, lat, lon, false, routeColor, currTime, ctx);
            anno.label = currTime;
            anno.priority = i;
            // A new position of the selected marker is drawn again rather than skipped as the same
            // selection; another selected marker is still restored by clearAnnotations.
            if (this.selectedMarker != null && this.selectedMarker.b == anno.b) this.selectedMarker = null;
            selectAnnotation(anno);
        }
    }

    @Override
    public final void initUi() {
        routeColor = ColorUtils.getColor(getContext(), R.color.mainColor);
    }

    @Override
    public final void initManagers() {
        super.initManagers();
        eventRegistration = DayItemViewModelFactory.getInstance(eventListener, getActivity());
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation skAnnotation) {
        // Taps are ignored when there is no annotation, no map, the fragment is unavailable, or no
        // callout view exists.
        if (skAnnotation == null || this.mapView == null) return;
        if (TripHelper.isFragmentUnavailable(this)) return;
        if (this.calloutView == null) return;

        final PoiAnnotation anno = (PoiAnnotation) skAnnotation;
        selectAnnotation(anno);
        // The annotation's priority is read as the position index and published to the activity's
        // PositionFragmentBase view model, which CruiseMapFragment's marker taps also set.
        int i = anno.priority;
        PositionFragmentBase vm = (PositionFragmentBase) TripHelper.getViewModelForActivity(PositionFragmentBase.class, getActivity());
        vm.setValue(i);
    }

    @Override
    public final void onDataLoaded(Object routeData_tmp, boolean retainPos) {

        ArrayList<PlaceItem> route = (ArrayList<PlaceItem>) routeData_tmp;
    }

    @Override
    public final void onResumeViews() {
    }

    @Override
    public final void onMapRegionChangeStarted(SKCoordinateRegion skCoordinateRegion) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // routeColor is set here as well as in initUi, so it is available for any marker drawn
        // before initUi runs.
        routeColor = ColorUtils.getColor(getContext(), R.color.mainColor);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The cache is cleared and set to null, so any later use of it after destruction would
        // fail.
        if (annotationCache != null) {
            annotationCache.clear();
            annotationCache = null;
        }

        if (eventRegistration != null) {
            eventRegistration.removeObserver(eventListener);
            eventRegistration = null;
        }
        eventListener = null;

        // Cancels any pending load and drops the reference.
        TaskExecutor.cancelTask(loadTask);
        loadTask = null;
    }

    @Override
    public final void onMapRegionChangeEnded(SKCoordinateRegion skCoordinateRegion) {
    }

    @Override
    public final void onMapRegionChanged(SKCoordinateRegion skCoordinateRegion) {
    }

    @Override
    public final void onSurfaceCreated() {
        final View frag = this.getView();
        // Nothing happens if the fragment is unavailable or has no view or map yet.
        if (TripHelper.isFragmentUnavailable(this)) return;
        if (frag == null) return;
        if (mapView == null) return;

        // Hides the progress bar and runs a fade-out animation on the cover view before the map is
        // used.
        frag.findViewById(R.id.waitingProgressBar).setVisibility(View.GONE);
        View fadeBkg = frag.findViewById(R.id.hack_fake_bkg);
        AppUtils.showViewWithAnimation(fadeBkg, R.anim.fade_out);

        ((SKMapSurfaceViewIMap) mapView).setEnableMyLocation(true);

        refreshMap();
    }

    @Override
    public final void onMapZoomSet(int i) {
        // A stored bounding box takes precedence over the default zoom handling of the base class.
        if (this.boundingBox != null) {
            fitBox(boundingBox, 150, 150);
            return;
        }
        super.onMapZoomSet(i);
    }

    public final void selectAnnotation(PoiAnnotation anno) {
        if (mapView == null || anno == null) return;
        SKAnnotation p = this.selectedMarker;
        // Selecting an annotation whose b equals the selected marker's b does nothing;
        // onLocationUpdate clears selectedMarker in that case so that a new position is still
        // drawn.
        if (p != null && p.b == anno.b) return;

        // The annotations are cleared before the selection is recorded, so the new copy is drawn
        // on a cleared set.
        clearAnnotations();
        anno.highlighted = true;
        this.selectedMarker = anno;
        getContext();
        HashMap fontCache = FontCache.cache;
        Typeface font = Typeface.DEFAULT;
        // A separate highlighted marker is built from anno's b and e fields in routeColor. Label
        // and priority are copied onto it, so tapping the copy publishes the same position.
        PoiAnnotation anno2 = AppUtils.createTextMarker(anno.b, anno.e.b, anno.e.a, true, routeColor, anno.label, this.getContext());

        anno2.label = anno.label;
        anno2.priority = anno.priority;
        anno2.highlighted = true;

        ((SKMapSurfaceViewIMap) mapView).addAnnotation(anno2);
        // Once the highlighted copy is on the map, the map centres on the selection.
        ((SKMapSurfaceViewIMap) mapView).queueEvent(() -> ((SKMapSurfaceViewIMap) mapView).setCenterCoordinate(anno.e));
    }

    @Override
    public final String getScreenName() {
        return "Map-Cruise-SK";
    }
}
