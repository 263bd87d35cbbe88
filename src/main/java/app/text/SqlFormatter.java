package app.text;

/**
 * String building helpers for SQL fragments, file paths and cache keys.
 */
public final class SqlFormatter {
    private SqlFormatter() {
    }

    /** The number followed by the suffix, e.g. (12, "") gives "12". */
    public static String format(int value, String suffix) {
        return value + suffix;
    }

    public static String join(int value, String suffix) {
        return value + suffix;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** A builder holding the prefix, the number, then the suffix. */
    public static StringBuilder wrapBuilder(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static String buildKey(String prefix, String name) {
        return prefix + name;
    }

    /** The prefix, the number, then the suffix: (7, "id=", ")") gives "id=7)". */
    public static String wrap(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** A builder that starts with the two texts. */
    public static StringBuilder newBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** Appends directory, separator and name to the builder and returns the builder's whole text. */
    public static String joinWith(String directory, String separator, String name, StringBuilder builder) {
        return builder.append(directory).append(separator).append(name).toString();
    }

    public static String joinPath(String directory, String separator, String name, StringBuilder builder) {
        return joinWith(directory, separator, name, builder);
    }

    /** Appends "coalesce(first,second)" and the tail: the first column's value, or the second's where it is null. */
    public static void appendCoalesce(String first, String second, String tail, StringBuilder builder) {
        builder.append("coalesce(").append(first).append(",").append(second).append(")").append(tail);
    }

    /** The text without its first head and last tail characters: (1, 5, "path(M0,0)") gives "M0,0". */
    public static String stripWrapper(int tail, int head, String text) {
        return text.substring(head, text.length() - tail);
    }

    /**
     * The new size of an output buffer that must hold at least required chars: room for the
     * rest of the input (length - index) and a small pad on top, or a negative value when that
     * no longer fits in an int.
     */
    public static int expandedCapacity(int length, int index, int pad, int required) {
        long capacity = (long) required + (length - index) + pad * 16L;
        return capacity > Integer.MAX_VALUE ? -1 : (int) capacity;
    }
}
