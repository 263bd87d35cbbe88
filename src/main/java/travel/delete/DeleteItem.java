/*
 * A delete-dialog row made of an id and display text. Two rows have the same contents only when
 * they are the same class, equal by ListItem.equals, and hold equal text.
 */
package travel.delete;

import app.list2.ListItem;

import java.util.Objects;

public final class DeleteItem extends ListItem {

    public final String text;

    public DeleteItem(int id, String text) {
        super(id);
        this.text = text;
    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        boolean equals = false;
        if (other.getClass() == DeleteItem.class && equals(other)) {
            DeleteItem o = (DeleteItem) other;
            equals = Objects.equals(text, o.text);
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        // The hash mixes the text into the base hash, in line with the text comparison above.
        return Objects.hash(super.hashCode(), text);
    }
}
