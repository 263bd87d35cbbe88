/*
 * Holds one list row keyed by an immutable integer id with mutable title and subtitle. id() gives
 * the key used to match rows, while areContentsTheSame and equals both compare id, title and
 * subtitle, so a retitled row keeps its identity but counts as changed.
 */
package app.diff2;

import java.util.Objects;

import ui.listadapter.DiffItem;

public final class KeyedItem implements DiffItem
{
    public final int itemId;
    public String title;
    public String subtitle;

    public KeyedItem(int itemId)
    {
        this.itemId = itemId;
    }

    @Override
    public final boolean areContentsTheSame(Object item)
    {
        if(getClass() != item.getClass())
            return false;
        KeyedItem object = (KeyedItem)item;
        return itemId == object.itemId && Objects.equals(title, object.title) && Objects.equals(subtitle, object.subtitle);
    }

    @Override
    public final int id()
    {
        return itemId;
    }

    @Override
    public final boolean equals(Object item)
    {
        if(item == null || getClass() != item.getClass())
            return false;
        KeyedItem object = (KeyedItem)item;
        return itemId == object.itemId && Objects.equals(title, object.title) && Objects.equals(subtitle, object.subtitle);
    }

    @Override
    public final int hashCode()
    {
        // Hashes the same three fields equals compares, so editing title or subtitle changes the
        // hash.
        return Objects.hash(itemId, title, subtitle);
    }
}
