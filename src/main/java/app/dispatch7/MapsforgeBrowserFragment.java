/*
 * Mapsforge version of the guide browser map, loading the current subject's POIs for the visible
 * area only. onMapLoaded resolves subjectId from the intent or the hosting activity. loadPoiData
 * then queries the viewport bounds, converts each cursor row to an AirportPoi and then to an
 * overlay item, and onDataLoaded installs the list on the MarkerLayer. Zoom changes and overlay
 * refreshes go through scheduleRefresh, which replaces any pending load future, and onDestroy
 * cancels it and stops the location watcher. Tapping a gate item, or a POI of the current subject,
 * selects that position in the hosting activity.
 */
package app.dispatch7;

import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;

import app.database.TripDatabase;
import geo.CoordinateUtils;
import app.map4.AbstractMapView;
import app.map4.GateItem;
import app.map4.MarkerLayer;
import app.map4.ModalOverlayItem;
import app.query.PoiQueries;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.journal.sync.JournalTaskCallback;
import app.trip.position.PositionFragmentBase;
import app.trip.ui.FragmentObserver;
import app.util3.AppSettings;
import app.util3.AppUtils;
import map.listener.MapControl;
import map.overlay.OverlayItem;
import map.overlay2.MarkerItem;
import map.poi2.AirportPoi;
import map.poi2.RegionBounds;
import map2.PoiMapBase;
import app.location.LocationWatcher;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.Future;

public class MapsforgeBrowserFragment extends PoiMapBase<List<OverlayItem>, MarkerLayer> {

    /**
     * Handle of the latest refresh task, swapped on each scheduleRefresh and cancelled in
     * onDestroy.
     */
    public Future loadFuture;
    /**
     * A value of -1 or lower skips loading at once. A value of 0 passes that check but fails the
     * later check for 1 or more, so it also yields an empty list.
     */
    public int subjectId;
    public boolean initialLoad = true;
    public LocationWatcher pendingLoad;

    @Override
    public final List<OverlayItem> loadPoiData() {
        // Each exit returns this list, possibly empty, never null, so onDataLoaded always gets a
        // list.
        List<OverlayItem> items = Collections.synchronizedList(new ArrayList<>());
        if (this.subjectId <= -1) {
            return items;
        }
        TripDatabase database = TripDatabase.getInstance(getContext());
        // Far from the maximum zoom level the query is limited to the main points
        boolean deepZoom = ((MarkerLayer) mapView).getMapViewPosition()
                .d() < ((MarkerLayer) mapView).getZoomLevelMax() - 5;
        AppSettings.getInstance(getContext());
        RegionBounds bounds = ((MarkerLayer) mapView).getMapViewPosition().a();
        // The field is read once, so the range check and the query use the same subject.
        int subjectId = this.subjectId;
        AbstractMapView layer = (AbstractMapView) mapView;
        if (subjectId >= 1 && bounds != null) {
            double minLatitude = bounds.minLat;
            double minLongitude = bounds.minLon;
            double maxLatitude = bounds.maxLat;
            double maxLongitude = bounds.maxLon;
            // try-with-resources closes the cursor on every exit and skips the close if the query
            // returned null.
            try (Cursor cursor = PoiQueries.queryPoisInArea(subjectId, deepZoom, minLatitude, minLongitude,
                    maxLatitude, maxLongitude, database)) {
                // Once the layer is destroyed, the loop stops, and the items collected so far are
                // still returned.
                while (cursor != null && cursor.moveToNext() && !layer.destroyed) {
                    int poiSubjectId = com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                    int poiCategoryId = com.bumptech.glide.g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
                    // Rows whose subject id is 0 or less are skipped.
                    if (poiSubjectId > 0) {
                        AirportPoi poi = new AirportPoi(com.bumptech.glide.g_2.E("ZA_ZLATITUDE", cursor),
                                com.bumptech.glide.g_2.E("ZA_ZLONGITUDE", cursor));
                        // The row _id is stored in categoryId, which onItemSelected passes to
                        // selectPosition. The category column goes into sortOrder.
                        poi.categoryId = com.bumptech.glide.g_2.H("_id", cursor);
                        poi.poiName = com.bumptech.glide.g_2.L("ZA_ZNAME", cursor);
                        poi.rating = com.bumptech.glide.g_2.J(cursor);
                        poi.hasRating = com.bumptech.glide.g_2.z(cursor);
                        poi.groupId = poiSubjectId;
                        poi.sortOrder = poiCategoryId;
                        poi.mainColor = AppUtils.parseColor(0, com.bumptech.glide.g_2.L("ZA_MAINCOLOR", cursor));
                        poi.subjectType = com.bumptech.glide.g_2.L("ZSUBJECT_ZTYPE", cursor);
                        poi.symbol = com.bumptech.glide.g_2.L("ZSYMBOL", cursor);
                        items.add(layer.createOverlayItem(poi));
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return items;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_browser_map_activity_map_view;
    }

    @Override
    public final Object createMapView(View container) {
        // The container is not used. A new MarkerLayer is built for this fragment and activity, as
        // in inflateMapView.
        return new MarkerLayer(this, getActivity());
    }

    /** The guide browser activity hosting this map; it holds the subject shown. */
    public final BaseGuideBrowserMapActivity getSubjectSource() {
        return (BaseGuideBrowserMapActivity) getActivity();
    }

    @Override
    public final void onMapLoaded() {
        if (TripHelper.getIntExtraOrDefault("mode_poi_dialog", getActivity().getIntent()) == 124000) {
            subjectId = TripHelper.getIntExtraOrDefault("SUBJECT_ID_1", getActivity().getIntent());
            return;
        }
        subjectId = PositionUtils.resolvePosition(0, getSubjectSource().getSubjectId());
    }

    @Override
    public final MapControl inflateMapView(View container) {
        return new MarkerLayer(this, getActivity());
    }

    @Override
    public final void setupListeners() {
        // MarkerLayer is used as a View here and is attached to mapContentView only when both
        // views exist.
        View mapNode = (View) mapView;
        View view = getView();
        if (view != null && mapNode != null) {
            view.<LinearLayout>findViewById(R.id.mapContentView).addView(mapNode);
        }
        ((MarkerLayer) mapView).setBalloonEvenHandler(this);
        ((MarkerLayer) mapView).bindZoomButtons(getView().findViewById(R.id.zoomPlusIB),
                getView().findViewById(R.id.zoomMinusIB));
    }

    @Override
    public final boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public final void refreshOverlay() {
        // A refresh never uses the cache flag.
        scheduleRefresh(false);
    }

    @Override
    public final void onDataLoaded(Object data, boolean first) {
        // Items are set before populate, so populate works on the new list.
        List<OverlayItem> overlays = (List<OverlayItem>) data;
        ((MarkerLayer) mapView).setOverlayItems(overlays);
        ((MarkerLayer) mapView).populate();
    }

    @Override
    public final void onLocationUpdate(int subject, Location location, int category,
                                    int bitmapId, String bitmapTitle, int zoom, boolean showClose,
                                    String address, int additionalId, boolean forceUpdate) {
        if (mapView == null) {
            return;
        }
        // With showClose, the map moves to the location at the current zoom and the overlays are
        // redrawn. Otherwise the selection is cleared, a balloon is shown, and the map may be
        // recentered.
        if (showClose) {
            moveMapTo(location, mapView.getZoomLevel());
            ((MarkerLayer) mapView).getOverlayController().refresh();
        } else {
            MarkerLayer layer = (MarkerLayer) mapView;
            layer.clearSelection(false);
            layer.getBalloonOverlay("").showAt(location, layer.getBalloonIcon(zoom, bitmapId, bitmapTitle), false);
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            // Only recenter when the location lies inside the map's covered area
            if (CoordinateUtils.isValidCoordinate(lat, lon)
                    && lat > layer.m0 && lat <= layer.T
                    && lon > layer.o0 && lon <= layer.n0) {
                // A latitude must be strictly above layer.m0 and at most layer.T, and the
                // longitude likewise for o0 and n0. So a point exactly on the lower bound is not
                // recentered.
                org.mapsforge.android.maps.MapViewPosition mapViewPosition = layer.getMapViewPosition();
                // The position is updated while holding the position object's lock.
                synchronized (mapViewPosition) {
                    mapViewPosition.g(lat, lon);
                }
                mapViewPosition.a.f();
            }
        }
    }

    /** Reloads the POIs of the visible area; a load still pending is replaced. */
    public final void scheduleRefresh(boolean cache) {
        // The cache flag is forwarded to the task callback, and the previous future is handed over
        // so it can be replaced.
        loadFuture = TaskExecutor.replaceSave(new JournalTaskCallback(2, this, cache), loadFuture);
    }

    @Override
    public final void onZoomChanged(boolean animate) {
        scheduleRefresh(false);
    }

    @Override
    public final void setupViews(View view) {
        // The zoom buttons are hidden here, although setupListeners still binds them to the layer.
        view.findViewById(R.id.zoomPlusIB)
                .setVisibility(View.GONE);
        view.findViewById(R.id.zoomMinusIB)
                .setVisibility(View.GONE);
    }

    @Override
    public final void initManagers() {
        super.initManagers();
        // The watcher is created after the base managers and stopped in onDestroy.
        pendingLoad = new LocationWatcher(new FragmentObserver(this, 29),
                getActivity());
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (pendingLoad != null) {
            pendingLoad.stopWatching();
            pendingLoad = null;
        }
        // Any pending POI load is cancelled and its handle dropped.
        TaskExecutor.cancelTask(loadFuture);
        loadFuture = null;
    }

    @Override
    public final void onDismiss() {
        if (mapView == null) {
            return;
        }
        ((MarkerLayer) mapView).clearSelection(true);
    }

    @Override
    public final void onMapZoomSet(int whatFor) {
        // Zoom requests are ignored while the layer is animating or absent.
        if (mapView != null && !((MarkerLayer) mapView).isAnimating()) {
            super.onMapZoomSet(whatFor);
        }
    }

    @Override
    public final String getScreenName() {
        return "Map-Browser-O";
    }

    @Override
    public final void onItemSelected(MarkerItem item, AirportPoi poi, ModalOverlayItem overlayItem) {
        if (TripHelper.isFragmentUnavailable(this) || mapView == null || poi == null) {
            return;
        }
        // The base class sees every selected item. Position selection then applies only to gate
        // items or POIs of this subject. For example, a groupId of 7 with subjectId 5 returns
        // here.
        super.onItemSelected(item, poi, overlayItem);
        if (!(item instanceof GateItem || poi.groupId == subjectId)) {
            return;
        }
        if (getActivity() instanceof BaseGuideBrowserMapActivity) {
            PositionFragmentBase.selectPosition(poi.categoryId, getActivity());
        }
    }

    @Override
    public final boolean isSearchMode() {
        return true;
    }
}
