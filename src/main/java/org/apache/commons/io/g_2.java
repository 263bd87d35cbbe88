/*
 * An int function that either allocates an array of the requested length or, by default, returns
 * the input plus one boxed as an Integer. A negative length throws NegativeArraySizeException in
 * the array cases.
 */
package org.apache.commons.io;

import java.util.function.IntFunction;

import java.util.Comparator;

import org.apache.commons.io.monitor.FileEntry;

public final class g_2 implements IntFunction {

    public final int a;

    public g_2(final int kind) {
        this.a = kind;
    }

    @Override
    public final Object apply(final int n) {
        switch (this.a) {
            default:
                // E.g. 4 yields Integer 5; Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
                return n + 1;
            // The array constructors of FileUtils.toSuffixes, CompositeFileComparator,
            // FileAlterationObserver.listFileEntries and ReflectionToStringBuilder.toNoNullStringArray.
            case 0:
                return new String[n];
            case 1:
                return new Comparator[n];
            case 2:
                return new FileEntry[n];
            case 3:
                return new String[n];
        }
    }
}
