/*
 * List entry in the share dialog. The id goes to ListItem, type chooses the action, and label is
 * the displayed text. Two items have the same contents only if they share a class, pass the
 * inherited equals, and have equal labels and types.
 */
package app.ui.share;

import app.list2.ListItem;

import java.util.Objects;

public final class ShareOptionItem extends ListItem {
    public final String label, type;

    public ShareOptionItem(int id, String type, String label) {
        super(id);
        this.type = type;
        this.label = label;
    }

    @Override
    public final boolean areContentsTheSame(Object o) {
        if (this.getClass() == o.getClass() && equals(o)) {
            final ShareOptionItem that = (ShareOptionItem) o;
            // Label comparison tolerates null. type.equals throws NullPointerException if this
            // item's type is null.
            return Objects.equals(label, that.label) &&
                    type.equals(that.type);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), label, type);
    }
}
