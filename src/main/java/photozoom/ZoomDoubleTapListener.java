/*
 * Links a ZoomAttacher's gesture detector to its zoom: double taps compare the attacher's current
 * scale with its three scale steps and hand the next step to setScale, while single taps go to the
 * attached view's performClick.
 */
package photozoom;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * kind 0: a double tap steps the zoom min -> mid -> max -> min around the tap point; a single tap
 * clicks the view.
 */
public final class ZoomDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    public final ZoomAttacher attacher;
    public final int kind;

    public ZoomDoubleTapListener(ZoomAttacher attacher, int kind) {
        this.attacher = attacher;
        this.kind = kind;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        View view = attacher.getImageView();
        return view != null && view.performClick();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float scale = attacher.getScale();
        float target;
        // With minScale 1, midScale 1.75 and maxScale 3, a scale of 1.2 goes to 1.75, a scale of 2
        // goes to 3, and a scale of 3 or more goes back to 1.
        if (scale < attacher.midScale) {
            target = attacher.midScale;
        } else if (scale < attacher.maxScale) {
            target = attacher.maxScale;
        } else {
            target = attacher.minScale;
        }
        attacher.setScale(target, e.getX(), e.getY(), true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Returning false leaves the events within a double tap unconsumed.
        return false;
    }
}
