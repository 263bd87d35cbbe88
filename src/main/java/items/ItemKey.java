/*
 * Diffable list key whose identity is only itemId: equals, hashCode and id() all use it, while
 * areContentsTheSame also compares count, label and detail, so two keys with id 5 but different
 * labels are one item with changed contents.
 */
package items;

import java.util.Objects;

import ui.listadapter.DiffItem;

public final class ItemKey implements DiffItem {

    public final int itemId;
    public String label;
    public String detail;
    public int count;

    public ItemKey(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public boolean areContentsTheSame(Object obj) {
        Class cls = obj.getClass();
        if (ItemKey.class == cls) {
            ItemKey item = (ItemKey) obj;
            return itemId == item.itemId &&
                    count == item.count &&
                    Objects.equals(label, item.label) &&
                    Objects.equals(detail, item.detail);
        }
        return false;
    }

    @Override
    public int id() {
        return itemId;
    }

    /**
     * A null argument or any other class gives false, even with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            Class cls = obj.getClass();
            if (ItemKey.class == cls) {
                ItemKey item = (ItemKey) obj;
                return itemId == item.itemId;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
        itemId);
    }
}
