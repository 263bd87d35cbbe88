/*
 * Icon text view that paints a filled circle behind its text, centred and with a radius of half
 * the smaller side. applyTypeface creates the fill paint and sets its colour. From then on,
 * setBackgroundColor colours the circle, keeps the real background transparent and triggers a
 * redraw. Subclasses change the look by overriding applyTypeface.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class CircleIconTextView extends IconTextView {

    public Paint paint;

    public CircleIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTypeface() {
        super.applyTypeface();
        // The paint must exist before the setBackgroundColor call below, which writes its colour
        // without a null check.
        paint = new Paint();
        paint.setAntiAlias(true);
        setBackgroundColor(ColorUtils.getColor(getContext(), R.color.guideButtonsRoundBkg));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int x = getMeasuredWidth() / 2;
        int y = getMeasuredHeight() / 2;
        // For 80 by 50 this gives centre (40, 25) and radius 25.
        canvas.drawCircle(x, y, Math.min(x, y), paint);

        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        super.setBackgroundColor(Color.TRANSPARENT);
        invalidate();
    }
}
