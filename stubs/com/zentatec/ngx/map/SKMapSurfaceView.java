// Stand-in for the SK map SDK's SKMapSurfaceView (the SDK is not served, and its native renderer could not run
// under Robolectric): written from the app's callers only. It draws nothing but a plain frame; it keeps the camera
// (center, zoom), the annotations and the polylines the app sets, and hands map events back to the listeners.
package com.zentatec.ngx.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.maplistener.SKAnnotationListener;
import com.zentatec.ngx.map.maplistener.SKCalloutViewListener;
import com.zentatec.ngx.map.maplistener.SKCompassListener;
import com.zentatec.ngx.map.maplistener.SKCurrentPositionSelectedListener;
import com.zentatec.ngx.map.maplistener.SKMapRegionChangedListener;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;
import com.zentatec.ngx.map.maplistener.SKMapTapListener;
import com.zentatec.ngx.map.maplistener.SKObjectSelectedListener;
import com.zentatec.ngx.map.maplistener.SKPanListener;
import com.zentatec.ngx.map.maplistener.SKZoomListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SKMapSurfaceView extends FrameLayout {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 19f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedHashMap<Integer, SKAnnotation> annotations = new LinkedHashMap<>();
    private final LinkedHashMap<Integer, SKPolyline> polylines = new LinkedHashMap<>();
    private SKCoordinate center = new SKCoordinate(0, 0);
    private float zoom = 17f;
    private SKCoordinate currentPosition;
    private SKMapViewStyle style;
    private SKMapScaleView scaleView;
    private boolean surfaceCreated;

    private SKMapSurfaceCreatedListener surfaceCreatedListener;
    private SKAnnotationListener annotationListener;
    private SKMapTapListener tapListener;
    private SKCompassListener compassListener;
    private SKPanListener panListener;
    private SKZoomListener zoomListener;
    private SKMapRegionChangedListener regionChangedListener;
    private SKCurrentPositionSelectedListener currentPositionSelectedListener;
    private SKObjectSelectedListener objectSelectedListener;
    private SKCalloutViewListener calloutViewListener;

    public SKMapSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public static void g(SKMapSurfaceView view, List annotations, SKAnimationSettings settings, boolean animate) {
        view.addAnnotations(annotations, settings, animate);
    }

    /** Applies the start zoom and the style; true when the view can show a map. */
    public boolean setupView(float zoomLevel, SKMapViewStyle mapStyle) {
        this.style = mapStyle;
        this.zoom = clampZoom(zoomLevel);
        return true;
    }

    public SKMapViewStyle getMapStyle() {
        return style;
    }

    public void setScaleView(SKMapScaleView scaleView) {
        this.scaleView = scaleView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!surfaceCreated) {
            surfaceCreated = true;
            handler.post(() -> {
                if (surfaceCreatedListener != null) {
                    surfaceCreatedListener.onSurfaceCreated();
                }
            });
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Runs the task on the map's thread (the main thread here), after the current one. */
    public void queueEvent(Runnable task) {
        handler.post(task);
    }

    // Camera

    public float getZoomLevel() {
        return zoom;
    }

    public void setZoom(float zoomLevel) {
        zoom = clampZoom(zoomLevel);
        cameraChanged();
    }

    public void zoomOut() {
        setZoom(zoom - 1f);
    }

    /** Turns the map back to north-up; the camera keeps its center and zoom. */
    public void resetView() {
        setRotation(0f);
    }

    public SKCoordinate getMapCenter() {
        return new SKCoordinate(center.b, center.a);
    }

    public void moveToLocation(SKCoordinate coordinate, float zoomLevel) {
        if (coordinate != null) {
            center = new SKCoordinate(coordinate.b, coordinate.a);
        }
        zoom = clampZoom(zoomLevel);
        cameraChanged();
    }

    public void setPositionAsCurrent(SKCoordinate coordinate, float accuracy, boolean centerMap) {
        currentPosition = coordinate;
        if (centerMap && coordinate != null) {
            moveToLocation(coordinate, zoom);
        }
    }

    public SKCoordinate getCurrentPosition() {
        return currentPosition;
    }

    public SKCoordinateRegion getCurrentMapRegion() {
        return new SKCoordinateRegion(getMapCenter(), zoom);
    }

    /** The box the region covers on this view, in web-mercator tiles of 256 pixels. */
    public SKBoundingBox getBoundingBoxForRegion(SKCoordinateRegion region) {
        if (region == null || region.a == null) {
            return null;
        }
        double pixelsPerDegree = 256 * Math.pow(2, region.b) / 360.0;
        double halfLon = viewWidth() / 2.0 / pixelsPerDegree;
        double y = latToMercator(region.a.b);
        double halfY = viewHeight() / 2.0 / pixelsPerDegree;
        double north = mercatorToLat(y + halfY);
        double south = mercatorToLat(y - halfY);
        return new SKBoundingBox(new SKCoordinate(north, region.a.a - halfLon), new SKCoordinate(south, region.a.a + halfLon));
    }

    /** Centers the box and takes the largest zoom at which it fits inside the padded view. */
    public void fitBoundingBox(SKBoundingBox box, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (box == null || box.a == null || box.b == null) {
            return;
        }
        double north = box.a.b, south = box.b.b, west = box.a.a, east = box.b.a;
        double yN = latToMercator(north), yS = latToMercator(south);
        center = new SKCoordinate(mercatorToLat((yN + yS) / 2), (west + east) / 2);
        double width = Math.max(1, viewWidth() - paddingLeft - paddingRight);
        double height = Math.max(1, viewHeight() - paddingTop - paddingBottom);
        double lonSpan = Math.abs(east - west), ySpan = Math.abs(yN - yS);
        double fit = MAX_ZOOM;
        if (lonSpan > 0) {
            fit = Math.min(fit, log2(width * 360.0 / (256 * lonSpan)));
        }
        if (ySpan > 0) {
            fit = Math.min(fit, log2(height * 360.0 / (256 * ySpan)));
        }
        zoom = clampZoom((float) fit);
        cameraChanged();
    }

    // Annotations

    public void addAnnotation(SKAnnotation annotation) {
        addAnnotation(annotation, SKAnimationSettings.d, false);
    }

    public void addAnnotation(SKAnnotation annotation, SKAnimationSettings settings, boolean animate) {
        if (annotation != null) {
            annotations.put(annotation.b, annotation);
        }
    }

    public void addAnnotations(List annotations, SKAnimationSettings settings, boolean animate) {
        if (annotations != null) {
            for (Object annotation : annotations) {
                addAnnotation((SKAnnotation) annotation, settings, animate);
            }
        }
    }

    public void deleteAnnotation(int id) {
        annotations.remove(id);
    }

    public List<SKAnnotation> getAllAnnotations() {
        return new ArrayList<>(annotations.values());
    }

    public void deleteAllAnnotationsAndCustomPOIs(boolean keepPosition) {
        annotations.clear();
    }

    /** Removes every annotation and every overlay. */
    public void clearAllItemsMap(boolean keepPosition) {
        annotations.clear();
        polylines.clear();
    }

    /** Hands a tap on an annotation back to the annotation listener, as a touch on the map would. */
    public boolean selectAnnotation(int id) {
        SKAnnotation annotation = annotations.get(id);
        if (annotation == null || annotationListener == null) {
            return false;
        }
        annotationListener.onAnnotationSelected(annotation);
        return true;
    }

    // Overlays

    public void addPolyline(SKPolyline polyline) {
        if (polyline != null) {
            polylines.put(polyline.a, polyline);
        }
    }

    public List<SKPolyline> getPolylines() {
        return new ArrayList<>(polylines.values());
    }

    public void clearOverlay(int id) {
        polylines.remove(id);
    }

    public void clearAllOverlays(boolean keepPosition) {
        polylines.clear();
    }

    // Listeners

    public void setMapSurfaceCreatedListener(SKMapSurfaceCreatedListener listener) {
        surfaceCreatedListener = listener;
    }

    public void setMapAnnotationListener(SKAnnotationListener listener) {
        annotationListener = listener;
    }

    public void setMapTapListener(SKMapTapListener listener) {
        tapListener = listener;
    }

    public void setCompassListener(SKCompassListener listener) {
        compassListener = listener;
    }

    public void setPanListener(SKPanListener listener) {
        panListener = listener;
    }

    public void setZoomListener(SKZoomListener listener) {
        zoomListener = listener;
    }

    public void setMapRegionChangedListener(SKMapRegionChangedListener listener) {
        regionChangedListener = listener;
    }

    public void setCurrentPositionSelectedListener(SKCurrentPositionSelectedListener listener) {
        currentPositionSelectedListener = listener;
    }

    public void setObjectSelectedListener(SKObjectSelectedListener listener) {
        objectSelectedListener = listener;
    }

    public void setCalloutViewListener(SKCalloutViewListener listener) {
        calloutViewListener = listener;
    }

    private void cameraChanged() {
        SKMapRegionChangedListener listener = regionChangedListener;
        if (listener != null) {
            SKCoordinateRegion region = getCurrentMapRegion();
            listener.onMapRegionChanged(region);
            handler.post(() -> listener.onMapRegionChangeEnded(region));
        }
        if (calloutViewListener != null) {
            calloutViewListener.onShouldRepositionCalloutView(this);
        }
    }

    private int viewWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int viewHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    private static float clampZoom(float value) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, value));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static double latToMercator(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + rad / 2)));
    }

    private static double mercatorToLat(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(y))) - Math.PI / 2);
    }
}
