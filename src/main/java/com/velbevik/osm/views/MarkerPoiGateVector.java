/*
 * Draws a pill-shaped marker that fills the view. It paints a white, shadowed rounded rectangle
 * inset 1 px from the edges, then a markerColor fill inset one more pixel, which leaves a 1 px
 * white rim. White text goes on top. applyMarker clears the text and uses the default typeface, so
 * text shows only after a later setText. Any exception while drawing stops the rest of the drawing
 * without a trace.
 */
package com.velbevik.osm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.util.HashMap;

import app.util3.FontCache;

public class MarkerPoiGateVector extends MarkerVector {

    public MarkerPoiGateVector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerPoiGateVector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final RectF roundRect = new RectF();

    @Override
    public final void drawMarker(Canvas canvas) {
        Rect textBound = textBounds;
        RectF rect = roundRect;
        Paint paint = this.paint;
        try {
            // The corner radius is half the shorter side, so the ends are semicircles; for a
            // 120x60 view the radius is 30, and the text below is centred on x = 30.
            float halfWidth = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f;
            // Text must not be null; a null throws here, inside the try, and nothing is drawn.
            paint.getTextBounds(text, 0, text.length(), textBound);
            rect.right = getMeasuredWidth() - 1;
            rect.bottom = getMeasuredHeight() - 1;
            rect.top = 1;
            rect.left = 1;
            paint.setColor(Color.WHITE);

            // The shadow is applied only to the outer white shape and is cleared before the fill,
            // so the fill casts no second shadow.
            paint.setShadowLayer(1f, 0f, 0f, Color.BLACK);
            canvas.drawRoundRect(rect, halfWidth, halfWidth, paint);
            paint.clearShadowLayer();
            paint.setColor(markerColor);
            // Shrinking by one more pixel on each side keeps a 1 px band of the white shape
            // visible around the coloured fill.
            rect.top += 1;
            rect.left += 1;
            rect.right -= 1;
            rect.bottom -= 1;
            canvas.drawRoundRect(rect, halfWidth, halfWidth, paint);
            paint.setColor(Color.WHITE);
            // The baseline is moved so the text bounds sit centred on halfWidth; bottom / 2 is
            // integer division, so with top = -20 and bottom = 5 on a 60 px tall view, y = 30 + 10
            // - 2 = 38.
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
    public final void applyMarker(int color, String subject) {
        this.markerColor = color;
        // The subject argument is discarded, and nothing calls invalidate, so the change shows on
        // the next redraw.
        this.text = "";
        getContext();
        HashMap fontCache = FontCache.cache;
        Typeface subjectFont = Typeface.DEFAULT;
        paint.setTypeface(subjectFont);
        paint.setColor(color);
    }

}
