/*
 * Draws a vertical dotted line through the horizontal centre of the view. The constructor gives
 * dashPaint a path effect that stamps a filled circle along any line it draws, using a radius and
 * spacing from dimension resources. onDraw then draws one line from top to bottom with that paint.
 * Both paints use the separator colour on a device and yellow in the layout editor.
 */
package com.velbevik.view.component.flight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class DotSeparatorVerticalView extends View {

    public final Paint fillPaint;
    /**
     * Its path effect turns each drawn line into a row of dots.
     */
    public final Paint dashPaint;

    public DotSeparatorVerticalView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotSeparatorVerticalView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(isInEditMode() ? Color.YELLOW : ColorUtils.getColor(getContext(), R.color.flight_separator_color));

        dashPaint = new Paint();
        dashPaint.setColor(isInEditMode() ? Color.YELLOW : ColorUtils.getColor(getContext(), R.color.flight_separator_color));

        // Both values are in pixels, and dashSize is the circle's radius, so each dot is twice as
        // wide: a radius of 2 with a spacing of 8 gives 4-pixel dots every 8 pixels.
        final int dashSize = getResources().getDimensionPixelSize(R.dimen.divider_size_vert);
        final int dashSpacing = getResources().getDimensionPixelSize(R.dimen.divider_gap_vert);
        dashPaint.setStyle(Paint.Style.FILL);
        // Dots are drawn by stamping a small circle along the line
        final Path circle = new Path();
        circle.addCircle(0f, 0f, dashSize, Path.Direction.CW);
        // Each stamp is placed dashSpacing pixels after the previous one, starting at phase 0.
        dashPaint.setPathEffect(new PathDashPathEffect(circle, dashSpacing, 0.0f, PathDashPathEffect.Style.ROTATE));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fillPaint != null && getVisibility() == VISIBLE) {
            getMeasuredWidth();
            getMeasuredHeight();
            if (isInEditMode()) fillPaint.setColor(Color.YELLOW);
            if (isInEditMode()) fillPaint.setColor(Color.BLACK);
            // Integer division centres the line, so odd widths round down: a width of 5 puts the
            // line at x = 2.
            canvas.drawLine(getWidth() / 2, 0f, getWidth() / 2, getHeight(), dashPaint);
            if (isInEditMode()) fillPaint.setColor(Color.BLUE);
        }
    }
}
