/*
 * Draws a selected-state marker: a full disc in markerColor, then a white disc 1 px smaller, which
 * leaves a 1 px coloured ring. The text is drawn in markerColor on the white centre. Its initPaint
 * runs from the base constructor and swaps the base text size for the view_marker_text_size
 * dimension.
 */
package com.velbevik.osm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

public class MarkerSelectedVector extends MarkerVector {

    public MarkerSelectedVector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerSelectedVector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void drawMarker(Canvas canvas) {
        Rect textBound = this.textBounds;
        Paint paint = this.paint;
        try {
            float halfWidth = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f;
            paint.setColor(markerColor);
            canvas.drawCircle(halfWidth, halfWidth, halfWidth, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(halfWidth, halfWidth, halfWidth - 1, paint);
            paint.setColor(markerColor);
            // Unlike the base class, blank text is not checked here; null text throws after both
            // circles are drawn, and the exception is swallowed.
            paint.getTextBounds(text, 0, text.length(), textBound);
            canvas.drawText(
                    this.text,
                    halfWidth,
                    halfWidth - ((textBound.top) / 2f) - (textBound.bottom / 2),
                    paint
            );
        } catch (Exception e) {
        }
    }

    @Override
    public final void initPaint() {
        super.initPaint();
        // This runs after the base initPaint has set view_marker_text_size_new, so this size
        // replaces it, and applyMarker leaves it unchanged.
        float textSize = getResources().getDimensionPixelSize(R.dimen.view_marker_text_size);
        paint.setTextSize(textSize);
    }
}
