/*
 * Immutable pair of two objects, either of which may be null, compared and hashed by both
 * elements.
 */
package app.pool2;

import java.util.Objects;

public final class Pair2 {
    public final Object first;
    public final Object second;

    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 other = (Pair2) obj;
        // Objects.equals accepts null on either side; two pairs are equal only when both positions
        // match.
        return Objects.equals(other.first, this.first) && Objects.equals(other.second, this.second);
    }

    public final int hashCode() {
        int firstHash;
        Object firstValue = this.first;
        int secondHash = 0;
        if (firstValue == null) {
            firstHash = 0;
        } else {
            firstHash = firstValue.hashCode();
        }
        Object secondValue = this.second;
        if (secondValue != null) {
            secondHash = secondValue.hashCode();
        }
        // A null element hashes to 0. XOR makes (x, y) and (y, x) hash alike, and a pair of two
        // equal elements hashes to 0.
        return firstHash ^ secondHash;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Pair{");
        sb.append(this.first);
        sb.append(" ");
        return com.google.android.gms.maps.model.a_2.p(sb, this.second, "}");
    }
}
