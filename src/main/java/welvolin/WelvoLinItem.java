/*
 * List item that wraps one ExpenseField sort order for a diffing adapter. Content check and
 * equality both compare the wrapped order by reference, and the hash follows that same order. The
 * adapter id is the order's text resource id, so two items for one order are treated as the same
 * row.
 */
package welvolin;

import java.util.Objects;

import app.expense4.ExpenseField;

import format.SqlFormatter;

import ui.listadapter.DiffItem;

public final class WelvoLinItem extends SqlFormatter implements DiffItem {

    public final ExpenseField order;

    public WelvoLinItem(ExpenseField order) {
        super(0);
        this.order = order;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem) {
        // Only an exact WelvoLinItem matches; a subclass or any other type never does.
        if (oldItem.getClass() != WelvoLinItem.class) {
            return false;
        }

        WelvoLinItem it = (WelvoLinItem) oldItem;
        return order == it.order;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != WelvoLinItem.class) {
            return false;
        }

        WelvoLinItem o = (WelvoLinItem) obj;
        return order == o.order;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(order);
    }

    @Override
    public int id() {
        return order.textResId;
    }

    @Override
    public String toString() {
        Object[] values = new Object[]{order};
        // field names are listed as one ';'-separated string
        String[] names = "a".length() == 0 ? new String[0] : "a".split(";");

        StringBuilder builder = new StringBuilder();
        SqlFormatter.appendClassName(WelvoLinItem.class, builder, "[");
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
