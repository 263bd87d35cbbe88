package app.list2;

import ui.listadapter.DiffItem;

/**
 * List row item with a stable int id. Two items are equal when they are of the same class with
 * the same id; subclasses add their own fields to {@link #areContentsTheSame(Object)}.
 */
public abstract class ListItem implements DiffItem {

    public int id;

    public ListItem(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        return equals(other);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other != null && getClass() == other.getClass() && id == ((ListItem) other).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
