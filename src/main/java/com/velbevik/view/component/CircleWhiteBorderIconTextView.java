/*
 * Icon text view that draws a circular outline behind its text instead of a fill. applyTypeface
 * builds a stroke paint whose colour comes from getBorderColor, which subclasses override. onDraw
 * draws the ring centred, with a radius of half the smaller side.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class CircleWhiteBorderIconTextView extends IconTextView {
    public Paint paint;

    public CircleWhiteBorderIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleWhiteBorderIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void applyTypeface() {
        super.applyTypeface();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getBorderColor());
        // STROKE with the default stroke width draws a one-pixel hairline ring.
        paint.setStyle(Paint.Style.STROKE);
        setBackgroundColor(ColorUtils.getColor(getContext(), R.color.guideButtonsRoundBkg));
    }

    public int getBorderColor() {
        return Color.WHITE;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int x = getMeasuredWidth() / 2;
        int y = getMeasuredHeight() / 2;
        canvas.drawCircle(x, y, Math.min(x, y), paint);

        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the transparent background is applied here, including for the call made in
        // applyTypeface; the ring colour comes from getBorderColor.
        super.setBackgroundColor(Color.TRANSPARENT);
    }
}
