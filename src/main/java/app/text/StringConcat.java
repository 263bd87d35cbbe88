package app.text;

/** Joins two texts, e.g. a preference key and its guide sku. */
public final class StringConcat {
    private StringConcat() {
    }

    public static String join(String first, String second) {
        return first + second;
    }
}
