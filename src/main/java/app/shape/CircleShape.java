/*
 * Draws a filled or outlined circle in color, centered on the canvas origin and moved down by
 * offsetY. Width and height are both the diameter.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

//
// Class definitions
//

public final class CircleShape extends Shape {

    /**
     * Draw.
     *
     * @param canvas the canvas
     */
    public void draw(@NonNull final Canvas canvas) {
        canvas.save();

        final float radius = this.radius;
        // The translate by -radius here is undone by the +radius below, so the net shift is zero.
        // With radius 10, the center lands at (0, offsetY).
        canvas.translate(-radius, -radius);

        final float radiusStroke = this.strokeWidth;

        final Paint paint = this.paint;

        // The shared paint is reset on each draw, so style, stroke width and color always come
        // from this shape's fields.
        paint.setStrokeWidth(radiusStroke);

        if (this.filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }

        paint.setColor(this.color);

        final float cx = 0.f;
        final float cy = this.offsetY;

        canvas.save();
        canvas.translate(radius, radius);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.restore();

        canvas.restore();
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    @Override
    public float getWidth() {
        // Stroke width is left out, so an outlined circle draws up to strokeWidth/2 past this
        // size.
        return this.radius * 2.f;
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    @Override
    public float getHeight() {
        return this.radius * 2.f;
    }

    /**
     * Color.
     */
    public int color;

    /**
     * Is filled.
     */
    public boolean filled;

    /**
     * Radius.
     */
    public float radius;

    /**
     * Stroke width.
     */
    public float strokeWidth;
}
