package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

import app.widget.ImageLoadCallback;

/**
 * PhotoView that stores an image-load callback. This class never invokes it.
 */
public class ZoomableImageView extends PhotoView {
    public ImageLoadCallback imageCallback;

    public ZoomableImageView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    public ZoomableImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Replaces any earlier callback, including with null.
     */
    public void setImageCallBack(final ImageLoadCallback imageCallback) {
        this.imageCallback = imageCallback;
    }
}
