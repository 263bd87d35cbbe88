/*
 * Shows the safety-score markers in the map's bounding box next to one POI. onMapLoaded reads the
 * POI and a row id from the arguments; loadPoiData turns each row with valid coordinates into a
 * numbered text marker and caches a POI built from that row under its ROW_ID for the balloon. The
 * first updateMapAnnotations fits the camera around the POI (or the whole map definition when
 * there is none) and opens the balloon of the preselected row; every call queues the score markers
 * and draws the POI's big marker over them. needsFit, selectedId and annotationCache tie these
 * steps together.
 */
package app.guides.map;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import geo.CoordinateUtils;
import app.dispatch7.TaskRunnable;
import app.map.poi2.BaseSkMapFragment;
import map.poi2.RegionBounds;
import app.map.util.CameraHelper;
import app.map.util2.MapDataUtilsKt;
import app.poi2.ExtendedPointOfInterest;
import app.poi2.PoiAnnotation;
import app.poi2.PointOfInterest;
import app.util3.AppUtils;
import app.util3.DeviceDisplayInfo;
import app.util3.FontCache;
import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKBoundingBox;
import map.safety.SafetyGoogleFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SafetyPoiMapFragment2 extends BaseSkMapFragment {
    public PointOfInterest poi;
    public SKCoordinate coordinate;

    /**
     * Holds the ID_SAFETY_SCORE argument, which loadPoiData compares with each row's ROW_ID, not
     * with the row's score; -10 when the argument is absent.
     */
    public int safetyScore;
    /**
     * -1 means no marker to preselect; otherwise set by loadPoiData to the b value of the marker
     * whose row matched safetyScore.
     */
    public int selectedId = -1;
    /**
     * Maps a row's ROW_ID to the POI shown in its balloon; rebuilt on every loadPoiData and set to
     * null in onDestroy.
     */
    public HashMap annotationCache = new HashMap<>();
    /**
     * True until the first updateMapAnnotations, which fits the camera once and then clears it, so
     * later reloads neither refit nor preselect.
     */
    public boolean needsFit = true;

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_travel_safety_poi;
    }

    @Override
    public final String getScreenName() {
        return "Map-Safety-POI-SK";
    }

    @Override
    public final void initMapContent() {
    }

    @Override
    public final void onMapLoaded() {
        BaseBundle args = getArguments();
        // Without arguments poi and coordinate stay null, and the fitting code falls back to the
        // map definition bounds.
        if (null == args) {
            return;
        }

        int idBase = args.getInt("ID_POI_KEY", -10);
        safetyScore = args.getInt("ID_SAFETY_SCORE", -10);
        coordinate = MapDataUtilsKt.queryCoordinateById(safetyScore, getAppHelper());
        poi = CameraHelper.loadPoi(idBase, getAppHelper(), false);
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation newAnnotation) {
        // Nothing happens for a PoiAnnotation that is already selected, nor for the marker whose b
        // equals the POI's categoryId; any other non-null marker opens the balloon for its b
        // value.
        if (!(newAnnotation instanceof PoiAnnotation && ((PoiAnnotation) newAnnotation).selected)) {
            if (poi == null || newAnnotation == null || newAnnotation.b != poi.categoryId) {
                if (newAnnotation != null) {
                    selectAnnotation(newAnnotation.b);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (annotationCache != null) {
            annotationCache.clear();
            // After this, selectAnnotation finds annotationCache null and shows nothing.
            annotationCache = null;
        }
        poi = null;
        coordinate = null;
    }

    @Override
    public final boolean isSearchMode() {
        return true;
    }

    @Override
    public final ArrayList loadPoiData() {
        ArrayList annotations = new ArrayList();

        // The cursor is closed by try-with-resources. Any exception ends the loop and returns no
        // markers.
        try (Cursor c = MapDataUtilsKt.queryBoundingBox(mapView.getMapDef(), getAppHelper())) {
            Context context = getContext();
            // Existing map items and cached balloons are cleared first, so each load replaces the
            // previous markers rather than adding to them.
            mapView.clearAllItemsMap(false);
            annotationCache.clear();

            if (null != c) {
                // Putting the cursor before the first row makes the first moveToNext land on row
                // 0, even if the cursor was moved earlier.
                c.moveToPosition(-1);
            }

            HashMap typefaces = FontCache.cache;
            Typeface typeface = Typeface.DEFAULT;
            while (c != null && c.moveToNext()) {
                double latitude = g_2.E("ZSS_ZLATITUDE", c);
                double longitude = g_2.E("ZSS_ZLONGITUDE", c);
                if (!CoordinateUtils.isValidCoordinate(latitude, longitude)) {
                    continue;
                }
                int score = g_2.H("ZSS_ZSCORE", c);
                g_2.L("_id", c);
                int index = g_2.H("ROW_ID", c);
                // A marker is drawn as selected only during the first fit and only for the row
                // whose ROW_ID equals safetyScore.
                boolean isSelected = needsFit && safetyScore == index;

                int color = d_2.w(score);

                // The marker's label is the row's score formatted as a localized integer, for
                // example 7 becomes "7".
                String text = AppUtils.formatLocalized(context, "%d", score);
                SKAnnotation annotation = AppUtils.createTextMarker(index, latitude, longitude, isSelected, color, text, context);

                annotations.add(annotation);
                if (needsFit && safetyScore == index) {
                    selectedId = annotation.b;
                }

                // The cache key is the row's ROW_ID, the same value used as the marker's first
                // argument.
                annotationCache.put(index, SafetyGoogleFragment.buildPoi(c, latitude, longitude, context));
            }
        } catch (Exception ex) {
            Log.e("SafetyPoiMapFragment2", "Failed to load safety markers", ex);
            annotations.clear();
            selectedId = -1;
        }

        return annotations;
    }

    @Override
    public final void onMapZoomSet(int zoom) {
        // The parent's zoom handling is used whenever either the POI or its coordinate failed to
        // load.
        if (poi == null || coordinate == null) {
            super.onMapZoomSet(zoom);
            return;
        }

        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        int padding = (int) AppUtils.dpToPx(40, metrics);
        int screenHeight = DeviceDisplayInfo.getInstance(getContext()).heightPixels;
        // Example: 80 px padding on a 2000 px tall screen gives max(1000, 80) = 1000, and
        // topPadding 1080.
        int extraBottomPadding = Math.max(screenHeight / 2, padding);

        int topPadding = padding + extraBottomPadding;

        SKBoundingBox box = RegionBounds.boundingBoxOfCoords(poi,
                new SKCoordinate(coordinate.b, coordinate.a));
        // The + 0.5f rounds to the nearest pixel; at density 2.0 this gives left 30, right 180 and
        // bottom 40 + 1080 = 1120, so the box sits in the upper part of the screen.
        int paddingLeft = (int) (metrics.density * 15 + 0.5f);
        int paddingRight = (int) (metrics.density * 90 + 0.5f);
        int paddingBottom = (int) (metrics.density * 20 + 0.5f);
        paddingBottom += topPadding;
        if (mapView != null) {
            mapView.fitBoundingBox(box, paddingLeft, paddingRight, paddingBottom, 150);
        }

        // After the camera fit, the POI's own balloon is opened by its categoryId.
        selectAnnotation(poi.categoryId);
    }

    @Override
    public final void updateMapAnnotations(ArrayList annotations, boolean needTapToManyVisible) {
        if (needsFit) {
            if (poi == null || coordinate == null) {
                RegionBounds mapDef = mapView.getMapDef();
                if (null != mapDef) {
                    // With no POI, the camera fits the whole map definition instead.
                    fitBox(mapDef.toSkBoundingBox(), 4, 4);
                }
            } else {
                Resources resources = getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                int padding = (int) AppUtils.dpToPx(40, metrics);
                int extraBottomPadding = Math.max(DeviceDisplayInfo.getInstance(getContext()).heightPixels / 2, padding);
                int topPadding = padding + extraBottomPadding;

                SKBoundingBox box = RegionBounds.boundingBoxOfCoords(poi,
                        new SKCoordinate(coordinate.b, coordinate.a));
                int paddingLeft = (int) (metrics.density * 15 + 0.5f);
                int paddingRight = (int) (metrics.density * 90 + 0.5f);
                int paddingBottom = (int) (metrics.density * 20 + 0.5f);
                paddingBottom += topPadding;
                if (mapView != null) {
                    mapView.fitBoundingBox(box, paddingLeft, paddingRight, paddingBottom, 150);
                }
            }

            // Uses the id that loadPoiData stored for the preselected row; nothing opens if no row
            // matched.
            if (selectedId != -1) {
                selectAnnotation(selectedId);
            }

            needsFit = false;
        }
        // The score markers are handed to the map view's event queue in a TaskRunnable, while the
        // POI marker below is added directly.
        mapView.queueEvent(new TaskRunnable(this, annotations, 28));
        // The POI itself is shown with a large marker on top of the score markers
        PointOfInterest poi2 = poi;
        if (poi2 != null) {
            SKMapSurfaceViewIMap skMap = mapView;
            SKAnnotation newMarker = AppUtils.createAnnotation(poi2.categoryId, poi2.b,
                    poi2.a, false, -1,
                    skMap.getBigMarkerView(poi2.groupId, poi2.capacity, poi2.symbol, null), null);
            skMap.addAnnotation(newMarker, SKAnimationSettings.d, true);
        }
        getBalloonHeight();
    }

    public final void selectAnnotation(int id) {
        // The balloon needs its layouts, a live non-empty cache and an id of at least 1;
        // balloonLayout is made visible before the lookup, so it stays visible even when no cached
        // POI matches the id.
        if (balloonMainLayout != null && annotationCache != null && id >= 1 && !annotationCache.isEmpty()) {
            balloonLayout.setVisibility(View.VISIBLE);
            ExtendedPointOfInterest poi = (ExtendedPointOfInterest) annotationCache.get(id);
            if (poi != null) {
                addPoiAnnotation(poi);
                d_2.F(poi, balloonLayout);
                AppUtils.showViewSlideUp(balloonMainLayout);
            }
        }
    }
}
