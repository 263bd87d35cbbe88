package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.Nullable;

//
// Class definitions
//

public abstract class Shape {

    /**
     * The Bounds.
     */
    public final RectF bounds = new RectF();

    /**
     * The Paint.
     */
    public final Paint paint;

    /**
     * offsetY starts at 0, so a shape draws at its own origin until a caller moves it.
     */
    public Shape() {
        this.offsetY = 0.f;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Measure text.
     *
     * @param text the text
     * @return the width
     */
    public final float measureText(@Nullable final CharSequence text) {
        // A null text measures as 1 rather than 0.
        if (null == text) {
            return 1;
        }

        final TextPaint textPaint = new TextPaint(this.paint);
        // Lines wrap at 1000 px, so text wider than that measures as its widest wrapped line, not
        // its full single-line width. The copy of this.paint carries the current text size, so set
        // the size before measuring.
        final StaticLayout staticLayout = new StaticLayout(
                text,
                textPaint,
                1000,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                0.0F,
                false
        );

        // Return width: aka the length of the longest line in the layout.
        float result = 0;
        final int count = staticLayout.getLineCount();
        for (int n = 0; n < count; n += 1) {
            if (staticLayout.getLineWidth(n) > result) {
                result = staticLayout.getLineWidth(n);
            }
        }

        return result;
    }

    /**
     * Draw.
     *
     * @param canvas the canvas
     */
    public abstract void draw(@Nullable final Canvas canvas);

    /**
     * Gets width.
     *
     * @return the width
     */
    public abstract float getWidth();

    /**
     * Gets height.
     *
     * @return the height
     */
    public abstract float getHeight();

    /**
     * Y offset.
     */
    public float offsetY;
}
