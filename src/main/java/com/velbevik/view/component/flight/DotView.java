/*
 * Draws a single filled circle whose diameter equals the smaller side of the view, using the
 * separator colour on a device and yellow in the layout editor.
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

public class DotView extends View {

    public final Paint dotPaint;

    public DotView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(final Context context, final AttributeSet attrs, int defStyle) {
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
            // The circle touches the left and top edges: a 30x20 view gets a radius of 10 centred
            // at (10,10), leaving the right 10 pixels empty.
            final int radius = Math.min(w, h) / 2;
            final int cHeight = Math.min(w, h) / 2;
            canvas.drawCircle(radius, cHeight, radius, dotPaint);
        }
    }
}
