package app.text;

/** Joins a number with texts, for SQL conditions and bind arguments. */
public final class ConcatUtils {
    private ConcatUtils() {
    }

    /** The prefix, the number, then the suffix. */
    public static String wrapInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** The number followed by the suffix. */
    public static String joinInt(int value, String suffix) {
        return value + suffix;
    }
}
