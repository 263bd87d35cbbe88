/*
 * Keeps the root layout, the zoomable map image and the top bar layout that its constructor
 * receives. getRoot returns the root typed as LinearLayout, so callers need no cast.
 */
package com.velbevik.view.settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.PinchImageView;

/**
 * Binding of guide_more_subway_activity: the zoomable metro map image under its top bar.
 */
public final class SubwayMapBinding implements ViewBinding {
    public final LinearLayout root;
    public final PinchImageView imageView;
    public final FrameLayout topBarLayout;

    public SubwayMapBinding(LinearLayout root, PinchImageView imageView, FrameLayout topBarLayout) {
        this.root = root;
        this.imageView = imageView;
        this.topBarLayout = topBarLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
