package app.shape;

import android.graphics.Canvas;

import androidx.annotation.Nullable;

//
// Class definitions
//

public final class GroupShape extends Shape {

    /**
     * Instantiates a new Group shape.
     *
     * @param child the child
     */
    public GroupShape(
            @Nullable final Shape child,
            final float offsetX,
            final float offsetY,
            final float rotation) {
        super();

        this.offsetX = 0.f;
        this.offsetY2 = 0.f;
        this.rotation = 0.f;
        // Scale stays 0 until setChild accepts a child; with no child, draw returns early anyway.
        this.scale = 0.f;

        this.childWidth = 0.f;
        this.childHeight = 0.f;

        this.setChild(child, offsetX, offsetY, rotation);
    }

    @Override
    public String toString() {
        return " ";
    }

    /**
     * Draw.
     *
     * @param canvas the canvas
     */
    @Override
    public void draw(@Nullable final Canvas canvas) {
        if (null == canvas) {
            return;
        }
        if (null == this.child) {
            return;
        }

        canvas.save();

        // Translate, rotate, then scale: the child is rotated and scaled about the offset point.
        // The offset comes from offsetY2, not the inherited offsetY.
        canvas.translate(this.offsetX, this.offsetY2);
        canvas.rotate(this.rotation);
        canvas.scale(this.scale, this.scale);

        this.child.draw(canvas);

        canvas.restore();
    }

    /**
     * Sets child.
     *
     * @param child the child
     */
    public void setChild(
            @Nullable final Shape child,
            final float offsetX,
            final float offsetY,
            final float rotation) {
        // A null child leaves the current child and all settings unchanged.
        if (null == child) {
            return;
        }

        this.child = child;

        this.offsetX = offsetX;
        this.offsetY2 = offsetY;
        this.rotation = rotation;
        // Each new child resets scale to 1.
        this.scale = 1.f;

        // The size is captured now, so later changes to the child's size are not reflected until
        // setChild is called again.
        this.childWidth = child.getWidth();
        this.childHeight = this.child.getHeight();
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    @Override
    public float getWidth() {
        return this.childWidth;
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    @Override
    public float getHeight() {
        return this.childHeight;
    }

    /**
     * The Child.
     */
    public Shape child;

    /**
     * Scale.
     */
    public float scale;

    /**
     * Rotation.
     */
    public float rotation;

    /**
     * The Offset x.
     */
    public float offsetX;

    /**
     * The Offset y of the child.
     */
    public float offsetY2;

    /**
     * Child width.
     */
    public float childWidth;

    /**
     * The Child height.
     */
    public float childHeight;
}
