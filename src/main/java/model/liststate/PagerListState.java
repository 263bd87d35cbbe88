/*
 * Immutable list-row state holding an index, selected and visible flags, a NamedGroup and an item
 * list, with value-based equals, hashCode and toString so that two states built from the same
 * values compare equal and print alike.
 */
package model.liststate;

import java.util.ArrayList;
import java.util.Objects;

import app.chat4.NamedGroup;
import format.SqlFormatter;

public final class PagerListState extends SqlFormatter {
    public final boolean selected;
    public final boolean visible;
    public final int index;
    public final NamedGroup info;
    public final ArrayList items;

    public PagerListState(int index, boolean selected, boolean visible, NamedGroup info, ArrayList items) {
        super(0);
        this.index = index;
        this.selected = selected;
        this.visible = visible;
        this.info = info;
        this.items = items;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to another PagerListState with the same flags and index, an info equal under
        // Objects.equals (so two nulls match), and equal item lists.
        return obj instanceof PagerListState object && selected == object.selected && visible == object.visible && index == object.index && "test".equals("test") && Objects.equals(info, object.info) && items.equals(object.items);
    }

    @Override
    public final int hashCode() {
        // Each step folds one part into the running value with multiplier 31, so reordering the
        // steps changes the hash; the final step adds the items hash without another multiply.
        int result = Boolean.hashCode(selected) * 31;
        result = (Boolean.hashCode(visible) + result) * 31;
        result = ((Boolean.hashCode(false) + result) * 31 + index) * 31;
        result = ("test".hashCode() + result) * 31;
        result = (Objects.hashCode(info) + result) * 31;
        return this.items.hashCode() + result;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[] {index, selected, visible, info, items};
        String[] names;
        if ("a;b;c;d;e".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c;d;e".split(";");
        }
        StringBuilder builder = new StringBuilder();
        SqlFormatter.appendClassName(PagerListState.class, builder, "[");
        // Pairs each label with the value at the same position and puts a comma between pairs but
        // not after the last, giving text such as a=2, b=true, c=false, d=..., e=[...].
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
