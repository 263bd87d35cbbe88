/*
 * Wraps one anti-aliased Paint with the default typeface and an integer style key, setting colour,
 * stroke and alignment on it and measuring text. Cap, style and alignment values map to Paint's
 * enums by matching constant names.
 */
package app.text;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

import app.text.paint.PaintAlign;
import app.text.paint.PaintCap;
import app.text.paint.PaintStyle;

import app.util3.FontCache;

public final class PaintConfig {

    public final int styleKey;

    public final Paint paint;


    public PaintConfig(int styleKey) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Reading the font map makes sure FontCache is initialized.
        HashMap fonts = FontCache.cache;
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        this.styleKey = styleKey;
    }


    /**
     * Measures the bounding box of the drawn glyphs through getTextBounds rather than the advance
     * width; a null text throws NullPointerException at text.length().
     */
    public int measureWidth(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * A null cap falls back to ROUND; otherwise the name must match a Paint.Cap constant or
     * valueOf throws IllegalArgumentException.
     */
    public void setStrokeCap(PaintCap paintCap) {
        if (paintCap == null) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            paint.setStrokeCap(Paint.Cap.valueOf(paintCap.name()));
        }
    }

    public void setStrokeWidth(float v) {
        paint.setStrokeWidth(v);
    }

    public void setStyle(PaintStyle style) {
        if (style == null) {
            paint.setStyle(null);
        } else {
            paint.setStyle(Paint.Style.valueOf(style.name()));
        }
    }

    public void setTextAlign(PaintAlign align) {
        if (align == null) {
            paint.setTextAlign(null);
        } else {
            paint.setTextAlign(Paint.Align.valueOf(align.name()));
        }
    }

    /**
     * Hashes by style key alone; equals is not overridden, so equality stays by identity.
     */
    @Override
    public int hashCode() {
        return styleKey;
    }
}
