/*
 * List item whose identity is its itemId alone for equals, hashCode and id, while
 * areContentsTheSame also compares the identifier. So two items with id 5 and identifiers "a" and
 * "b" count as the same row with changed contents.
 */
package item;

import java.util.Objects;

import ui.listadapter.DiffItem;

public final class IdentifiedItem implements DiffItem {
    public int itemId;
    public String identifier;

    @Override
    public final boolean areContentsTheSame(Object other) {
        // other must be non-null, since getClass on null throws.
        if (IdentifiedItem.class != other.getClass())
            return false;

        IdentifiedItem that = (IdentifiedItem) other;

        return itemId == that.itemId && Objects.equals(identifier, that.identifier);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null) {
            if (IdentifiedItem.class == obj.getClass()) {
                IdentifiedItem that = (IdentifiedItem) obj;
                return itemId == that.itemId;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return itemId;
    }

    @Override
    public final int id() {
        return itemId;
    }
}
