package orientation;

/**
 * 3x3 rotation matrix of the AR view: the sensor rotation is built by products (declination, tilt,
 * device, roll) and then inverted, so it turns world vectors into camera coordinates.
 */
public final class RotationMatrix {
    public float a1, a2, a3;
    public float b1, b2, b3;
    public float c1, c2, c3;

    /** The identity. */
    public RotationMatrix() {
        set(1, 0, 0, 0, 1, 0, 0, 0, 1);
    }

    public void set(float a1, float a2, float a3, float b1, float b2, float b3, float c1, float c2, float c3) {
        this.a1 = a1;
        this.a2 = a2;
        this.a3 = a3;
        this.b1 = b1;
        this.b2 = b2;
        this.b3 = b3;
        this.c1 = c1;
        this.c2 = c2;
        this.c3 = c3;
    }

    /** this = this × m. */
    public void multiply(RotationMatrix m) {
        set(a1 * m.a1 + a2 * m.b1 + a3 * m.c1, a1 * m.a2 + a2 * m.b2 + a3 * m.c2, a1 * m.a3 + a2 * m.b3 + a3 * m.c3,
                b1 * m.a1 + b2 * m.b1 + b3 * m.c1, b1 * m.a2 + b2 * m.b2 + b3 * m.c2, b1 * m.a3 + b2 * m.b3 + b3 * m.c3,
                c1 * m.a1 + c2 * m.b1 + c3 * m.c1, c1 * m.a2 + c2 * m.b2 + c3 * m.c2, c1 * m.a3 + c2 * m.b3 + c3 * m.c3);
    }

    /** Ends a build: the matrix is inverted (left as it is when it has no inverse). */
    public void finish() {
        float det = a1 * (b2 * c3 - b3 * c2) - a2 * (b1 * c3 - b3 * c1) + a3 * (b1 * c2 - b2 * c1);
        if (det == 0f) {
            return;
        }
        float k = 1f / det;
        set(k * (b2 * c3 - b3 * c2), k * (a3 * c2 - a2 * c3), k * (a2 * b3 - a3 * b2),
                k * (b3 * c1 - b1 * c3), k * (a1 * c3 - a3 * c1), k * (a3 * b1 - a1 * b3),
                k * (b1 * c2 - b2 * c1), k * (a2 * c1 - a1 * c2), k * (a1 * b2 - a2 * b1));
    }
}
