/*
 * Holds twelve replaceable parts of a bubble shape: four corner treatments, four corner sizes and
 * four edges. By default the corners are arcs of size 0 and the edges are straight, so an
 * untouched builder gives a plain rectangle. Callers set fields, or call setAllRadii and the round
 * methods, and then build copies the current parts into a new ShapeAppearanceModel.
 */
package app.shape;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Collects the corners, corner sizes and edges of a chat bubble and builds Material's
 * ShapeAppearanceModel from them. The round* calls give one corner the bubble radius.
 */
public final class ShapeModelBuilder {
    /** The radius, in pixels, of a rounded bubble corner. */
    public static final float BUBBLE_RADIUS = 20.0f;

    /** Kept as the caller gives it; the shape does not depend on it. */
    public final boolean flag;
    /**
     * Every corner starts as the same arc treatment, so only its size decides how round it looks.
     */
    public CornerTreatment topLeftCorner = new CornerStyle();
    public CornerTreatment topRightCorner = new CornerStyle();
    public CornerTreatment bottomRightCorner = new CornerStyle();
    public CornerTreatment bottomLeftCorner = new CornerStyle();
    /**
     * A size of 0 leaves the corner square until a radius call replaces it.
     */
    public CornerSize topLeftRadius = new CornerRadius(0.0f);
    public CornerSize topRightRadius = new CornerRadius(0.0f);
    public CornerSize bottomRightRadius = new CornerRadius(0.0f);
    public CornerSize bottomLeftRadius = new CornerRadius(0.0f);
    /**
     * Each edge is straight; its offset does not change the drawn outline.
     */
    public EdgeTreatment topEdge = new EdgeStyle(0);
    public EdgeTreatment rightEdge = new EdgeStyle(0);
    public EdgeTreatment bottomEdge = new EdgeStyle(0);
    public EdgeTreatment leftEdge = new EdgeStyle(0);

    public ShapeModelBuilder(boolean flag) {
        this.flag = flag;
    }

    /**
     * Replaces all four sizes, which wipes any earlier round calls, so order matters. For example,
     * setAllRadii(4) followed by roundTopLeft gives 20, 4, 4, 4.
     */
    public void setAllRadii(float radius) {
        topLeftRadius = new CornerRadius(radius);
        topRightRadius = new CornerRadius(radius);
        bottomRightRadius = new CornerRadius(radius);
        bottomLeftRadius = new CornerRadius(radius);
    }

    /**
     * Changes only the size; the treatment stays an arc, which at BUBBLE_RADIUS draws a 20 px
     * round corner.
     */
    public void roundTopLeft() {
        topLeftRadius = new CornerRadius(BUBBLE_RADIUS);
    }

    public void roundTopRight() {
        topRightRadius = new CornerRadius(BUBBLE_RADIUS);
    }

    public void roundBottomRight() {
        bottomRightRadius = new CornerRadius(BUBBLE_RADIUS);
    }

    public void roundBottomLeft() {
        bottomLeftRadius = new CornerRadius(BUBBLE_RADIUS);
    }

    /**
     * Pairs each corner's treatment with its current size and sets all four edges before building.
     */
    public ShapeAppearanceModel build() {
        return ShapeAppearanceModel.builder()
                .setTopLeftCorner(topLeftCorner).setTopLeftCornerSize(topLeftRadius)
                .setTopRightCorner(topRightCorner).setTopRightCornerSize(topRightRadius)
                .setBottomRightCorner(bottomRightCorner).setBottomRightCornerSize(bottomRightRadius)
                .setBottomLeftCorner(bottomLeftCorner).setBottomLeftCornerSize(bottomLeftRadius)
                .setTopEdge(topEdge).setRightEdge(rightEdge).setBottomEdge(bottomEdge).setLeftEdge(leftEdge)
                .build();
    }
}
