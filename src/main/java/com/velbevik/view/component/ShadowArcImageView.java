/*
 * Draws a filled half-ellipse, the lower half of an oval centred on the view's top edge, painted
 * with a vertical gradient. initPaint builds the paint and, outside the layout editor, a
 * LinearGradient spanning the current height. The constructors, onSizeChanged and setColors all
 * rebuild the paint, so the gradient follows size and colour changes. onDraw builds the arc bounds
 * on its first call and reuses them afterwards.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ShadowArcImageView extends View {

    public Paint paint;
    /**
     * Four gradient colours matched to the stops 0, 0.5, 0.55 and 1; LinearGradient needs as many
     * colours as stops, so setColors must pass four.
     */
    public int[] colors = {0xb3959595, 0x3be4e4e4, 0xffffffff, 0xffffffff};
    public RectF arcBounds;

    public ShadowArcImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ShadowArcImageView(final Context context, final AttributeSet attrs,
                              final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        if (!isInEditMode()) {
            // The gradient runs from 0 to whatever getHeight() returns at the time of the call.
            // setColors and size changes rebuild it.
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(), colors,
                    new float[]{0, 0.5f, 0.55f, 1},
                    Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initPaint();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Built lazily on the first draw from the size at that moment.
        if (arcBounds == null) {
            // A top at minus the height puts the oval's centre on the top edge, so its lower half
            // fills the view's height; the 10 px inset trims each side.
            float top = -getHeight();
            float bottom = getHeight();
            arcBounds = new RectF(10, top, getWidth() - 10, bottom);
        }

        // Sweeping 180 degrees clockwise from 0 covers the bottom half; with useCenter false and a
        // FILL paint the area between arc and chord is filled.
        canvas.drawArc(arcBounds, 0, 180, false, paint);
    }

    /**
     * Replaces the colours, rebuilds the shader from them and requests a redraw.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        initPaint();
        invalidate();
    }
}
