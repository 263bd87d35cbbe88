/*
 * Immutable list row for one subject, keyed by its subject id. id(), equals and hashCode use only
 * subjectId, so a diffing list adapter pairs old and new rows by id. areContentsTheSame then
 * compares every field to decide whether a paired row needs redrawing.
 */
package app.subjects;

import java.util.Objects;

import ui.listadapter.DiffItem;

public record SubjectItem( String name, int subjectId, String symbol, boolean selected, int color ) implements DiffItem
{

    @Override
    public int id()
    {
        return subjectId;
    }

    @Override
    public boolean areContentsTheSame( Object other )
    {
        if (SubjectItem.class == other.getClass())
        {
            SubjectItem item = (SubjectItem) other;
            // Selection and colour count here but not in equals, so toggling a row redraws it
            // without treating it as a new item.
            return subjectId == item.subjectId && color == item.color && selected == item.selected
                    && Objects.equals(name, item.name) && Objects.equals(symbol, item.symbol);
        }
        return false;
    }

    // Items are equal when they share the subject id
    @Override
    public boolean equals( Object o )
    {
        if (o != null && SubjectItem.class == o.getClass())
        {
            return subjectId == ((SubjectItem) o).subjectId;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return Integer.hashCode(subjectId);
    }
}
