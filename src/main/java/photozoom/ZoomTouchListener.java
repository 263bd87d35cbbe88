package photozoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * kind 0: the touch listener of a ZoomAttacher's view; pinches go to its scale detector and taps
 * to its gesture detector.
 */
public final class ZoomTouchListener implements View.OnTouchListener {
    public final ZoomAttacher attacher;
    public final int kind;

    public ZoomTouchListener(ZoomAttacher attacher, int kind) {
        this.attacher = attacher;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!attacher.zoomable) return false;
        boolean handled = false;
        if (attacher.pinchZoomEnabled && attacher.scaleDetector != null) {
            handled = attacher.scaleDetector.onTouchEvent(event);
        }
        if (attacher.gestureDetector != null && attacher.gestureDetector.onTouchEvent(event)) {
            handled = true;
        }
        return handled;
    }
}
