package photozoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import app.database.MultiHandler;
import scaledetect.ScaleDragDetector;

/**
 * Pinch, double-tap and drag zoom of an ImageView through its image matrix: the base matrix fits
 * the drawable into the view (scaleType), the supp matrix ({@link #matrix}) holds the user's zoom
 * and pan, and their product is set on the view. The owner fills the fields and listeners.
 */
public final class ZoomAttacher {

    /** Answers a fling while the image is not zoomed in (GestureDispatcher kind 4). */
    public interface FlingHandler {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX);
    }

    public Interpolator interpolator;
    public Matrix baseMatrix;
    /** The user's zoom and pan (the supp matrix). */
    public Matrix matrix;
    public Matrix drawMatrix;
    public RectF displayRect;
    public float[] matrixValues;
    public float minScale;
    public float midScale;
    public float maxScale;
    public boolean pinchZoomEnabled;
    public boolean zoomToPointEnabled;
    public int scaleMode;
    public ImageView.ScaleType scaleType;
    public View.OnTouchListener touchListener;
    public Handler handler;
    public MultiHandler scaleListener;
    public GestureDetector.OnDoubleTapListener doubleTapListener;
    public View.OnLayoutChangeListener layoutChangeListener;
    public GestureDetector.OnGestureListener gestureListener;
    public WeakReference<ImageView> imageViewRef;
    public ScaleDragDetector scaleDetector;
    public GestureDetector gestureDetector;
    public FlingScroller imageCallback;
    public boolean zoomable;
    /** Told of matrix changes by its owner; kept for it. */
    public Object callback;
    public FlingHandler flingHandler;
    public View.OnLongClickListener longClickListener;

    public ImageView getImageView() {
        return imageViewRef == null ? null : imageViewRef.get();
    }

    public float getScale() {
        if (matrix == null || matrixValues == null) return 1f;
        matrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    public Matrix getCombinedMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(matrix);
        return drawMatrix;
    }

    public void applyImageMatrix(Matrix m) {
        ImageView imageView = getImageView();
        if (imageView != null) imageView.setImageMatrix(m);
    }

    /** Keeps the image inside the view, then shows the combined matrix. */
    public void applyMatrix() {
        if (checkBounds()) applyImageMatrix(getCombinedMatrix());
    }

    /**
     * Moves the image back so it covers the view where it is larger and is centred where it is
     * smaller. False when there is no view or drawable to measure.
     */
    public boolean checkBounds() {
        ImageView imageView = getImageView();
        if (imageView == null || imageView.getDrawable() == null) return false;
        Drawable d = imageView.getDrawable();
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getCombinedMatrix().mapRect(displayRect);
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float dx = offset(displayRect.left, displayRect.right, viewWidth);
        float dy = offset(displayRect.top, displayRect.bottom, viewHeight);
        matrix.postTranslate(dx, dy);
        return true;
    }

    private static float offset(float start, float end, float size) {
        float length = end - start;
        if (length <= size) return (size - length) / 2f - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0f;
    }

    /** Zooms to scale around (focalX, focalY), within minScale and maxScale. */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (scale < minScale || scale > maxScale) return;
        float current = getScale();
        if (current <= 0f) return;
        float factor = scale / current;
        matrix.postScale(factor, factor, focalX, focalY);
        applyMatrix();
    }

    /** Fits the drawable into the view following scaleType and resets the user's zoom. */
    public void updateBaseMatrix(Drawable d) {
        ImageView imageView = getImageView();
        if (imageView == null || d == null) return;
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        baseMatrix.reset();
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                    : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
                    : scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
                    : Matrix.ScaleToFit.CENTER;
            baseMatrix.setRectToRect(src, dst, fit);
        }
        matrix.reset();
        applyMatrix();
    }

    /** Detaches the listeners from the view. */
    public void cleanup() {
        ImageView imageView = getImageView();
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            if (layoutChangeListener != null) imageView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        gestureDetector = null;
        scaleDetector = null;
        imageViewRef = null;
    }
}
