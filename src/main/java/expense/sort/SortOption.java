/*
 * A selectable list row pairing a numeric order id with a display label. Identity in equals,
 * hashCode and id rests on orderId alone, while areContentsTheSame also compares label, so the
 * same id with a new label counts as the same item with changed contents.
 */
package expense.sort;

import java.util.Objects;

import format.SqlFormatter;

import ui.listadapter.DiffItem;

public final class SortOption extends SqlFormatter implements DiffItem {
    public final int orderId;
    public final String label;

    public SortOption(int orderId, String label) {
        super(0);
        this.orderId = orderId;
        this.label = label;
    }

    @Override
    public boolean areContentsTheSame(Object obj) {
        if (SortOption.class == obj.getClass()) {
            SortOption other = (SortOption) obj;
            return orderId == other.orderId &&
                    Objects.equals(label, other.label);
        }

        return false;
    }

    /**
     * The label is ignored, which keeps this consistent with hashCode returning orderId.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && SortOption.class == obj.getClass()) {
            SortOption other = (SortOption) obj;
            return orderId == other.orderId;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = orderId;

        return result;
    }

    @Override
    public int id() {
        return orderId;
    }

    /**
     * Splits "a;b" into two field names paired by index with orderId and label; for example,
     * orderId 3 and label "Date" end with "a=3, b=Date]".
     */
    @Override
    public String toString() {
        Object[] values = new Object[]{orderId, label};
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b".split(";");
        }

        // Renders as TypeName[name=value, ...]
        StringBuilder builder = new StringBuilder();
        SqlFormatter.appendTypeName(SortOption.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }

        return builder.append("]").toString();
    }
}
