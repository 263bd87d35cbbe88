package curves;

/** Values interpolated linearly between the given times; slopeBuffer is scratch space of one value's size. */
public final class LinearCurve {
    public double[] times;
    public double[][] values;
    public double[] slopeBuffer;
}
