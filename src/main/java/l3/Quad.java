package l3;

/** A quadrilateral: its four corners as x,y pairs, eight floats in corner order. */
public final class Quad {
    public final float[] points;

    public Quad(float[] points) {
        this.points = points;
    }
}
