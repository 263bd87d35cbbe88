package app.geometry;

/**
 * A mutable 3-component float vector (x, y, z).
 */
public final class Vector3 {
    public float x;
    public float y;
    public float z;

    /**
     * All three components start at the given value.
     */
    public Vector3(float value) {
        this.x = value;
        this.y = value;
        this.z = value;
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Writes x, y and z into the first three slots of the array.
     */
    public void copyTo(float[] out) {
        out[0] = x;
        out[1] = y;
        out[2] = z;
    }

    /** Same as copyTo. */
    public void getValues(float[] out) {
        copyTo(out);
    }

    /** this = m × this. */
    public void multiply(orientation.RotationMatrix m) {
        float nx = m.a1 * x + m.a2 * y + m.a3 * z;
        float ny = m.b1 * x + m.b2 * y + m.b3 * z;
        float nz = m.c1 * x + m.c2 * y + m.c3 * z;
        set(nx, ny, nz);
    }
}
