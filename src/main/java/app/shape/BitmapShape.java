/*
 * Draws a bitmap at its own pixel size, centered on the current canvas origin and shifted down by
 * offsetY.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.Nullable;

/**
 * The type Bitmap shape.
 */
public final class BitmapShape extends Shape {

    @Override
    public float getWidth() {
        return this.bitmap.getWidth();
    }

    @Override
    public float getHeight() {
        return this.bitmap.getHeight();
    }

    @Override
    public void draw(@Nullable final Canvas canvas) {
        // A null canvas or bitmap throws NullPointerException through throw null instead of
        // drawing nothing.
        if (null == canvas) {
            throw null;
        }
        if (null == this.bitmap) {
            throw null;
        }

        canvas.save();
        // A 100x40 bitmap is moved by (-50, -20), which puts its center on the origin.
        canvas.translate(-getWidth() / 2, -getHeight() / 2);

        final Bitmap bitmap = this.bitmap;
        final float y = this.offsetY;

        if (null != bitmap) {
            canvas.drawBitmap(bitmap, 0, y, this.paint);
        }

        canvas.restore();
    }

    /**
     * The Bitmap.
     */
    public Bitmap bitmap;
}
