/*
 * Holds the shared zero-length table that CharReplacer uses when its replacement map is empty.
 */
package text.charreplace;

public final class EmptyCharTable {
    public static final char[][] emptyTable = new char[0][0];
}
