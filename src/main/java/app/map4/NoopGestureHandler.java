/*
 * Item overlay that answers every touch and long press with false, leaving those events unconsumed
 * by it. The zoom range is passed on to ItemOverlay.
 */
package app.map4;

import android.view.MotionEvent;

import org.mapsforge.android.maps.MapView;

import map.overlay2.ItemOverlay;

public final class NoopGestureHandler extends ItemOverlay {
    @Override
    public final boolean onTouchEvent(MotionEvent ev, MapView map) {
        return false;
    }

    @Override
    public final boolean onLongPress(MotionEvent ev, MapView map) {
        return false;
    }

    public NoopGestureHandler(int minZoom, int maxZoom) {
        super(minZoom, maxZoom);
    }
}
