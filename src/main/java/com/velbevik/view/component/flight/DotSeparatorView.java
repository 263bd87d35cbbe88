/*
 * Draws a horizontal capsule: a filled circle at each end joined by a thinner bar. The shape is
 * sized from the smaller of the measured width and height, with the separator colour on a device
 * and yellow in the layout editor. Background colour calls recolour the shape and keep the view
 * background transparent.
 */
package com.velbevik.view.component.flight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class DotSeparatorView extends View {

    public final Paint dotPaint;

    public DotSeparatorView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotSeparatorView(final Context context,
                            final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(isInEditMode() ? Color.YELLOW : ColorUtils.getColor(getContext(), R.color.flight_separator_color));
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (dotPaint != null && getVisibility() == VISIBLE) {
            final int w = getMeasuredWidth();
            final int h = getMeasuredHeight();
            // radius and cHeight are equal; cHeight is used as the y of the circle centres and as
            // the bar's thickness base.
            final int radius = Math.min(w, h) / 2;
            final int cHeight = Math.min(w, h) / 2;
            // The bar runs between the circle centres and is about half a radius thick: for w=100
            // and h=20, radius is 10 and the bar spans (10,8) to (90,12).
            canvas.drawRect(radius, h / 2 - cHeight / 4, w - radius, h / 2 + cHeight / 4, dotPaint);
            // The circle centres sit at y = radius, which is the vertical middle only when the
            // height is not larger than the width.
            canvas.drawCircle(radius, cHeight, radius, dotPaint);
            canvas.drawCircle(w - radius, cHeight, radius, dotPaint);
        }
    }

    // The color goes to the dots; the view background stays transparent
    @Override
    public void setBackgroundColor(final int color) {
        dotPaint.setColor(color);
        super.setBackgroundColor(Color.TRANSPARENT);
    }
}
