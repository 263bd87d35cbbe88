/*
 * Value object returned by mode 1 of TripLoadTask. It pairs whether the main voyage has a positive
 * update timestamp with that voyage's name. equals and hashCode both use these two fields, and
 * toString prints them under short keys.
 */
package app.support;

import java.util.Objects;

import format.SqlFormatter;

public final class TripLoadResult extends SqlFormatter {
    public final boolean hasData;
    public final String name;

    public TripLoadResult(boolean hasDiff, String nonNLVoyage) {
        super(0);
        this.hasData = hasDiff;
        this.name = nonNLVoyage;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof TripLoadResult) {
            TripLoadResult other = (TripLoadResult) o;
            // Objects.equals lets two null names compare equal.
            if (hasData == other.hasData && Objects.equals(name, other.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: hasData true gives 1231 * 31 = 38161, plus the name's hash code, which is 0 for
        // a null name.
        int result = Boolean.hashCode(hasData) * 31;
        return Objects.hashCode(name) + result;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[]{hasData, name};
        String[] keys;
        // "a;b" is never empty, so keys is always {"a", "b"}, matched by index to hasData and
        // name.
        if ("a;b".length() == 0) {
            keys = new String[0];
        } else {
            keys = "a;b".split(";");
        }
        StringBuilder builder = new StringBuilder();
        SqlFormatter.appendTypeName(TripLoadResult.class, builder, "[");
        // For (true, "Alps") the part after appendTypeName's output reads "a=true, b=Alps", and
        // the closing "]" is appended after it.
        for (int index = 0; index < keys.length; index++) {
            builder.append(keys[index]);
            builder.append("=");
            builder.append(values[index]);
            if (index != keys.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

}
