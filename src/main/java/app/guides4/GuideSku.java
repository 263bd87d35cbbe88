/*
 * Represents one downloadable guide with its list position, sku and name, plus a mutable checked
 * flag. id() returns the position; equals and hashCode use only the sku, ignoring case;
 * areContentsTheSame compares position, sku and name exactly; compare orders by sku with case
 * taken into account.
 */
package app.guides4;

import java.util.Comparator;
import java.util.Objects;

import ui.listadapter.DiffItem;

public final class GuideSku implements DiffItem, Comparator
{
    public final int position;
    public final String sku;
    public final String name;
    public boolean checked = false;

    public GuideSku(int position, String sku, String name)
    {
        this.position = position;
        this.sku = sku;
        this.name = name;
    }

    @Override
    public final boolean equals(Object object)
    {
        if(object == null)
            return false;
        if(object instanceof GuideSku)
            return ((GuideSku)object).sku.equalsIgnoreCase(sku);
        else
            return super.equals(object);
    }

    @Override
    public final boolean areContentsTheSame(Object item)
    {
        if(getClass() != item.getClass())
            return false;

        GuideSku object = (GuideSku)item;
        return position == object.position && sku.equals(object.sku) && name.equals(object.name);
    }

    @Override
    public final int id()
    {
        return position;
    }

    @Override
    public final int hashCode()
    {
        // Consistent with equals: only the sku, ignoring case, contributes.
        return app.util3.AppUtils.hashIgnoreCase(sku);
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        // String.compareTo is case-sensitive, so "a" sorts after "B" because uppercase letters
        // have lower code points.
        return ((GuideSku)o1).sku.compareTo(((GuideSku)o2).sku);
    }
}
