/*
 * Value key made of a travel group, a query, a language and a place filter, compared field by
 * field so that two keys built from equal values are interchangeable. equals, hashCode and
 * toString all read the same four fields, so a field added to one must be added to all three.
 */
package app.address;

import java.util.Objects;

import app.model2.Place2;
import app.poi2.TravelGroup;
import format.SqlFormatter;
final public class AddressFilterKey extends SqlFormatter {

    public final TravelGroup location;
    public final String query;
    public final String language;
    public final Place2 filter;

    public AddressFilterKey(TravelGroup location, String query, String language, Place2 filter) {
        super(0);

        this.location = location;
        this.query = query;
        this.language = language;
        this.filter = filter;
    }

    @Override
    public boolean equals(Object obj) {
        // Objects.equals treats two null fields as equal, so keys with the same missing values
        // still match.
        if (obj instanceof AddressFilterKey) {
            AddressFilterKey other = (AddressFilterKey) obj;

            return Objects.equals(location, other.location)
                && Objects.equals(query, other.query)
                && Objects.equals(language, other.language)
                && Objects.equals(filter, other.filter);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes with the factor 31, in the same order that equals
        // compares them. A null field adds 0, so equal keys always get equal hashes.
        int result = Objects.hashCode(location);
        result = 31 * result + Objects.hashCode(query);
        result = 31 * result + Objects.hashCode(language);
        result = 31 * result + Objects.hashCode(filter);

        return result;
    }

    @Override
    public String toString() {
        Object[] values = {location, query, language, filter};
        String[] names;
        // Splitting the literal on semicolons gives the names a, b, c and d, which pair with the
        // values by index. The output therefore lists a=location, b=query, c=language and
        // d=filter, separated by commas and closed by a bracket.
        if ("a;b;c;d".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c;d".split(";");
        }
        StringBuilder builder = new StringBuilder();
        appendClassName(AddressFilterKey.class, builder, "[");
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
