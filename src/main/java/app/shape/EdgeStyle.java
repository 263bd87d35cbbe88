package app.shape;

import com.google.android.material.shape.EdgeTreatment;

/** A straight edge; {@code offset} is kept for the caller and does not bend the edge. */
public final class EdgeStyle extends EdgeTreatment {
    public final int offset;

    public EdgeStyle(int offset) {
        this.offset = offset;
    }
}
