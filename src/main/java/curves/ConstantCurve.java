package curves;

/** A curve that has the same values at every time. */
public final class ConstantCurve {
    public double time;
    public double[] value;
}
