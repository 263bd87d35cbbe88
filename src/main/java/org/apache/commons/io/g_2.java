package org.apache.commons.io;

import java.util.function.IntFunction;

import org.apache.commons.io.comparator.CompositeFileComparator;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * IntFunction selected by a, and every result comes back as a boxed Object.
 */
public final class g_2 implements IntFunction {

    public final int a;

    public g_2(final int kind) {
        this.a = kind;
    }

    @Override
    public final Object apply(final int n) {
        switch (this.a) {
            default:
                // For example, 4 gives 5, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
                return n + 1;
            case 0:
                return FileUtils.m(n);
            case 1:
                return CompositeFileComparator.b(n);
            case 2:
                return FileAlterationObserver.g(n);
            case 3:
                return ReflectionToStringBuilder.a(n);
        }
    }
}
