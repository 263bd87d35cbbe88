/*
 * Icon text view with a filled circle behind its text in the destructive button colour. Setup
 * happens in init, not in applyTypeface, which is left empty. init applies the style typeface from
 * the attributes and creates the fill paint. setBackgroundColor then sends any colour to that
 * paint while the actual background stays transparent.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import v1.ColorUtils;

public class CircleMainColorIconTextView extends IconTextView {

    public Paint paint;

    public CircleMainColorIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleMainColorIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty, so the inherited typeface step does nothing for this view.
     */
    @Override
    public final void applyTypeface() {
    }

    @Override
    public final void init(AttributeSet attrs) {
        TextViewStyleBase.applyTypefaceStyle(this, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        setBackgroundColor(ColorUtils.getColor(getContext(), R.color.buttonDestructiveColor));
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
        // The paint must already exist; init creates it before its own setBackgroundColor call.
        super.setBackgroundColor(Color.TRANSPARENT);
        paint.setColor(color);
    }
}
