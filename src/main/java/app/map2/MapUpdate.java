/*
 * Immutable value that carries one map refresh: points, the route features, items, an overlay
 * bounds builder and a centring flag. MapLibreTripFragment.applyMapUpdate reads routes, overlay
 * and centerOnTarget from it. equals and hashCode cover all five fields in the same order, so
 * equal updates get equal hashes, and toString lists the fields under the labels a to e.
 */
package app.map2;

import java.util.ArrayList;
import java.util.Objects;

import format.SqlFormatter;
import app.map13.MarkerCollector;
import org.maplibre.android.geometry.LatLngBounds;

public final class MapUpdate extends SqlFormatter
{
    public final ArrayList points;
    /**
     * Its features list serves both as route layer data and as the marker list.
     */
    public final MarkerCollector routes;
    public final ArrayList items;
    /**
     * Bounds builder that centerCamera frames when the camera is not centred on a single point.
     */
    public final LatLngBounds.Builder overlay;
    public final boolean centerOnTarget;

    public MapUpdate(ArrayList points, MarkerCollector routes, ArrayList items, LatLngBounds.Builder overlay, boolean centerOnTarget)
    {
        super(0);
        this.points = points;
        this.routes = routes;
        this.items = items;
        this.overlay = overlay;
        this.centerOnTarget = centerOnTarget;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o instanceof MapUpdate)
        {
            MapUpdate other = (MapUpdate) o;
            // points and overlay are compared null-tolerantly with Objects.equals; routes and
            // items are compared through their own equals methods.
            if (centerOnTarget == other.centerOnTarget && Objects.equals(points, other.points)
                    && routes.equals(other.routes) && items.equals(other.items)
                    && Objects.equals(overlay, other.overlay))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Standard chain with multiplier 31: ((((c*31 + p)*31 + r)*31 + it)*31 + o), where c is
        // Boolean.hashCode(centerOnTarget).
        int i = Boolean.hashCode(centerOnTarget) * 31;
        int i1 = (Objects.hashCode(points) + i) * 31;
        int i2 = (routes.hashCode() + i1) * 31;
        int i3 = (items.hashCode() + i2) * 31;
        return Objects.hashCode(overlay) + i3;
    }

    @Override
    public final String toString()
    {
        Boolean center = centerOnTarget;
        Object[] values = new Object[5];
        int i = 0;
        values[0] = points;
        values[1] = routes;
        values[2] = items;
        values[3] = overlay;
        values[4] = center;
        // Component names, separated by ';'
        String[] names;
        // The labels pair with the values by index: a is points and e is centerOnTarget.
        if ("a;b;c;d;e".length() == 0)
        {
            names = new String[0];
        }
        else
        {
            names = "a;b;c;d;e".split(";");
        }
        Class<MapUpdate> type = MapUpdate.class;
        StringBuilder builder = new StringBuilder();
        SqlFormatter.appendClassName(type, builder, "[");
        // ", " goes only between entries and never after the last one, so the text ends with
        // e=true] or e=false].
        for (; i < names.length; i++)
        {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1)
            {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
