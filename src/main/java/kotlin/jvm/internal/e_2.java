/*
 * Float iterator driven by the position counter a. nextFloat raises the counter; if an array index
 * goes out of bounds, it restores the counter and reports NoSuchElementException.
 */
package kotlin.jvm.internal;

import java.util.NoSuchElementException;

import kotlin.collections.FloatIterator;

public final class e_2 extends FloatIterator {
    public int a;

    public e_2() {
        super();
        Intrinsics.checkNotNullParameter(null, "array");
    }

    @Override
    public final float nextFloat() {
        try {
            this.a++;
            throw null;
        } catch (ArrayIndexOutOfBoundsException ex) {
            // Undo the increment so a failed call leaves the position unchanged.
            this.a--;
            throw new NoSuchElementException(ex.getMessage());
        }
    }

    @Override
    public final boolean hasNext() {
        throw null;
    }
}
