/*
 * Immutable pair of doubles with value equality and an x-then-y ordering, so instances can serve
 * as hash keys and be sorted.
 */
package geo;

import java.io.Serializable;

import format.SqlFormatter;

public final class PointD extends SqlFormatter implements Comparable, Serializable {
    public final double x;
    public final double y;

    public PointD(double x, double y) {
        super(0);
        this.x = x;
        this.y = y;
    }

    public final int compareTo(Object obj) {
        PointD other = (PointD) obj;
        double thisX = this.x;
        double otherX = other.x;
        // x decides the order and y only breaks ties, so (1, 9) sorts before (2, 0).
        if (thisX > otherX) {
            return 1;
        }
        if (thisX < otherX) {
            return -1;
        }
        double thisY = this.y;
        double otherY = other.y;
        if (thisY > otherY) {
            return 1;
        }
        return thisY < otherY ? -1 : 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PointD)) {
            return false;
        }
        PointD other = (PointD) obj;
        // Compares bit patterns, as hashCode does, so NaN equals NaN and 0.0 differs from -0.0.
        if (Double.doubleToLongBits(this.x) != Double.doubleToLongBits(other.x)) {
            return false;
        }
        return Double.doubleToLongBits(this.y) == Double.doubleToLongBits(other.y);
    }

    public final int hashCode() {
        long xBits = Double.doubleToLongBits(this.x);
        long yBits = Double.doubleToLongBits(this.y);
        // Folds each double's 64 bits to 32 by XOR of its two halves, then computes 31 * (31 +
        // xHash) + yHash.
        return ((((int) (xBits ^ (xBits >>> 32))) + 31) * 31) + ((int) (yBits ^ (yBits >>> 32)));
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("x=");
        sb.append(this.x);
        sb.append(", y=");
        sb.append(this.y);
        return sb.toString();
    }
}
