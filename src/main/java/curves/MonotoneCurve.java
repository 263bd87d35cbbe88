package curves;

/** Values interpolated between the given times without overshooting the given points. */
public final class MonotoneCurve {
    public final double[] times;
    public final double[][] values;

    public MonotoneCurve(double[] times, double[][] values) {
        this.times = times;
        this.values = values;
    }
}
