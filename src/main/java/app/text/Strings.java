package app.text;

/** Builders for multi-line texts and SQL column lists. */
public final class Strings {
    private Strings() {
    }

    /** A builder that starts with the two texts. */
    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** Appends "coalesce(first,second)" and the tail. */
    public static void appendCoalesce(String first, String second, String tail, StringBuilder builder) {
        SqlFormatter.appendCoalesce(first, second, tail, builder);
    }
}
