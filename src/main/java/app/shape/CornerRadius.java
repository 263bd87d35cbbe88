/*
 * Returns the same size whatever the bounds, so a corner keeps its pixel radius however large or
 * small the shape is.
 */
package app.shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

/** A fixed corner size in pixels. */
public final class CornerRadius implements CornerSize {
    public final float size;

    public CornerRadius(float size) {
        this.size = size;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return size;
    }
}
