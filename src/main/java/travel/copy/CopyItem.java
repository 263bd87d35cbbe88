/*
 * A copy-dialog row holding an id, the text shown, and a separate mutable value. Two rows count as
 * having the same contents only when they are equal by ListItem.equals and both strings match.
 */
package travel.copy;

import app.list2.ListItem;

import java.util.Objects;

public final class CopyItem extends ListItem {

    public final String label;
    public String value;

    public CopyItem(int id, String label) {
        super(id);
        this.label = label;
    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        boolean equals = false;
        // The exact-class check rejects subclasses before the cast.
        if (other.getClass() == CopyItem.class && equals(other)) {
            CopyItem o = (CopyItem) other;
            equals = Objects.equals(value, o.value) && Objects.equals(label, o.label);
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        // The hash combines the base hash with both strings, matching the fields compared in
        // areContentsTheSame.
        return Objects.hash(super.hashCode(), value, label);
    }
}
