/*
 * Scroll view whose background, in a colour taken from a resource, becomes more opaque as the
 * content scrolls down. Both constructors call applyStyle, which splits the resource colour into
 * its red, green and blue parts and sets the starting background. onScrollChanged then recomputes
 * only the alpha from the vertical offset on every scroll and keeps those three channels
 * unchanged.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class ScrollViewBkgAnim extends ScrollView {
    /**
     * Channels of the resource colour, stored once so each scroll only has to recompute the alpha.
     */
    public int red, green, blue;

    public ScrollViewBkgAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public ScrollViewBkgAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    public final void applyStyle() {
        setFadingEdgeLength(0);
        int color = ColorUtils.getColor(getContext(), R.color.guideCellBkg);
        red = (color >> 16) & 0xFF;
        green = (color >> 8) & 0xFF;
        blue = (color) & 0xFF;
        // Starts fully transparent; the background fades in while scrolling
        setBackgroundColor(Color.argb(Math.round(Color.alpha(Color.WHITE) * Math.min(0.0f, MAXIMUM_ALPHA)),
                red, green, blue));
    }

    /**
     * Caps the opacity at 80 percent of full alpha: 255 * 0.8 rounds to 204.
     */
    private static final float MAXIMUM_ALPHA = 0.8f;

    @Override
    public final void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (y < getMaxScrollAmount()) {
            // Fraction of getMaxScrollAmount already scrolled; for example y 150 with a maximum of
            // 300 gives 0.5, so the alpha is round(255 * 0.5) = 128.
            float percentage = 1f * y / getMaxScrollAmount() * 1.0f;
            setBackgroundColor(Color.argb(Math.round(Color.alpha(Color.WHITE) * Math.min(percentage, MAXIMUM_ALPHA)),
                           red, green, blue));
        } else {
            // At or past getMaxScrollAmount the alpha stays at the cap, 204.
            setBackgroundColor(Color.argb(Math.round(Color.alpha(Color.WHITE) * Math.min(MAXIMUM_ALPHA, MAXIMUM_ALPHA)),
                           red, green, blue));
        }
    }
}
