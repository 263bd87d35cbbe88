/*
 * Holds a fixed key with mutable start and end ints.
 */
package app.model3;

public final class IndexRange {

    public final int key;

    public IndexRange(int key) {
        this.key = key;
    }

    public int end;
    public int start;
}
