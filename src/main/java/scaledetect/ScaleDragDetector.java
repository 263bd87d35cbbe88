/*
 * Wraps a platform ScaleGestureDetector. Callers feed touch events through onTouchEvent, and each
 * usable scale step reaches the listener as a factor plus focus point. The listener field may be
 * set or replaced at any time after construction; while it is null, steps are still consumed.
 */
package scaledetect;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.database.MultiHandler;

/** Pinch detector that hands each scale step (factor and focus) to its listener. */
public final class ScaleDragDetector {
    public MultiHandler listener;
    public final ScaleGestureDetector detector;

    public ScaleDragDetector(Context context) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float factor = d.getScaleFactor();
                // A NaN or infinite factor is dropped and reported as unhandled, so the listener
                // only ever sees finite factors.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                if (listener != null) listener.onScale(factor, d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public boolean isScaling() {
        return detector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
