/*
 * Wraps one int as a value key: equality and hash code depend on that int alone, and toString
 * renders it as a bracketed name=value list after the class name.
 */
package app.store;

import format.SqlFormatter;

public final class IntKey extends SqlFormatter {
    public final int value;

    public IntKey(int value) {
        super(0);
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IntKey)) {
            return false;
        }
        IntKey that = (IntKey) obj;
        return this.value == that.value;
    }

    @Override
    public final int hashCode() {
        // Returning the int itself keeps equal keys on equal hashes, since equals compares only
        // value.
        return this.value;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[]{Integer.valueOf(this.value)};
        // The single field name pairs with values[0]; adding a field means adding a ';'-separated
        // name and a matching entry in values, in the same order.
        String names = "a";
        String[] split;
        if (names.length() == 0) {
            split = new String[0];
        } else {
            split = names.split(";");
        }
        Class<?> cls = getClass();
        StringBuilder sb = new StringBuilder();
        SqlFormatter.appendClassName(cls, sb, "[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
