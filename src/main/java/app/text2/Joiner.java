/*
 * Joins the string forms of an iterator's elements with a fixed, non-null separator into a
 * StringBuilder. join and joinSet are the entry points. Both go through appendToUnchecked to
 * appendTo, so a subclass that overrides appendTo changes how every entry point joins.
 */
package app.text2;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class Joiner {
    public final String separator;

    public static CharSequence toCharSequence(Object o) {
        Objects.requireNonNull(o);

        // A CharSequence is appended as it is. Any other object is appended through toString. Null
        // is rejected with NullPointerException.
        return o instanceof CharSequence ? ((CharSequence) o) : o.toString();
    }

    public Joiner(String separator) {
        this.separator = Objects.requireNonNull(separator);
    }

    /**
     * Only the separator is taken from the prototype.
     */
    public Joiner(Joiner prototype) {
        this.separator = prototype.separator;
    }

    public void appendTo(StringBuilder appendable, Iterator<?> parts) throws IOException {
        // With separator ", " and parts a, b, c, this appends "a, b, c". An empty iterator leaves
        // the builder unchanged. A null part is rejected by toCharSequence.
        if (parts.hasNext()) {
            appendable.append(toCharSequence(parts.next()));
            while (parts.hasNext()) {
                appendable.append(separator);
                appendable.append(toCharSequence(parts.next()));
            }
        }
    }

    public final void appendToUnchecked(StringBuilder appendable, Iterator<?> parts) {
        try {
            appendTo(appendable, parts);
        } catch (IOException impossible) {
            // Turns any IOException thrown by an overriding appendTo into an unchecked
            // AssertionError, so join needs no throws clause.
            throw new AssertionError(impossible);
        }
    }

    public final String join(Iterator<?> parts) {
        StringBuilder appendable = new StringBuilder();
        appendToUnchecked(appendable, parts);
        return appendable.toString();
    }

    public String joinSet(Set<?> set) {
        return join(set.iterator());
    }
}
