/*
 * Holds two values as a fixed pair compared by content, so equal pairs hash alike and can be
 * matched as keys. toString prints the values with the labels a and b.
 */
package app.task;

import java.io.Serializable;
import java.util.Objects;

import format.SqlFormatter;
public final class Pair2 extends SqlFormatter {
    public final Object first;
    public final Object second;

    public Pair2(Serializable serializable, Object obj) {
        super(0);
        this.first = serializable;
        this.second = obj;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Pair2) {
            Pair2 pair = (Pair2) obj;
            // Objects.equals lets a null field match only another null.
            return Objects.equals(this.first, pair.first) && Objects.equals(this.second, pair.second);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Worked example: first 1 and second 2 hash to 1*31 + 2 = 33.
        return Objects.hashCode(this.second) + (Objects.hashCode(this.first) * 31);
    }

    @Override
    public final String toString() {
        String[] split;
        Object[] values = {this.first, this.second};
        if ("a;b".length() == 0) {
            split = new String[0];
        } else {
            // Splitting "a;b" gives one label per value, in the same order as values.
            split = "a;b".split(";");
        }
        int length = split.length;
        StringBuilder sb = new StringBuilder();
        SqlFormatter.appendTypeName(Pair2.class, sb, "[");
        for (int i = 0; i < length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
