/*
 * A character matcher whose toString returns the fixed text given to its constructor.
 */
package app.text2;

public abstract class DescribedCharMatcher extends CharMatcher {
    public final String description;

    public DescribedCharMatcher(String description) {
        this.description = description;
    }

    @Override
    public final String toString() {
        return description;
    }
}
