/*
 * Shows one airport's map with point-of-interest markers, using an AirportMapView built from the
 * "iata" fragment argument. getDefaultMapDef frames the map from the airport's stored bounding
 * box. refreshMap schedules an AirportGateLoader, loadPoiData builds the marker list, and
 * onDataLoaded hands a list to the view's overlay. setupListeners registers this fragment as the
 * view's balloon handler, so a selected marker ends in onItemSelected, which posts the point's id
 * to an activity-scoped view model. An activity-scoped results view model is observed from
 * initManagers until onDestroy, which also cancels the pending tasks.
 */
package app.airport.map;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import geo.CoordinateUtils;
import app.database.TripDatabase;
import app.viewmodel5.DataViewModelFactory;
import app.guide.task.LiveDataObserver;
import app.map.util.CameraHelper;
import app.map4.AbstractMapView;
import app.map4.AirportMapView;
import app.map4.GateItem;
import app.map4.MarkerListener;
import app.map4.ModalOverlayItem;
import app.poi2.PointOfInterest2;
import level.LevelEvent;
import map.listener.MapControl;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import app.viewmodel5.ResultsViewModel;
import app.viewmodel5.ResultsViewModelFactory;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.travel.destination.detail.airport.guide.AirportGuideFragment;
import geo.GeoCoordinate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;
import map.overlay.OverlayItem;
import map.overlay2.MarkerItem;
import map.poi2.AirportPoi;
import map.poi2.RegionBounds;
import map2.BaseMapController;
import org.mapsforge.android.maps.MapViewPosition;
import v1.ColorUtils;
import v1.ColorUtils;

public class AirportMapFragment extends BaseMapController<ArrayList<OverlayItem>, AirportMapView> implements MarkerListener {

    /**
     * Set in initManagers and cleared in onDestroy; it holds the factory whose observer must later
     * be removed.
     */
    public ResultsViewModelFactory memoryObserver;
    /**
     * The same instance is registered in initManagers and removed in onDestroy, so it must not be
     * replaced in between.
     */
    public final LiveDataObserver memoryCallback = new LiveDataObserver(this, 15);
    /**
     * Found and hidden in setupViews, then handed to the map view in setupListeners; nulled in
     * onDestroy.
     */
    public View balloonView;
    public AirportPoi selectedItem;

    /**
     * The latest marker load from refreshMap, cancelled in onDestroy.
     */
    public Future pendingLoad;
    public AirportPoi pendingItem;
    public Future pendingRefresh;

    @Override
    public final ArrayList<OverlayItem> loadPoiData() {
        ArrayList<OverlayItem> allItems = new ArrayList<OverlayItem>();
        int currentId= util.AppUtils.parseIntOr(0,AirportGuideFragment.getCurrentPositionKey(getContext()));
        MapViewPosition v = ((AirportMapView) mapView).getMapViewPosition();
        // markers are only loaded when zoomed in close to the maximum level
        boolean bigView = v.d() <= ((AirportMapView) mapView).getZoomLevelMax() - 3;
        ArrayList<Integer> ids = new ArrayList<>();
        TripDatabase db=TripDatabase.getInstance(getContext());
        // When bigView holds, both queries are skipped and an empty list is returned; with
        // getZoomLevelMax() at 19, any d() value of 16 or less skips them.
        if (!bigView) {
            try (Cursor cursor = CameraHelper.queryAllSubjects(db)) {
                // The scan also stops as soon as the fragment becomes unavailable.
                while (cursor != null && cursor.moveToNext() && !TripHelper.isFragmentUnavailable(this)) {
                    // At most one subject id is collected: the row whose position equals
                    // currentId, or the first row when currentId is below 1. For example,
                    // currentId 2 picks the third row, and 0 picks the first.
                    if(currentId==cursor.getPosition()||(currentId<1&&cursor.getPosition()==0)) {
                        ids.add(g_2.H("ZSUBJECT_ZIDMTRIP", cursor));
                    }
                }
            }catch (Exception err){

            }
            // An exception in the subject query ends it quietly; ids keeps what was read, and an
            // empty list skips the marker query.
            RegionBounds bounds = v.a();
            AbstractMapView sabaaMapView = (AbstractMapView) mapView;
            if(!AppUtils.isNullOrEmpty(ids)) {
                // Reads points inside the current bounds for the collected subject ids.
                try (Cursor cursor = CameraHelper.queryPoisByBoundsUnion(bounds, ids, db)) {
                    // The map view's s0 flag (set once the view is destroyed) ends the load early, and the markers built
                    // so far are returned.
                    while (cursor != null && cursor.moveToNext() && !sabaaMapView.s0) {
                        int idMTrip =  g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                        int categoryId =  g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
                        // Rows with a subject id of 0 or less are skipped, and so are rows whose
                        // coordinates fail the validity check.
                        if (idMTrip > 0) {
                            double latitude = g_2.E("ZA_ZLATITUDE", cursor);
                            double longitude = g_2.E("ZA_ZLONGITUDE", cursor);
                            if(CoordinateUtils.isValidCoordinate(latitude,longitude)) {
                                AirportPoi item  =new AirportPoi();
                                // Column 0 of the row is the point's id.
                                item.poiId=cursor.getInt(0);
                                item.rating=g_2.J(cursor);
                                item.hasRating=g_2.z(cursor);
                                item.subjectId=idMTrip;
                                item.categoryId=categoryId;
                                item.mainColor=AppUtils.parseColorOr(0,g_2.L("ZA_MAINCOLOR", cursor));
                                item.subjectType=g_2.L("ZSUBJECT_ZTYPE",cursor);
                                item.symbol=g_2.L("ZSYMBOL",cursor);
                                item.favorite=g_2.H("ZA_ZFAVORITE",cursor)==1;
                                // b holds the latitude and a holds the longitude.
                                item.b=latitude;
                                item.a=longitude;
                                GateItem gate = sabaaMapView.createItemOverlay(item);
                                // Relies on GateItem equality; the first marker equal to a later
                                // one is kept and the later one is dropped.
                                if (allItems.contains(gate)) {
                                    continue;
                                }
                                allItems.add(gate);
                            }
                        }
                    }
                }
                catch (Throwable err){

                }
            }
        }
        // A failure in the marker query keeps the markers built before it.
        return allItems;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_osm;
    }

    @Override
    public final void setupViews(View rootView) {
        int col=ColorUtils.getColor(getContext(), R.color.mapBkgColor);
        // The literal color is parsed with the resource color passed as the fallback, so the
        // resource color only shows if the literal cannot be parsed.
        col=AppUtils.parseColorOr(col,"#f2efe9");
        rootView.findViewById(R.id.mapContentView).setBackgroundColor(col);
        balloonView=rootView.findViewById(R.id.balloon_main_layout);
        balloonView.setVisibility(View.GONE);
        // The zoom buttons are hidden on this map.
        rootView.findViewById(R.id.zoomPlusIB).setVisibility(View.GONE);
        rootView.findViewById(R.id.zoomMinusIB).setVisibility(View.GONE);
    }

    @Override
    public final MapControl inflateMapView(View rootView) {
        // Builds the view from the "iata" argument, with "" when it is absent.
        return new AirportMapView(TripHelper.getStringOrDefault("iata", "", getArguments()),this, getContext());
    }

    @Override
    public final void initManagers() {
        super.initManagers();
        FragmentActivity activity = getActivity();
        ResultsViewModelFactory factory = (ResultsViewModelFactory) TripHelper.getViewModelForActivity(ResultsViewModelFactory.class, activity);
        ((ResultsViewModel) factory.liveData).observe(activity, memoryCallback);
        memoryObserver=factory;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        balloonView=null;
        TaskExecutor.cancelTask(pendingLoad);
        pendingLoad=null;
        TaskExecutor.cancelTask(pendingRefresh);
        pendingRefresh=null;
        //モニター通知の登録を解除
        if(memoryObserver!=null){
            memoryObserver.removeObserver(memoryCallback);
            memoryObserver=null;
        }
    }

    @Override
    public final boolean isRouteMode() {
        return false;
    }

    @Override
    public final void refreshMap() {
        super.refreshMap();
        // The earlier pendingLoad is handed over with the new loader, and the returned Future is
        // kept so that onDestroy can cancel it.
        pendingLoad=TaskExecutor.replaceSave(new AirportGateLoader(this, 0), pendingLoad);
    }

    @Override
    public final boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public final void refreshOverlay() {
        scheduleLocationUpdate(false);
    }

    @Override
    public final void onCenterChanged(GeoCoordinate center){
        MapViewPosition v=((AirportMapView) mapView).getMapViewPosition();
        v.f(center);
    }

    @Override
    public final void onZoomChanged(boolean In){

    }

    @Override
    public final void onDismiss() {

    }

    @Override
    public final Object createMapView(View rootView) {
        // Builds a view the same way as inflateMapView.
        return new AirportMapView(TripHelper.getStringOrDefault("iata", "", getArguments()),this, getContext());
    }

    @Override
    public final boolean isSearchMode() {
        return true;
    }

    @Override
    public final void onMapLoaded() {
    }

    @Override
    public final RegionBounds getDefaultMapDef() {
        String tmp=getArguments().getString("iata");
        tmp=AppUtils.nonNullOr(tmp,"");
        // For example, iata "ABC" gives the sku "abc_airport"; a missing argument gives
        // "_airport".
        String sku=tmp.toLowerCase(Locale.ROOT)+"_airport";
        RegionBounds boundingBoxBySku = CameraHelper.queryBoundingBoxBySku(sku, getDatabase());
        final double v3 = 0.001;
        // Pads each side by 0.001 degree and clamps to the valid range; a maxLat of 89.9995
        // becomes 90.0005, which is clamped to 90.0.
        boundingBoxBySku.maxLat = Math.min(boundingBoxBySku.maxLat + v3,90.0);
        boundingBoxBySku.maxLon = Math.min(boundingBoxBySku.maxLon + v3,180.0);
        boundingBoxBySku.minLat =Math.max(boundingBoxBySku.minLat -  v3,-90.0);
        boundingBoxBySku.minLon =Math.max(boundingBoxBySku.minLon - v3,-180.0);
        boundingBoxBySku.minZoom = 10;
        boundingBoxBySku.maxZoom = 19;
        return boundingBoxBySku;
    }

    @Override
    public final String getScreenName() {
        return "Map";
    }

    @Override
    public final void onDataLoaded(Object data, boolean appended) {
        ArrayList<OverlayItem> allItems = (ArrayList<OverlayItem>) data;
        // Results that arrive after the fragment has become unavailable, or before the map view
        // exists, are dropped.
        if (!TripHelper.isFragmentUnavailable(this)) {
            if (mapView != null) {
                ((AirportMapView) mapView).setOverlayItems(allItems);
            }
        }
    }

    @Override
    public final void onItemSelected(MarkerItem item, AirportPoi poi, ModalOverlayItem callback) {
        // Only the point's id is used; it travels as the level of a LevelEvent posted to the
        // activity-scoped factory.
        int poiId=poi.poiId;
        DataViewModelFactory factory=(DataViewModelFactory) TripHelper.getViewModelForActivity(DataViewModelFactory.class,getActivity());
        LevelEvent test1=new LevelEvent();
        test1.level=poiId;
        factory.postValue(test1);
    }

    @Override
    public final void setupListeners() {
        View rootView=(View)mapView;
        View container=getView();
        // Both the fragment's view and the map view must exist before the map view is added to the
        // content layout.
        if(container!=null&&rootView!=null) {
            LinearLayout ll = container.findViewById(R.id.mapContentView);
            ll.addView(rootView);
        }
        ((AirportMapView) mapView).setBalloonEvenHandler(this);
        ((AirportMapView) mapView).setNewViewBalon(balloonView);
    }

    @Override
    public final boolean handleKey(int poId, boolean selected) {
        // An unknown or invalid point id returns false before anything on the map changes.
        PointOfInterest2 poi=  PointOfInterest2.loadPoiBasic(poId,getDatabase());
        if(poi==null||!poi.isValid()){
            return false;
        }
        try {
            AirportPoi airportPoi=new AirportPoi(poi);
            airportPoi.rank=poi.iconIndex;
            GateItem items=  new GateItem( (AirportMapView) mapView,airportPoi);
            List<OverlayItem> l=((AirportMapView) mapView).overlayItemsLayer.getItems();
            // Removing and then adding leaves the marker once at the end of the layer's list, even
            // if an equal marker was already shown.
            l.remove(items);
            l.add(items);
            ((AirportMapView) mapView).overlayItemsLayer.selectItem(items);
            MarkerListener handler= ((AirportMapView) mapView).balloonEventHandler;
            if(handler!=null){
                // Selection also goes through the balloon handler, which is this fragment once
                // setupListeners has run.
                handler.onItemSelected(items, airportPoi, new ModalOverlayItem((AirportMapView) mapView, airportPoi, 2));
            }
            MapViewPosition position=((AirportMapView) mapView).getMapViewPosition();
            position.f(poi);
        }
        catch (Exception e){
            // On any exception the method returns false and skips the zoom step below.
            return false;
        }
        ((AirportMapView) mapView).getMapViewPosition().h((byte)((AirportMapView) mapView).getZoomLevelMax(),true);
        return true;
    }

    /**
     * No point to frame (no fix, gate or selected gate inside the airport): the whole airport is
     * shown, as when the map's zoom is set.
     */
    public final void showStatus(int zoomLevel) {
        onMapZoomSet(zoomLevel);
    }

    /** Shows or hides the waiting indicator of the map's view, when its layout has one. */
    public final void showProgress(boolean visible) {
        // When the fragment has no view, or its layout lacks the progress bar, nothing happens.
        View progress = getView() != null ? getView().findViewById(R.id.waitingProgressBar) : null;
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
