/*
 * LinearLayout drawn as a square with a diagonal stroke across its content, or a pair of parallel
 * strokes when show2Error is set. setBackgroundColor sets the stroke colour and keeps the real
 * background transparent. The stroke paint is held in paint while the view is attached and parked
 * in detachedPaint while it is detached. setBackgroundColor writes to whichever of the two is set.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;

import v1.ColorUtils;

public class CrossLinearLayout extends LinearLayout {

    public boolean show2Error = false;
    public Paint paint;
    /**
     * Horizontal shift of 3 dp, in pixels, applied to each side of the double stroke.
     */
    public final int offset;
    private Paint detachedPaint;

    public CrossLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth((int) AppUtils.dpToPx(2, getResources().getDisplayMetrics()));
        paint.setDither(true);
        // Must follow the paint setup above, since setBackgroundColor writes the colour into
        // paint.
        setBackgroundColor(ColorUtils.getColor(getContext(), R.color.buttonDestructiveColor));
        offset = (int) AppUtils.dpToPx(3, getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (paint == null) {
            paint = detachedPaint;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The constructor is the only place paint is created. It is kept in detachedPaint and
        // restored when the view is attached again.
        detachedPaint = paint;
        paint = null;
    }

    // Draws two parallel strokes shifted left and right by the offset
    public final void drawCross(float centerX, float centerY, int h, int w, Canvas canvas) {
        canvas.drawLine(centerX - offset, h - centerY, w - centerX - offset, centerY, paint);
        canvas.drawLine(centerX + offset, h - centerY, w - centerX + offset, centerY, paint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // The line runs from (centerX, h - centerY) up to (w - centerX, centerY). For a 280-pixel
        // square, centerX is 100 and centerY is 87.5, giving (100, 192.5) to (180, 87.5).
        float centerX = (w / 2.8f);
        float centerY = h / 3.2f;

        // The layout preview shows both forms at once: the double stroke in red and the single one
        // in blue.
        if (isInEditMode()) {
            paint.setColor(Color.RED);
            drawCross(centerX, centerY, h, w, canvas);
            paint.setColor(Color.BLUE);
            canvas.drawLine(centerX, h - centerY, w - centerX, centerY, paint);
        } else {
            if (show2Error) {
                drawCross(centerX, centerY, h, w, canvas);
            } else {
                canvas.drawLine(centerX, h - centerY, w - centerX, centerY, paint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Square of the larger measured side, so the diagonal keeps the same angle whatever the
        // content size.
        int dimension = Math.max(getMeasuredHeight(), getMeasuredWidth());
        setMeasuredDimension(dimension, dimension);
    }

    @Override
    public void setBackgroundColor(int color) {
        // A background drawable, even a transparent one, keeps the layout's onDraw running. The
        // requested colour goes to the stroke paint instead.
        super.setBackgroundColor(Color.TRANSPARENT);
        (paint != null ? paint : detachedPaint).setColor(color);
        invalidate();
    }

    /**
     * Only stores the flag; no redraw is requested here.
     */
    public void setShow2Error(boolean show2Error) {
        this.show2Error = show2Error;
    }
}
