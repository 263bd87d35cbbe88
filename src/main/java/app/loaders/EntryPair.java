/*
 * Holds a loaded journal entry and its place details as one immutable value that is compared by
 * both fields. Either field may be null, because equals and hashCode go through java.util.Objects.
 */
package app.loaders;

import java.util.Objects;

import format.SqlFormatter;
import app.model4.GuideEntry;

import app.poi2.PointOfInterest2;

public final class EntryPair extends SqlFormatter {
    public final GuideEntry entry;
    /**
     * In the pairs built by EntryLoader, this is null when the entry came from an existing note or
     * when no place details were found.
     */
    public final PointOfInterest2 trip;
    public EntryPair(GuideEntry entry, PointOfInterest2 trip) {
        super(0);
        this.entry = entry;
        this.trip = trip;
    }
    @Override
    public final boolean equals(Object o)
    {
        if ((o instanceof EntryPair)) {
            EntryPair entryPair = (EntryPair)o;
            return (Objects.equals(this.entry, entryPair.entry)) && (Objects.equals(this.trip, entryPair.trip));
        }
        return false;
    }
    @Override
    public final int hashCode()
    {
        int m = Objects.hashCode(this.entry);
        int n = Objects.hashCode(this.trip);
        // Uses the 31-based combination. With an entry hash of 2 and a trip hash of 5, the result
        // is 31*2+5 = 67, and equal pairs always hash equally.
        return 31 * m + n;
    }
    @Override
    public final String toString()
    {
        Object[] values = {this.entry, this.trip};
        // The fields are labelled a and b in that order. The output is the prefix written by
        // appendClassName, then a=<entry>, b=<trip> and a closing bracket, with no separator after
        // the last field.
        String[] names = "a;b".split(";");
        StringBuilder builder = new StringBuilder();
        SqlFormatter.appendClassName(EntryPair.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
