/*
 * Holds an item list and a MarkerCollector as one state value, compared by both fields. Two states
 * are equal when items and meta are each equal or both null, and hashCode combines them as items
 * hash times 31 plus meta hash. toString splits "a;b" into the labels "a" and "b" and pairs them
 * by index with items and meta. For items [x] and a null meta, it writes the appendClassName
 * prefix, then "a=[x], b=null]".
 */
package app.state3;

import java.util.ArrayList;
import java.util.Objects;

import app.map13.MarkerCollector;

import format.SqlFormatter;

public final class ListState extends SqlFormatter {
    public final ArrayList items;
    public final MarkerCollector meta;

    public ListState(final ArrayList items, final MarkerCollector meta) {
        super(0);
        this.items = items;
        this.meta = meta;
    }

    @Override
    public final boolean equals(final Object o) {
        if(o instanceof ListState) {
            final ListState a = (ListState) o;
            return Objects.equals(this.items, a.items) && Objects.equals(this.meta, a.meta);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.items) * 31 + Objects.hashCode(this.meta);
    }

    @Override
    public final String toString() {
        final Object[] values = new Object[]{this.items, this.meta};
        final String[] split = "a;b".length() == 0? new String[0]: "a;b".split(";");
        final StringBuilder builder = new StringBuilder();
        SqlFormatter.appendClassName(ListState.class, builder, "[");
        for (int i = 0; i < split.length; i++) {
            builder.append(split[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != split.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

}
