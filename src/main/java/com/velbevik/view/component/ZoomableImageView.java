/*
 * PhotoView subclass that feeds each touch event to its own GestureDetector before PhotoView's
 * handling, so zoom and pan keep working while single taps and flings reach listeners set by the
 * caller. The detector's callbacks read the listener fields at event time, so a listener can be
 * set or replaced at any point.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

import app.widget.ImageLoadCallback;

import zoom.FlingListener;
import zoom.ResultCallback;

/**
 * PhotoView that stores an image-load callback (this class never invokes it) and reports single
 * taps and flings to the listeners set on it.
 */
public class ZoomableImageView extends PhotoView {
    public ImageLoadCallback imageCallback;
    public ResultCallback tapListener;
    public FlingListener flingListener;

    /**
     * Created during field initialisation, which runs after the PhotoView constructor, so
     * getContext() already returns the view's context.
     */
    public final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event marks the gesture as handled by the detector from its start.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // With no tap listener the tap is reported as unused.
            if (tapListener == null) {
                return false;
            }
            tapListener.onTap();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // False when no listener is set or the start event is missing; only the horizontal
            // velocity is passed on.
            return flingListener != null && e1 != null && flingListener.onFling(e1, e2, velocityX);
        }
    });

    public ZoomableImageView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    public ZoomableImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setImageCallBack(final ImageLoadCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    public void setOnViewTapListener(ResultCallback listener) {
        this.tapListener = listener;
    }

    public void setOnSingleFlingListener(FlingListener listener) {
        this.flingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first and PhotoView always gets it too, because super is
        // called whatever the detector returned; the event counts as consumed if either used it.
        boolean used = gestures.onTouchEvent(event);
        return super.onTouchEvent(event) || used;
    }
}
