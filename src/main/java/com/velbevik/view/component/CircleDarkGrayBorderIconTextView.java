/*
 * Circle-bordered icon text view that differs from its parent only in the ring colour: dark grey
 * instead of white.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class CircleDarkGrayBorderIconTextView extends CircleWhiteBorderIconTextView {
    public CircleDarkGrayBorderIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleDarkGrayBorderIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parent's applyTypeface reads this when it builds the ring paint, so the colour is fixed
     * at that point.
     */
    @Override
    public int getBorderColor() {
        return ColorUtils.getColor(getContext(), R.color.darkGreyColor);
    }
}
