package com.velbevik.view.poi.review;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * The skip-the-line card of the review screen (skipLineInc): primary is its button, secondary the
 * card itself, which is hidden until there is an offer.
 */
public final class SkipLineBinding implements ViewBinding {
    public final BorderItemCardView root;
    public final TextViewStyleBase primary;
    public final BorderItemCardView secondary;

    public SkipLineBinding(BorderItemCardView root, TextViewStyleBase primary, BorderItemCardView secondary) {
        this.root = root;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
