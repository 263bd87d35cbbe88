/*
 * Immutable contact row for diffed lists, holding a kind, a value, a display title, a symbol and a
 * numeric id. Diff content checks rest on itemId alone, while equals and hashCode cover all five
 * fields.
 */
package app.contact;

import java.util.Objects;

import format.SqlFormatter;
import ui.listadapter.DiffItem;

public final class ContactItem extends SqlFormatter implements DiffItem {

    public final String kind;
    public final String value;
    public final String title;
    public final String symbol;

    public final int itemId;

    public ContactItem(String kind, String item, String title, int itemId, String symbol) {
        super(0);
        this.itemId = itemId;
        this.kind = kind;
        this.value = item;
        this.title = title;
        this.symbol = symbol;
    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        Class<? extends Object> otherClass = other.getClass();
        // Only the class and itemId are compared, so two items with the same id but different
        // values count as unchanged content.
        return ContactItem.class == otherClass && this.itemId == ((ContactItem) other).itemId;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ContactItem) {
            ContactItem item = (ContactItem) other;
            // kind and symbol are compared with equals and must be non-null; value and title may
            // be null.
            return this.itemId == item.itemId && this.kind.equals(item.kind) && Objects.equals(this.value, item.value) && Objects.equals(this.title, item.title) && this.symbol.equals(item.symbol);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier chain over the same fields that equals checks, in the same
        // order, so equal items hash alike.
        int hashResult = itemId;
        hashResult = (31 * hashResult) + (kind.hashCode());
        hashResult = (31 * hashResult) + (Objects.hashCode(value));
        hashResult = (31 * hashResult) + (Objects.hashCode(title));
        return (31 * hashResult) + (symbol.hashCode());
    }

    @Override
    public final int id() {
        return itemId;
    }

    @Override
    public final String toString() {
        String properties = "a;b;c;d;e";
        // The five labels pair by index with the five values below: a is itemId, b is kind, c is
        // value, d is title and e is symbol; e.g. an email row prints a=0, b=email after the
        // class-name prefix.
        String[] propertyList = properties.length() == 0 ? new String[0] : properties.split(";");
        Object[] values = new Object[]{this.itemId, this.kind, this.value, this.title, this.symbol};
        StringBuilder sb = new StringBuilder();
        SqlFormatter.appendClassName(ContactItem.class, sb, "[");

        for (int i = 0; i < propertyList.length; i++) {
            String property = propertyList[i];
            sb.append(property);
            sb.append("=");
            sb.append(values[i]);

            if (i != propertyList.length - 1) {
                sb.append(", ");
            }
        }

        sb.append("]");
        return sb.toString();
    }

}
