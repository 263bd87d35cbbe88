/*
 * A Joiner that skips null parts. Its separator comes from the Joiner passed as separatorJoiner,
 * not from the prototype used to construct it.
 */
package app.text2;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

public final class SkippingJoiner extends Joiner {
    /**
     * The prototype's separator goes into the inherited separator field, but appendTo reads
     * separatorJoiner.separator.
     */
    public SkippingJoiner(Joiner replacement, Joiner prototype) {
        super(prototype);
        this.separatorJoiner = replacement;
    }

    /**
     * Appends the non-null parts, separated by the separator of {@link #separatorJoiner}.
     */
    @Override
    public void appendTo(StringBuilder appendable, Iterator<?> parts) throws IOException {
        com.bumptech.glide.g_2.m(parts, "parts");
        // Skips leading nulls and appends the first non-null part without a separator. If every
        // part is null, or there are none, nothing is appended.
        while (parts.hasNext()) {
            Object part = parts.next();
            if (part != null) {
                appendable.append(toCharSequence(part));
                break;
            }
        }
        // Each later non-null part is preceded by the separator. For example, [null, "a", null,
        // "b"] with separator "," gives "a,b".
        while (parts.hasNext()) {
            Object part = parts.next();
            if (part != null) {
                appendable.append(separatorJoiner.separator);
                appendable.append(toCharSequence(part));
            }
        }
    }

    @Override
    public final String joinSet(Set<?> set) {
        // Joins the set's elements in its iteration order, leaving out null elements.
        return join(set.iterator());
    }

    public final Joiner separatorJoiner;
}
