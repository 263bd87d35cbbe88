package scale;

import android.view.ScaleGestureDetector;

import com.velbevik.view.component.PinchPdfImageView;

/**
 * Pinch listener of a PinchPdfImageView (kind 1): each step of the pinch scales the picture by
 * the gesture's factor around its focus.
 */
public final class ScaleListenerAdapter extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final PinchPdfImageView view;

    public final int kind;

    public ScaleListenerAdapter(PinchPdfImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        view.scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }
}
