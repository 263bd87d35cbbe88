/*
 * Pairs a mutable integer code with a label, rendered as "code:label".
 */
package app.sync2;

public final class CodeLabel {

    public int code;

    public String label;

    @Override
    public final String toString() {
        return code + ":" + label;
    }
}
