/*
 * An int predicate asking whether a code point belongs to a collection held in b, with a selecting
 * how b is searched.
 */
package org.apache.commons.io;

import java.util.Set;
import java.util.function.IntPredicate;

import org.apache.commons.io.input.CharacterSetFilterReader;
import org.apache.commons.lang3.ArrayUtils;

public final class c_2 implements IntPredicate {

    public final Object b;
    public final int a;

    public c_2(final Object value, final int i) {
        this.a = i;
        this.b = value;
    }

    @Override
    public final boolean test(final int i) {
        final Object value = this.b;
        switch (this.a) {
            default:
                // Linear scan of an int array.
                return ArrayUtils.contains((int[]) value, i);
            case 1:
                return ((Set) value).contains(Integer.valueOf(i));
            case 0:
                // binarySearch needs the illegal code points sorted ascending; a non-negative
                // index means the code point is present.
                return java.util.Arrays.binarySearch(((FileSystem) value).getIllegalFileNameCodePoints(), i) >= 0;
        }
    }
}
