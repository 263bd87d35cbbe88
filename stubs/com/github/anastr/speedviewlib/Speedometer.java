// Stand-in for SpeedView's Speedometer (com.github.anastr:speedviewlib is not served): a 0-100 gauge drawn as a
// half-circle arc with a needle at the current speed.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grey half-circle arc with a needle for a speed clamped to a fixed 0 to 100. The view
 * passed to setIndicator is stored but never drawn, unlike SpeedView, whose gauges draw their
 * indicator.
 */
public class Speedometer extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private View indicator;
    private float speed;

    public Speedometer(Context context) {
        this(context, null);
    }

    public Speedometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Speedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.LTGRAY);
        needlePaint.setColor(Color.DKGRAY);
    }

    public void setIndicator(View indicator) {
        this.indicator = indicator;
        invalidate();
    }

    /** Moves the needle to the speed at once (0 to 100). */
    public void setSpeedAt(float speed) {
        this.speed = Math.max(0f, Math.min(100f, speed));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4f, getWidth() / 20f);
        arcPaint.setStrokeWidth(stroke);
        needlePaint.setStrokeWidth(stroke / 2f);
        float radius = Math.min(getWidth() / 2f, getHeight()) - stroke;
        float cx = getWidth() / 2f, cy = getHeight() - stroke;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arc, 180f, 180f, false, arcPaint);
        double angle = Math.toRadians(180f + 180f * speed / 100f);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * radius), cy + (float) (Math.sin(angle) * radius), needlePaint);
    }
}
