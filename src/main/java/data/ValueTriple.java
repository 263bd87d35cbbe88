/*
 * Immutable value object holding two PointOfInterest2 references around a RegionBounds, with
 * equality, hashing and a labelled string form all derived from the three fields in order.
 */
package data;

import app.poi2.PointOfInterest2;

import map.poi2.RegionBounds;

import java.util.Objects;

import format.SqlFormatter;

public final class ValueTriple extends SqlFormatter
{
    public final PointOfInterest2 first;
    public final RegionBounds second;
    public final PointOfInterest2 third;

    public ValueTriple(final PointOfInterest2 firstIn, final RegionBounds secondIn, final PointOfInterest2 thirdIn)
    {
        super(0);
        this.first = firstIn;
        this.second = secondIn;
        this.third = thirdIn;
    }

    @Override
    public final boolean equals(final Object o)
    {
        // Fields are compared one by one through Objects.equals, so two triples with null in the
        // same positions are equal, and any other type, including null, gives false.
        if (o instanceof ValueTriple)
        {
            final ValueTriple valueTriple = (ValueTriple)o;
            if (Objects.equals(this.first, valueTriple.first) && Objects.equals(this.second, valueTriple.second) && Objects.equals(this.third, valueTriple.third))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // This is the usual 31-multiplier combination in first, second, third order, with null
        // fields counted as 0; for field hashes 1, 2 and 3 the result is (1*31+2)*31+3 = 1026.
        return Objects.hashCode(this.third) + (Objects.hashCode(this.second) + Objects.hashCode(this.first) * 31) * 31;
    }

    @Override
    public final String toString()
    {
        final Object[] array = { null, null, null };
        array[0] = this.first;
        array[1] = this.second;
        array[2] = this.third;
        String[] split;
        // The labels come from splitting the literal on semicolons into three names, each paired
        // by index with the matching array entry, which gives name=value pairs separated by commas
        // and closed with a bracket.
        if ("a;b;c".length() == 0)
        {
            split = new String[0];
        }
        else
        {
            split = "a;b;c".split(";");
        }
        final StringBuilder sb = new StringBuilder();
        SqlFormatter.appendClassName(ValueTriple.class, sb, "[");
        for (int i = 0; i < split.length; ++i)
        {
            sb.append(split[i]);
            sb.append("=");
            sb.append(array[i]);
            if (i != split.length - 1)
            {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
