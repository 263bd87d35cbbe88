/*
 * Image view clipped to a circle. onMeasure squares the view to its larger side. onDraw clips the
 * canvas to a rounded rectangle whose corner radius is half the side, then lets the parent draw
 * the placeholder glyph and the image inside the clip. The inset comes from the inherited
 * paddingFactor.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends IconImageView {

    public final RectF rect = new RectF();
    public final Path clipPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initPaint();
    }

    /**
     * Reuses rect and clipPath on each draw. For 200 by 200 with paddingFactor 1, rect spans 1 to
     * 199 and the radius is 100, so the rounded rectangle is a circle.
     */
    public final void clipToRoundRect(Canvas canvas) {
        clipPath.rewind();
        int width = getWidth();
        int height = getHeight();

        rect.left = paddingFactor;
        rect.top = paddingFactor;
        rect.right = width - paddingFactor;
        rect.bottom = height - paddingFactor;

        int radius = Math.min(width / 2, height / 2);
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Any exception while clipping or drawing is swallowed, and the frame is left partly
        // drawn.
        try {
            clipToRoundRect(canvas);
            super.onDraw(canvas);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int dimension = Math.max(getMeasuredHeight(), getMeasuredWidth());
        setMeasuredDimension(dimension, dimension);
    }
}
