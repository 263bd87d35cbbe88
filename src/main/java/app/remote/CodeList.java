/*
 * Holds a shared, fixed-size list of five two-letter codes, built once at class load.
 */
package app.remote;

import java.util.Arrays;
import java.util.List;

public abstract class CodeList {
    public static final List codes;
    static {
        codes = Arrays.asList("AA", "EI", "BA", "IB", "JL");
    }
}
