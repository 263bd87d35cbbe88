package com.velbevik.view.component;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import app.gesture.GestureDispatcher;
import scale.ScaleListenerAdapter;

/**
 * Pinch and double-tap view. The scale detector sees every event, while the gesture detector is
 * skipped during a pinch so taps and scrolls do not fire mid-gesture.
 */
public class PinchPdfImageView extends ImageViewTouchBase {

	public final boolean panEnabled;

	public final boolean zoomEnabled;

	public final boolean doubleTapEnabled;

	public float scaleStep;

	public ScaleGestureDetector scaleDetector;
	public GestureDetector gestureDetector;
	public int ready;

	public GestureDetector.OnGestureListener gestureListener;

	public ScaleGestureDetector.OnScaleGestureListener scaleListener;

	/**
	 * Init the view
	 */
	public PinchPdfImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		panEnabled = true;
		zoomEnabled = true;
		doubleTapEnabled = true;
	}

	@Override
	public final void onDrawableChanged(final Drawable bitmap) {
		super.onDrawableChanged(bitmap);
		final float maxZoom = getMaxScale();
		// Derived after the base has taken the new drawable; a max scale of 6 gives a step of 2.
		scaleStep = (maxZoom / 3);
	}

	public GestureDetector.OnGestureListener getGestureListener() {
		return new GestureDispatcher(this, 7);
	}

	public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
		return new ScaleListenerAdapter(this, 1);
	}

	/**
	 * Initialize the gesture detectors
	 */
	@Override
	public final void init(final Context context, final AttributeSet attrs, final int defStyle) {
		super.init(context, attrs, defStyle);
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		final int mTouchSlop = configuration.getScaledTouchSlop();
		// Listeners must exist before the detectors are built, because each detector keeps the
		// listener it is constructed with.
		gestureListener = getGestureListener();
		scaleListener = getScaleListener();

		scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
		// Uses the four-argument constructor with no handler and multitouch ignored.
		gestureDetector = new GestureDetector(getContext(), gestureListener,
				null, true);

		// Set to 1 only once both detectors exist.
		ready = 1;
	}

	@Override
	public final void onZoomAnimationCompleted(float sc) {
		if (sc < getMinScale()) {
			final float minScale = getMinScale();
			final PointF center = getCenter();
			zoomAt(minScale, center.x, center.y, 50);
		}
	}

	/**
	 * Handle the touch event
	 */
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// Always fed first so it can track every pointer.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}

		// Masking removes the pointer index, so ACTION_UP matches regardless of which pointer it
		// came from.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			final float sc1 = getScale();
			if (sc1 < getMinScale()) {
				final float minScale = getMinScale();
				final PointF center = getCenter();
				zoomAt(minScale, center.x, center.y, 50);
			}
			break;
		}

		// Every event is consumed, so the rest of the touch stream keeps arriving.
		return true;
	}

	/**
	 * Zooms to the scale around the point, animated over durationMs.
	 */
	/** Marks the scale as set by the user, so a new layout keeps it. */
	public final void markUserScaled() {
		mUserScaled = true;
	}

	/** Pans by the given distance, animated, as a fling does. */
	public final void flingBy(final float dx, final float dy) {
		scrollBy(dx, dy, 300);
	}

	public final void zoomAt(final float scale, final float centerX, final float centerY, final float durationMs) {
		zoomTo(scale, centerX, centerY, (long) durationMs);
	}

	/**
	 * Scales by the pinch factor around its focus, kept between a little under the minimum scale
	 * and the maximum; nothing happens while zooming is off.
	 */
	public final void scaleBy(final float factor, final float focusX, final float focusY) {
		if (!zoomEnabled) {
			return;
		}
		final float target = Math.min(getMaxScale(), Math.max(getScale() * factor, getMinScale() - 0.1f));
		zoomTo(target, focusX, focusY);
		invalidate();
	}
}
