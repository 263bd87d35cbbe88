/*
 * Shows the same safety-score data as SafetyGoogleFragment on the SK map view. loadPoiData reads
 * the bounding-box rows and creates a text marker for each valid row. It keeps the
 * ExtendedPointOfInterest built by SafetyGoogleFragment.buildPoi in poiByRowId under the row's
 * ROW_ID value. onDataLoaded clears the map and queues a TaskRunnable carrying the marker list
 * onto the map's event queue. onAnnotationSelected looks up the POI by the annotation's b value,
 * adds its annotation and slides the balloon up.
 */
package map.safety;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.Log;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;

import java.util.ArrayList;
import java.util.HashMap;

import app.map.poi2.BaseSkMapFragment;
import app.map.util2.MapDataUtilsKt;
import app.poi2.ExtendedPointOfInterest;
import app.poi2.PoiAnnotation;
import app.support.TripHelper;
import app.util3.AppUtils;
import geo.CoordinateUtils;
import app.dispatch7.TaskRunnable;

/**
 * Shows travel safety scores of the visible area on the Zentatec map.
 */
public class SafetySkFragment
        extends BaseSkMapFragment {

    /**
     * Keyed by the ROW_ID column, unlike the Google variant, whose cache uses _id. onDestroy sets
     * it to null, and onAnnotationSelected checks for that.
     */
    public HashMap<Integer, ExtendedPointOfInterest> poiByRowId = new HashMap<>();

    @Override
    public final void onAnnotationSelected(SKAnnotation skAnnotation) {
        // The call ends early for an already selected PoiAnnotation, a missing balloon, a null
        // annotation, or a map with nothing loaded.
        if (
                (skAnnotation instanceof PoiAnnotation && ((PoiAnnotation) skAnnotation).selected)
                        || balloonMainLayout == null || skAnnotation == null
                        || poiByRowId == null || poiByRowId.isEmpty()) {
            return;
        }
        ExtendedPointOfInterest poi = poiByRowId.get(skAnnotation.b);
        if (poi != null) {
            addPoiAnnotation(poi);
            d_2.F(poi, balloonLayout);
            AppUtils.showViewSlideUp(balloonMainLayout);
        }
    }

    @Override
    public final void onMapRegionChangeEnded(SKCoordinateRegion skCoordinateRegion) {
    }

    @Override
    public final void initMapContent() {
    }

    @Override
    public final ArrayList loadPoiData() {
        // Raw list whose elements are whatever createTextMarker returns.
        ArrayList poiMarkers = new ArrayList<>();
        try (Cursor cursor = MapDataUtilsKt.queryBoundingBox(mapView.getMapDef(), getAppHelper())) {
            Context context = getContext();
            // Emptied before refilling, so only rows from this bounding box remain.
            poiByRowId.clear();
            if (null != cursor) {
                cursor.moveToPosition(-1);
            }
            Typeface symbolFont = Typeface.DEFAULT;
            Object marker = null;
            while (null != cursor && cursor.moveToNext()) {
                double lat = g_2.E("ZSS_ZLATITUDE", cursor);
                double lon = g_2.E("ZSS_ZLONGITUDE", cursor);
                if (!CoordinateUtils.isValidCoordinate(lat, lon)) {
                    continue;
                }
                int score = g_2.H("ZSS_ZSCORE", cursor);
                String locationId = g_2.L("_id", cursor);
                String neighDistrictName = g_2.L("ZSS_ZDISTRICT", cursor);
                int poiId = g_2.H("ROW_ID", cursor);
                // Only the boolean differs: true for the "Overall" district, false otherwise. The
                // score text is formatted with "%d" through formatLocalized.
                if ("Overall".equalsIgnoreCase(neighDistrictName)) {
                    marker = AppUtils.createTextMarker(poiId, lat, lon, true, d_2.w(score), AppUtils.formatLocalized(context, "%d", new Object[]{score}), context);
                } else {
                    marker = AppUtils.createTextMarker(poiId, lat, lon, false, d_2.w(score), AppUtils.formatLocalized(context, "%d", new Object[]{score}), context);
                }
                poiMarkers.add(marker);
                ExtendedPointOfInterest poi = SafetyGoogleFragment.buildPoi(cursor, lat, lon, context);
                // A later row with the same ROW_ID replaces the earlier POI here, while both
                // markers stay in the list.
                poiByRowId.put(poiId, poi);
            }
        } catch (Exception ex) {
            // Unlike the Google variant, a failure ends in an empty list rather than null.
            Log.e("SafetySkFragment", "Failed to load safety markers", ex);
            poiMarkers.clear();
        }
        // After a query error, holds no markers, so no partial set is shown as loaded.
        return poiMarkers;
    }

    @Override
    public final void onDataLoaded(Object data, boolean usesClustering) {
        ArrayList dataObject = (ArrayList) data;
        // Skips redrawing when the fragment is no longer usable.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        // Existing items are cleared before the new set is queued, so markers from an earlier
        // region do not remain.
        mapView.clearAllItemsMap(false);
        // Drawing is deferred to the map's event queue through TaskRunnable, which receives this
        // fragment and the marker list.
        mapView.queueEvent(new TaskRunnable(this, dataObject, 28));
        getBalloonHeight();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (null != poiByRowId) {
            poiByRowId.clear();
            poiByRowId = null;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_travel_safety;
    }

    @Override
    public final String getScreenName() {
        return "Map-Safety-SK";
    }
}
