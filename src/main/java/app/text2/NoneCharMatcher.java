/*
 * A matcher that matches no character. NONE is a shared instance whose description is
 * "CharMatcher.none()".
 */
package app.text2;

import java.util.Objects;

public final class NoneCharMatcher extends DescribedCharMatcher {
    public static final NoneCharMatcher NONE = new NoneCharMatcher("CharMatcher.none()");

    public NoneCharMatcher(String description) {
        super(description);
    }

    @Override
    public final int countMatches(String sequence) {
        // The result is always 0, but null is still rejected, as with the inherited scan.
        Objects.requireNonNull(sequence);
        return 0;
    }

    @Override
    public final boolean matches(char c) {
        return false;
    }
}
