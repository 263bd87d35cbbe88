package app.chars;

/**
 * The lower-case hexadecimal digits, indexed by value.
 */
public final class CharTable {
    public static final char[] CHARS = "0123456789abcdef".toCharArray();

    private CharTable() {
    }
}
