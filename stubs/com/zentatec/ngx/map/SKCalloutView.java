// Stand-in for the SK map SDK's SKCalloutView (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zentatec.ngx.SKCoordinate;

/**
 * The balloon shown over an annotation. It holds the app's custom view, remembers the coordinate
 * it is shown at, and hides below its minimum zoom level. d is the balloon width in dp.
 */
public class SKCalloutView extends FrameLayout {
    public float d;
    private float minimumZoomLevel = 0f;
    private SKCoordinate location;

    public SKCalloutView(Context context) {
        super(context);
    }

    public SKCalloutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomView(View view) {
        removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }

    public float getMinimumZoomLevel() {
        return minimumZoomLevel;
    }

    public void setMinimumZoomLevel(float zoomLevel) {
        minimumZoomLevel = zoomLevel;
    }

    public SKCoordinate getLocation() {
        return location;
    }

    public void showAtLocation(SKCoordinate coordinate, boolean visible, SKMapSurfaceView mapView) {
        location = coordinate;
        setVisibility(visible && (mapView == null || mapView.getZoomLevel() >= minimumZoomLevel) ? VISIBLE : GONE);
    }

    public void repositionView(SKMapSurfaceView mapView) {
        requestLayout();
    }

    public void redraw(SKMapSurfaceView mapView) {
        invalidate();
    }
}
