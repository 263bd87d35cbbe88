package app.map.geom;

/** Packs a 2D vector of floats into one long: x in the high 32 bits, y in the low 32 bits. */
public final class VectorPacking {
    private VectorPacking() {
    }

    public static long pack(float x, float y) {
        return ((long) Float.floatToRawIntBits(x) << 32) | (Float.floatToRawIntBits(y) & 0xffffffffL);
    }
}
