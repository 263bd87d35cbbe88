/*
 * Long iterator driven by the position counter a. nextLong raises the counter; if an array index
 * goes out of bounds, it restores the counter and reports NoSuchElementException.
 */
package kotlin.jvm.internal;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class h_2 extends LongIterator {
    public int a;

    public h_2() {
        super();
        Intrinsics.checkNotNullParameter(null, "array");
    }

    @Override
    public final boolean hasNext() {
        throw null;
    }

    @Override
    public final long nextLong() {
        try {
            this.a++;
            throw null;
        } catch (ArrayIndexOutOfBoundsException ex) {
            // Undo the increment so a failed call leaves the position unchanged.
            this.a--;
            throw new NoSuchElementException(ex.getMessage());
        }
    }
}
