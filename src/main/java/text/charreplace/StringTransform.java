package text.charreplace;

/**
 * Subclasses turn one input string into a transformed string.
 */
public abstract class StringTransform {
    /**
     * Apply substitution to input string
     */
    public abstract String transform(String input);
}
