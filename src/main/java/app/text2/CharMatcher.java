/*
 * Base type for single-character tests. Subclasses supply matches. countMatches scans a string
 * with it, and apply lets a matcher be used wherever a Guava Predicate is expected.
 */
package app.text2;

import com.google.common.base.Predicate;

public abstract class CharMatcher implements Predicate {
    public abstract boolean matches(char c);

    public int countMatches(String sequence) {
        int count = 0;
        for (int index = 0; index < sequence.length(); index++) {
            if (matches(sequence.charAt(index))) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final boolean apply(Object character) {
        // The argument is cast to Character and unboxed. A non-Character input throws
        // ClassCastException, and null throws NullPointerException.
        return matches((Character) character);
    }
}
