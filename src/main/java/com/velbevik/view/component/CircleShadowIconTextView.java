/*
 * Circle icon text view whose fill uses the dark grey shadow colour.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class CircleShadowIconTextView extends CircleIconTextView {
    public CircleShadowIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleShadowIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyTypeface() {
        super.applyTypeface();
        // Runs after the parent's applyTypeface has created the paint and set the default fill, so
        // this colour replaces it.
        setBackgroundColor(ColorUtils.getColor(getContext(), R.color.darkGreyColor_shadow));
    }
}
