/*
 * Builds one string from five parts, in argument order; a null part appears as "null".
 */
package app.text;

/** Joins texts in order. */
public final class Concat {
    private Concat() {
    }

    public static String of(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }
}
