package text;

/** Joins of SQL text around a value. */
public final class StringJoin {
    private StringJoin() {
    }

    /** {@code prefix}, then the value, then {@code suffix}. */
    public static String wrap(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
